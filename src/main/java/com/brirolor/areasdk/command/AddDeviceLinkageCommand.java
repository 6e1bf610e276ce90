/*
 * Sends a request tying a device ID and status to a scene, then turns the type 23 reply into a
 * result code. validateParams rejects a missing linkage or non-positive IDs that buildRequest
 * would read. onResponse filters by message type, and handleResponse maps the state int at offset
 * 16 to the code passed to finish; notifySuccess calls onSuccess with no data.
 */
package com.brirolor.areasdk.command;

import android.util.Log;

import com.brirolor.areasdk.command.base.SizedCommand;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class AddDeviceLinkageCommand extends SizedCommand implements ResponseListener {
    private final String areaAddress;
    private final String encoding;
    private final DeviceLinkage deviceLinkage;
    private AddDeviceLinkageCallBack callBack;

    public AddDeviceLinkageCommand(Connection connection, String tag, int type, String areaAddress, String encoding, DeviceLinkage deviceLinkage, long timeout, AddDeviceLinkageCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.deviceLinkage = deviceLinkage;
        this.callBack = callBack;
    }


    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // Reply state to result code: 0 is success, 5 gives -5, -1 gives -2, and any other value
        // is logged and gives -4.
        switch (state) {
            case 0:
                finish(0);
                break;
            case 5:
                finish(-5);
                break;
            case -1:
                finish(-2);
                break;
            default:
                Log.e(TAG, "dealData: state = " + state);
                finish(-4);
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 23) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }

    @Override
    protected boolean validateParams() {
        // With a null callback this returns true without looking at deviceLinkage at all.
        if (callBack != null) {
            if (deviceLinkage == null) {
                callBack.onFail(-3, "deviceLinkage cannot be null");
                return false;
            }
            // Each failure reports code -3 and stops at the first bad field, so a linkage with
            // devID 0 and sceneID 0 reports only the devID message.
            if (deviceLinkage.getDevID() <= 0) {
                callBack.onFail(-3, "deviceLinkage's devID must > 0");
                return false;
            }

            if (deviceLinkage.getSceneID() <= 0) {
                callBack.onFail(-3, "deviceLinkage's sceneID must > 0");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createDeviceLinkagePacket(encoding, areaAddress, 0, 0, deviceLinkage.getDevID(), deviceLinkage.getDevStatus(),
                deviceLinkage.getSceneID());
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
