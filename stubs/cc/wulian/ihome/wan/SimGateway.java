// Part of the stand-in for the Wulian gateway SDK: the one simulated gateway and its devices.
// Settings (Java system properties): wulian.gateway.id (default 50294D2A0001),
// wulian.gateway.password (default 123456), wulian.lock.password (default 123456).
// Devices: a two-way light switch (62), a socket (16), a manipulator (25), a password door
// lock (70) and an infrared sensor (02, a type the app has no controls for).
package cc.wulian.ihome.wan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

class SimGateway {

    final String id = System.getProperty("wulian.gateway.id", "50294D2A0001");
    private final String password = System.getProperty("wulian.gateway.password", "123456");
    private final String lockPassword = System.getProperty("wulian.lock.password", "123456");
    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    /** lock devIDs whose last password check passed */
    private final List<String> verifiedLocks = new ArrayList<>();

    SimGateway() {
        add("0000000000620001", "62", "0", "0");
        add("0000000000160001", "16", "0");
        add("0000000000250001", "25", "03");
        add("0000000000700001", "70", "2");
        add("0000000000020001", "02", "0");
    }

    /** Endpoints "14", "15", ... with the given data. */
    private void add(String devID, String type, String... epData) {
        DeviceInfo d = new DeviceInfo();
        d.setDevID(devID);
        d.setType(type);
        d.setIsOnline("1");
        for (int i = 0; i < epData.length; i++) {
            DeviceEPInfo ep = new DeviceEPInfo();
            ep.setEp(String.valueOf(14 + i));
            ep.setEpType(type);
            ep.setEpData(epData[i]);
            ep.setTime(String.valueOf(System.currentTimeMillis()));
            d.getDeviceEPInfoMap().put(ep.getEp(), ep);
        }
        devices.put(devID, d);
    }

    boolean checkPassword(String pwd) {
        return pwd != null && pwd.equalsIgnoreCase(MD5Util.encrypt(password));
    }

    List<String> deviceIds() {
        return new ArrayList<>(devices.keySet());
    }

    boolean has(String devID) {
        return devices.containsKey(devID);
    }

    /** A copy of the device as reported, its devEPInfo the given endpoint (null: the first). */
    DeviceInfo report(String devID, String ep) {
        DeviceInfo d = devices.get(devID);
        DeviceInfo r = new DeviceInfo();
        r.setGwID(id);
        r.setDevID(d.getDevID());
        r.setType(d.getType());
        r.setName(d.getName());
        r.setRoomID(d.getRoomID());
        r.setIsOnline(d.getIsOnline());
        for (DeviceEPInfo e : d.getDeviceEPInfoMap().values()) {
            r.getDeviceEPInfoMap().put(e.getEp(), e.copy());
        }
        String key = ep != null ? ep : d.getDeviceEPInfoMap().keySet().iterator().next();
        r.setDevEPInfo(r.getDeviceEPInfoMap().get(key));
        return r;
    }

    /**
     * Applies a control message; returns the endpoints that answer (empty when the device does
     * not understand it). Switches and sockets: data "1" on, "0" off, "3" toggles; ep "0" sets
     * every endpoint at once, one character each ("11", "00"). Manipulator: "2" opens (epData
     * "02"), "3" closes ("03"). Password lock: "9" + length + password checks the password
     * ("144" passed, "145" failed); "11" after a passed check unlocks ("1").
     */
    List<String> control(String devID, String ep, String data) {
        List<String> changed = new ArrayList<>();
        DeviceInfo d = devices.get(devID);
        Map<String, DeviceEPInfo> eps = d.getDeviceEPInfoMap();
        if (data == null) {
            return changed;
        }
        switch (d.getType()) {
            case "61":
            case "62":
            case "63":
            case "64":
            case "16":
                if ("0".equals(ep)) {
                    int i = 0;
                    for (DeviceEPInfo e : eps.values()) {
                        if (i < data.length() && set(e, switchData(e.getEpData(), data.substring(i, i + 1)))) {
                            changed.add(e.getEp());
                        }
                        i++;
                    }
                } else if (eps.containsKey(ep) && set(eps.get(ep), switchData(eps.get(ep).getEpData(), data))) {
                    changed.add(ep);
                }
                break;
            case "25":
                if (eps.containsKey(ep) && ("2".equals(data) || "3".equals(data))) {
                    set(eps.get(ep), "0" + data);
                    changed.add(ep);
                }
                break;
            case "70":
                if (!eps.containsKey(ep)) {
                    break;
                }
                if (data.startsWith("9")) {
                    boolean ok = data.equals("9" + lockPassword.length() + lockPassword);
                    verifiedLocks.remove(devID);
                    if (ok) {
                        verifiedLocks.add(devID);
                    }
                    set(eps.get(ep), ok ? "144" : "145");
                    changed.add(ep);
                } else if ("11".equals(data) && verifiedLocks.remove(devID)) {
                    set(eps.get(ep), "1");
                    changed.add(ep);
                }
                break;
            default:
                break;
        }
        return changed;
    }

    /** New data of a switch endpoint for a command, or null when the command is not one. */
    private static String switchData(String current, String command) {
        switch (command) {
            case "0":
            case "1":
                return command;
            case "3":
                return "1".equals(current) ? "0" : "1";
            default:
                return null;
        }
    }

    private static boolean set(DeviceEPInfo e, String data) {
        if (data == null) {
            return false;
        }
        e.setEpData(data);
        e.setEpMsg(null);
        e.setTime(String.valueOf(System.currentTimeMillis()));
        return true;
    }

    /** The device blinks for the given seconds; its endpoint reports it in epMsg. */
    String blink(String devID, String seconds) {
        DeviceEPInfo e = devices.get(devID).getDeviceEPInfoMap().values().iterator().next();
        e.setEpMsg("blink " + seconds);
        e.setTime(String.valueOf(System.currentTimeMillis()));
        return e.getEp();
    }

    void rename(String devID, String name, String roomID) {
        DeviceInfo d = devices.get(devID);
        if (name != null) {
            d.setName(name);
        }
        if (roomID != null) {
            d.setRoomID(roomID);
        }
    }

    void delete(String devID) {
        devices.remove(devID);
        verifiedLocks.remove(devID);
    }
}
