/*
 * Deletes a device by sending the shared device packet with operation 2 and turning the type 6
 * reply into a result code. validateParams guards the device fields that buildRequest reads.
 * handleResponse maps the state int at offset 16 to the code passed to finish.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;

/**
 * 删除设备
 */
public class DeleteDeviceCommand extends Command implements ResponseListener {
    private final String encoding;
    private final String areaAddress;
    private final Device device;
    private DeleteDeviceCallBack callBack;

    public DeleteDeviceCommand(Connection connection, String tag, int type, String encoding, String areaAddress, Device device, long timeout, DeleteDeviceCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.encoding = encoding;
        this.areaAddress = areaAddress;
        this.device = device;
        this.callBack = callBack;
    }


    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // 0 is success, 1 gives -4 and -1 gives -2; any other state calls no finish here.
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
            // Skipped entirely when callBack is null. A device passes if either devID or unitCode
            // is positive, for example devID 0 with unitCode 12.
            if (device == null) {
                callBack.onFail(-3, "device cannot be null");
                return false;
            }
            int devId = device.getDevID();
            int unitCode = device.getUnitCode();
            if (devId <= 0 && unitCode <= 0) {
                callBack.onFail(-3, "devID or unitCode cannot <= 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Operation 2 selects delete, while EditDeviceCommand passes 1 to the same builder. Name,
        // room and type are sent along, although only the identifiers are validated.
        return packetFactory.createDevicePacket(areaAddress, 2, device.getName(), device.getRoomID(), encoding,
                device.getDevID(), device.getUnitCode(), device.getDevType());
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }


}
