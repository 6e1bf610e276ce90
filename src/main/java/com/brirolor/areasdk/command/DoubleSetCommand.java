/*
 * Sends a pairing request for two device ids and reports the host's answer to a DoubleSetCallBack.
 * The inherited execute() runs validateParams, buildRequest and the send, then waits on EventBus2.
 * A type-24 message is read by handleResponse, whose state picks the code passed to finish, and
 * finish(0) leads to notifySuccess.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.util.ByteUtils;

/**
 * Pairs a switch with another device (双联); link id 0 cancels the pairing. The reply is message
 * type 24: state 0 succeeds, -1 maps to -2 and any other state to -4.
 */
public class DoubleSetCommand extends Command {
    private final String areaAddress;
    private final int devId;
    private final int linkDevId;
    private final DoubleSetCallBack callBack;

    public DoubleSetCommand(Connection connection, String tag, int type, String areaAddress, int devId, int linkDevId, long timeout, DoubleSetCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.devId = devId;
        this.linkDevId = linkDevId;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        // The state is the first body int, just after the 16-byte header; for example, state -1
        // gives finish(-2), which reports -2 through onFail.
        int state = ByteUtils.readInt(data, 16);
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
        if (message.type == 24) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    protected boolean validateParams() {
        // linkDevId 0 passes because it is the cancel value; only a negative link id or a devId of
        // 0 or less fails with -3, and only when a callback exists to hear it.
        if (callBack != null && (devId <= 0 || linkDevId < 0)) {
            callBack.onFail(-3, "devID cannot <= 0, linkDevID cannot < 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createDoubleSetPacket(areaAddress, devId, linkDevId);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
