// Stand-in for the Wulian gateway SDK (cc.wulian.ihome.wan.NetSDK, a closed library that talks to
// a home gateway over TCP). Here the gateway is simulated (SimGateway: id and password from the
// settings wulian.gateway.id / wulian.gateway.password) and no network is used. connect checks the
// password; the messages change the simulated devices; every answer goes to the GatewayCallback
// given to init, on the TaskExecutor thread.
package cc.wulian.ihome.wan;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

public class NetSDK {

    private static GatewayCallback callback;
    private static SimGateway gateway;
    private static String connectingID;
    private static String connectedID;

    private static synchronized SimGateway gateway() {
        if (gateway == null) {
            gateway = new SimGateway();
        }
        return gateway;
    }

    /** Sets the callback that receives every later report. */
    public static synchronized void init(GatewayCallback cb) {
        callback = cb;
    }

    /** Gateways on the local network: one JSONObject each, its id under "gwID". */
    public static List<JSONObject> search() {
        List<JSONObject> list = new ArrayList<>();
        JSONObject gw = new JSONObject();
        gw.put("gwID", gateway().id);
        list.add(gw);
        return list;
    }

    /**
     * Logs in to a gateway with its MD5 password (see MD5Util) and reports the result through
     * GatewayCallback.onConnect. One gateway is connected at a time.
     */
    public static void connect(String gwID, String pwd, RegisterInfo registerInfo) {
        synchronized (NetSDK.class) {
            connectingID = gwID;
            connectedID = null;
        }
        SimGateway gw = gateway();
        int result;
        if (gwID == null || !gwID.equalsIgnoreCase(gw.id)) {
            result = GatewayCallback.CONNECT_NO_GATEWAY;
        } else if (!gw.checkPassword(pwd)) {
            result = GatewayCallback.CONNECT_WRONG_PASSWORD;
        } else {
            result = GatewayCallback.CONNECT_OK;
        }
        synchronized (NetSDK.class) {
            connectingID = null;
            if (result == GatewayCallback.CONNECT_OK) {
                connectedID = gwID;
            }
        }
        final int r = result;
        final String id = gwID;
        deliver(new Report() {
            @Override
            public void to(GatewayCallback cb) {
                cb.onConnect(id, r);
            }
        });
    }

    public static synchronized boolean isConnected(String gwID) {
        return gwID != null && gwID.equals(connectedID);
    }

    public static synchronized boolean isConnecting(String gwID) {
        return gwID != null && gwID.equals(connectingID);
    }

    public static synchronized void disconnectAll() {
        connectingID = null;
        connectedID = null;
    }

    /** Reports every device (devID null) or the one device through onDeviceUp. */
    public static void sendRefreshDevListMsg(String gwID, String devID) {
        if (!isConnected(gwID)) {
            return;
        }
        SimGateway gw = gateway();
        synchronized (gw) {
            for (String id : gw.deviceIds()) {
                if (devID == null || devID.equals(id)) {
                    final DeviceInfo info = gw.report(id, null);
                    deliver(new Report() {
                        @Override
                        public void to(GatewayCallback cb) {
                            cb.onDeviceUp(info);
                        }
                    });
                }
            }
        }
    }

    /** Commands one endpoint (ep "0": all of them); see SimGateway.control for the data. */
    public static void sendControlDevMsg(String gwID, String devID, String ep, String epType, String data) {
        if (!isConnected(gwID)) {
            return;
        }
        SimGateway gw = gateway();
        synchronized (gw) {
            if (!gw.has(devID)) {
                return;
            }
            for (String changed : gw.control(devID, ep, data)) {
                reportData(gw.report(devID, changed));
            }
        }
    }

    /**
     * mode "2" renames the device (name) and/or moves it to a room (roomID); mode "3" deletes it.
     * The answer comes through onDeviceSet. The other fields are not used by the gateway here.
     */
    public static void sendSetDevMsg(String gwID, final String mode, String devID, String type, String name,
                                     String category, String roomID, String ep, String epType, String epName,
                                     String epData, String epStatus, String interval) {
        if (!isConnected(gwID)) {
            return;
        }
        SimGateway gw = gateway();
        synchronized (gw) {
            if (!gw.has(devID) || !("2".equals(mode) || "3".equals(mode))) {
                return;
            }
            if ("2".equals(mode)) {
                gw.rename(devID, name, roomID);
            }
            final DeviceInfo info = gw.report(devID, null);
            if ("3".equals(mode)) {
                gw.delete(devID);
            }
            deliver(new Report() {
                @Override
                public void to(GatewayCallback cb) {
                    cb.onDeviceSet(mode, info);
                }
            });
        }
    }

    /** Makes the device blink for the given seconds; it answers through onDeviceData. */
    public static void sendMakeDevBlinkMsg(String gwID, String devID, String seconds) {
        if (!isConnected(gwID)) {
            return;
        }
        SimGateway gw = gateway();
        synchronized (gw) {
            if (gw.has(devID)) {
                reportData(gw.report(devID, gw.blink(devID, seconds)));
            }
        }
    }

    private static void reportData(final DeviceInfo info) {
        deliver(new Report() {
            @Override
            public void to(GatewayCallback cb) {
                cb.onDeviceData(info);
            }
        });
    }

    private interface Report {
        void to(GatewayCallback cb);
    }

    private static void deliver(final Report report) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GatewayCallback cb;
                synchronized (NetSDK.class) {
                    cb = callback;
                }
                if (cb != null) {
                    report.to(cb);
                }
            }
        });
    }
}
