/*
 * Sends a device ID with a count and maps the state at offset 16 of the type 45 reply to a finish
 * code. validateParams requires both values to be positive, and onSuccess carries no data.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class SetCenterAirCountCommand extends Command implements ResponseListener {
    private final String areaAddress;
    private final String encoding;
    private final int deviceId;
    private final int count;
    private final SetCenterAirCountCallBack callBack;

    public SetCenterAirCountCommand(Connection connection, String tag, int type, String areaAddress, String encoding, int deviceId, int count, long timeout, SetCenterAirCountCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.deviceId = deviceId;
        this.count = count;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // 0 is success, 2 gives its own code -17, -1 gives -2, and any other state gives -4.
        switch (state) {
            case 0:
                finish(0);
                break;
            case 2:
                finish(-17);
                break;
            case -1:
                finish(-2);
                break;
            default:
                finish(-4);
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 45) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }


    @Override
    protected boolean validateParams() {
        // Nothing is checked when callBack is null. Otherwise deviceId is checked before count, so
        // when both are 0 only the deviceID message is reported.
        if (callBack != null) {
            if (deviceId <= 0) {
                callBack.onFail(-3, "deviceID cannot <= 0 ");
                return false;
            }
            if (count <= 0) {
                callBack.onFail(-3, "count cannot <= 0 ");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Both values go to the packet factory unchanged, along with areaAddress and encoding.
        return packetFactory.createCenterAirCountPacket(areaAddress, encoding, deviceId, count);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
