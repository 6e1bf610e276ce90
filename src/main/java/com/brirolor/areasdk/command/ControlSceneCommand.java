/*
 * Sends a start-scene request and turns the host's reply into a success or failure code for a
 * ControlSceneCallBack. Command.execute() calls validateParams, then buildRequest, registers the
 * object on EventBus2 and sends it. onResponse then picks out type-21 messages, and handleResponse
 * maps their state through finish, which unregisters the command and calls notifySuccess or
 * onFail.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.util.ByteUtils;

/**
 * Starts a scene. The reply is message type 21 with a state at offset 16: 0 succeeds, -3 (wrong
 * password) maps to -2 and any other state to -4.
 */
public class ControlSceneCommand extends Command {
    private final String password;
    private final String areaAddress;
    private final int sceneId;
    private final ControlSceneCallBack callBack;

    /**
     * tag is only used in the timeout log line; AreaNetClient.controlScene passes null for it.
     */
    public ControlSceneCommand(Connection connection, String tag, int type, String password, String areaAddress, int sceneId, long timeout, ControlSceneCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.password = password;
        this.areaAddress = areaAddress;
        this.sceneId = sceneId;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        switch (state) {
            case 0:
                finish(0);
                break;
            case -3:
                finish(-2);
                break;
            default:
                finish(-4);
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        // Only the type is compared, not the echoed tag, so the first type-21 message that arrives
        // while the command listens ends it.
        if (message.type == 21) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    protected boolean validateParams() {
        // Runs before anything is sent; without a callback the check is skipped and the request
        // goes out anyway.
        if (callBack != null && sceneId <= 0) {
            callBack.onFail(-3, "sceneID cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // The body is sceneId followed by the password in a 16-byte zero-padded field.
        return packetFactory.createScenePacket(areaAddress, password, sceneId);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
