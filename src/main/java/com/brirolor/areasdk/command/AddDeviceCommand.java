/*
 * Builds Device objects from unsolicited type 7 replies rather than from a request of its own:
 * buildRequest yields an empty array, and the command is hooked into EventBus2 only through
 * explicit register() and unregister() calls. Each reply goes through onResponse to
 * handleResponse, which may replace the shared device field and then finishes with code 0. After
 * that, notifySuccess hands the current device to the callback.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.EventBus2;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;
import com.brirolor.areasdk.util.Charsets;

import java.io.UnsupportedEncodingException;

public class AddDeviceCommand extends Command implements ResponseListener {
    private Device device;
    private AddDeviceCallBack callBack;


    /**
     * Passes a null tag, type 0 and timeout 0 to the base, and keeps its own typed reference to
     * the callback.
     */
    public AddDeviceCommand(Connection connection, AddDeviceCallBack callBack) {
        super(connection, null, 0, 0, callBack);
        this.callBack = callBack;
    }


    private synchronized void handleResponse(byte[] data) {
        int devID;
        // The int at offset 16 is the new devID. Only a reply longer than 16 bytes with a positive
        // devID builds a new Device; otherwise the previous device, or null, is reported.
        if (data.length > 16) {
            devID = ByteUtils.readInt(data, 16);
            if (devID > 0) {
                int unitCode = ByteUtils.readInt(data, 20);
                int devType = ByteUtils.readInt(data, 24);
                //这样可以去除末尾多余的空字符串
                String devName = null;
                try {
                    // The name takes the 16 bytes at offsets 28 to 43 and is decoded with the
                    // default charset; if decoding fails, the device is still built with a null
                    // name.
                    devName = new String(data, 28, 16, Charsets.DEFAULT).trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // roomID follows the name at offset 44 and is narrowed to a short, which keeps
                // only its low 16 bits: 70000 becomes 4464.
                int roomID = ByteUtils.readInt(data, 28 + 16);
                device = new Device();
                device.setRoomID((short) roomID);
                device.setName(devName);
                device.setDevType(devType);
                device.setDevID(devID);
                device.setUnitCode(unitCode);
            }
        }
        //下次还要再用，所以先不注销
        finish(0, false);
    }


    /**
     * 收到Android+主机的响应数据
     */
    @Override
    public void onResponse(Message2 msg) {
        if (msg.type == 7) {
            ResponsePacket resp = (ResponsePacket) msg.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }

    public void setCallBack(AddDeviceCallBack callBack) {
        // Both fields are set so that the base class's callback and the one notifySuccess uses
        // stay the same object.
        this.commandCallBack = callBack;
        this.callBack = callBack;
    }

    public void register() {
        EventBus2.register(this);
    }

    @Override
    public byte[] buildRequest() {
        return new byte[0];
    }

    @Override
    public void notifySuccess() {
        // device is null if no reply has yet carried a positive devID.
        callBack.onSuccess(device);
    }


    @Override
    public void onTimeout() {

    }


    public void unregister() {
        EventBus2.unregister(this);

    }
}
