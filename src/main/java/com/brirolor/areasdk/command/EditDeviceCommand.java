/*
 * Edits a stored device by sending the shared device packet with operation 1 and reading the type
 * 6 reply, which DeleteDeviceCommand also listens for. validateParams checks every field
 * buildRequest sends, including the name through the SizedCommand helper isValidName.
 * handleResponse maps the state at offset 16 to a finish code.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.SizedCommand;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class EditDeviceCommand extends SizedCommand implements ResponseListener {
    private final String areaAddress;
    private final String encoding;
    private final Device device;
    private EditDeviceCallBack callBack;

    public EditDeviceCommand(Connection connection, String tag, int type, String encoding, String areaAddress, Device device, long timeout, EditDeviceCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.device = device;
        this.callBack = callBack;
    }


    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);

        // 0 is success, 1 gives -4 and -1 gives -2; the default branch calls no finish.
        switch (state) {
            case 0:
                finish(0);
                break;
            case 1:
                finish(-4);
                break;
            case -1:
                finish(-2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 6) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }


    @Override
    protected boolean validateParams() {
        if (callBack != null) {
            if (device == null) {
                callBack.onFail(-3, "device cannot be null");
                return false;
            }
            String devName = device.getName();
            int devID = device.getDevID();
            short roomID = device.getRoomID();
            int unitCode = device.getUnitCode();
            int devType = device.getDevType();
            // This rejects only zero: a negative devID passes, and the check fails only when both
            // devID and unitCode are 0.
            if (devID == 0 && unitCode == 0) {
                callBack.onFail(-3, "devID or unitCode cannot be zero");
                return false;
            }

            // Name failures use their own code, -16, and the message quotes maxNameLength from
            // SizedCommand.
            if (!(isValidName(encoding, devName))) {
                callBack.onFail(-16, "deviceName's bytes length must > 0 and <= " + maxNameLength);
                return false;

            }

            // Room and type must be nonzero; because roomID is a short, any negative value passes
            // this check.
            if (roomID == 0) {
                callBack.onFail(-3, "roomID cannot be zero");
                return false;

            }
            if (devType == 0) {
                callBack.onFail(-3, "devType cannot be zero");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Operation 1 selects edit, while DeleteDeviceCommand passes 2 to the same builder.
        return packetFactory.createDevicePacket(areaAddress, 1, device.getName(), device.getRoomID(), encoding,
                device.getDevID(), device.getUnitCode(), device.getDevType());
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
