/*
 * Sends a control packet for one device and matches the type 20 reply to it by a per-request tag.
 * buildRequest draws a fresh tag from PacketFactory.nextTag() and stores it in requestTag.
 * handleResponse compares the tag echoed at offset 12 with it and ignores replies carrying any
 * other tag. The device status read from the reply is kept in a field and passed to onSuccess.
 */
package com.brirolor.areasdk.command;

import android.util.Log;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.PacketFactory;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class ControlDeviceCommand extends Command implements ResponseListener {
    private final String password;
    private final String areaAddress;
    private final int devId;
    private final int unitCode;
    private int status;
    private int subAddress;
    //requestTag为该请求的一次唯一标识
    private int requestTag;
    private ControlDeviceCallBack callBack;

    public ControlDeviceCommand(Connection connection, String tag, int type, String password, String areaAddress, int devId, int unitCode, int subAddress, long timeout, ControlDeviceCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.password = password;
        this.areaAddress = areaAddress;
        this.devId = devId;
        this.unitCode = unitCode;
        this.subAddress = subAddress;
        this.callBack = callBack;
    }

    /**
     * 收到主机的响应数据
     */

    private synchronized void handleResponse(byte[] data) {
        // Reply layout: echoed tag at offset 12, device ID at 20, device status at 28.
        int requestTag1 = ByteUtils.readInt(data, 12);
        int dev = ByteUtils.readInt(data, 20);
        status = ByteUtils.readInt(data, 28);

        Log.d(TAG, "dealRespondData: tag=" + requestTag1);
        Log.d(TAG, "dealRespondData: devID=" + dev);
        Log.d(TAG, "dealRespondData: status=" + status);

        if (requestTag1 == requestTag) {
            // Only negative statuses are errors (-3 gives -2, -2 gives -7, -1 gives -6); any other
            // value, including 0 and positive device states, finishes with 0 and reaches
            // notifySuccess.
            switch (status) {
                case -3:
                    finish(-2);
                    break;
                case -2:
                    finish(-7);
                    break;
                case -1:
                    finish(-6);
                    break;
                default:
                    finish(0);
                    break;
            }
        }
    }


    /**
     * 收到Android+主机的响应数据
     */
    @Override
    public void onResponse(Message2 msg) {
        if (msg.type == 20) {
            ResponsePacket resp = (ResponsePacket) msg.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }


    @Override
    protected boolean validateParams() {
        if (callBack != null) {
            // Rejected only when both identifiers are non-positive: devId 0 with unitCode 5
            // passes, as does devId 3 with unitCode 0.
            if (devId <= 0 && unitCode <= 0) {
                callBack.onFail(-3, "devID or unitCode cannot <= 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Each call draws a new tag, so once this runs again a reply to the earlier call no longer
        // matches.
        requestTag = PacketFactory.nextTag();
        Log.d(TAG, "sendUdpData: tag=" + requestTag);
        return packetFactory.createPacket(areaAddress, devId, unitCode, password, subAddress, requestTag, requestTag);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(status);
    }
}
