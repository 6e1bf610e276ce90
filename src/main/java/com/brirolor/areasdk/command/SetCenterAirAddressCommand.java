/*
 * Sends a device ID together with an indoor address and a from address. validateParams checks
 * these values, buildRequest passes them to the packet factory, and the state at offset 16 of the
 * type 46 reply becomes the code passed to finish.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class SetCenterAirAddressCommand extends Command implements ResponseListener {
    private final String areaAddress;
    private final String encoding;
    private final int deviceId;
    private final short indoorAddress;
    private final short fromAddress;
    private final SetCenterAirAddressCallBack callBack;

    public SetCenterAirAddressCommand(Connection connection, String tag, int type, String areaAddress, String encoding, int deviceId, short indoorAddress, short fromAddress, long timeout, SetCenterAirAddressCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.deviceId = deviceId;
        this.indoorAddress = indoorAddress;
        this.fromAddress = fromAddress;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // Only state 0 is success; -1 gives -2 and every other value gives -4.
        switch (state) {
            case 0:
                finish(0);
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
        if (message.type == 46) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }

    @Override
    protected boolean validateParams() {
        if (callBack != null) {
            // Nothing is checked when callBack is null; otherwise each failure reports -3 and
            // stops at the first bad field.
            if (deviceId <= 0) {
                callBack.onFail(-3, "deviceID cannot <= 0 ");
                return false;
            }
            if (indoorAddress < 0) {
                callBack.onFail(-3, "indoorAddress cannot <= 0 ");
                return false;
            }
            if (fromAddress < 0) {
                callBack.onFail(-3, "fromAddress cannot <= 0 ");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createCenterAirAddressPacket(areaAddress, encoding, deviceId, indoorAddress, fromAddress);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();

    }
}
