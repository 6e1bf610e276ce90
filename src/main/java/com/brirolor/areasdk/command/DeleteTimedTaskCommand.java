/*
 * Deletes a timed task by ID through the same timed-task packet builder that EditTimedTaskCommand
 * uses, with operation 2 instead of 1. The type 12 reply carries a state at offset 16, which
 * handleResponse maps to a result code.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class DeleteTimedTaskCommand extends Command implements ResponseListener {
    private final String encoding;
    private final String areaAddress;
    private final int timedTaskId;
    private DeleteTimedTaskCallBack callBack;

    public DeleteTimedTaskCommand(Connection connection, String tag, int type, String encoding, String areaAddress, int timedTaskId, long timeout, DeleteTimedTaskCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.encoding = encoding;
        this.areaAddress = areaAddress;
        this.timedTaskId = timedTaskId;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // Success here is state 4, not 0: 4 gives 0, 5 gives -4, -1 gives -2, and other states
        // call no finish.
        switch (state) {
            case 4:
                finish(0);
                break;
            case 5:
                finish(-4);
                break;
            case -1:
                finish(-2);
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 12) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }

    @Override
    protected boolean validateParams() {
        // With a null callback any ID passes, even 0 or a negative one.
        if (callBack != null && timedTaskId <= 0) {
            callBack.onFail(-3, "timedTaskID  cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Only the task ID and operation depend on the input; the name, status, time, scene and
        // the 4-byte day buffer are filled with fixed values.
        String taskName = "1";
        int status = 0;
        int H = 0;
        int M = 0;
        int S = 0;
        short sceneID = 0;
        byte[] buffer = new byte[4];
        return packetFactory.createTimedTaskPacket(areaAddress, timedTaskId, taskName, 2, status, H, M, S, buffer, sceneID, encoding);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }

}
