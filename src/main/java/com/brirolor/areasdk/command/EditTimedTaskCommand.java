/*
 * Updates a timed task. validateParams checks the name, the seven-character cyclic string and the
 * scene; buildRequest packs cyclic into one byte and sends the task with operation 1. The state at
 * offset 16 of the type 12 reply becomes the result code. DeleteTimedTaskCommand listens for the
 * same message type but treats a different state as success.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.SizedCommand;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.util.ByteUtils;

public class EditTimedTaskCommand extends SizedCommand implements ResponseListener {
    private final String encoding;
    private final String areaAddress;
    private final TimedTask timedTask;
    private EditTimedTaskCallBack callBack;

    public EditTimedTaskCommand(Connection connection, String tag, int type, String encoding, String areaAddress, TimedTask timedTask, long timeout, EditTimedTaskCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.encoding = encoding;
        this.areaAddress = areaAddress;
        this.timedTask = timedTask;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int state = ByteUtils.readInt(data, 16);
        // States 0 and 2 give success, 1 and 3 give -4, -1 gives -2; other states call no finish.
        switch (state) {
            case 0:
            case 2:
                finish(0);
                break;
            case 1:
            case 3:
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
        if (callBack != null) {
            if (timedTask == null) {
                callBack.onFail(-3, "timedTask cannot be null");
                return false;
            }
            String cyclic = timedTask.getCyclic();
            int sceneID = timedTask.getSceneID();
            String taskName = timedTask.getTaskName();

            if (!(isValidName(encoding, taskName))) {
                callBack.onFail(-16, "taskName's bytes length must > 0 and <= " + maxNameLength);
                return false;
            }
            // Exactly seven characters are needed because buildRequest appends an eighth to fill a
            // byte. A null cyclic is caught here rather than in buildRequest.
            if (cyclic == null || cyclic.length() != 7) {
                callBack.onFail(-3, "cyclic.length must be 7");
                return false;
            }
            if (sceneID <= 0) {
                callBack.onFail(-3, "sceneID cannot <= 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        byte[] buffer = new byte[4];
        String cyclic = timedTask.getCyclic();
        // Appending "0" gives the eight characters that ByteUtils.fromBitString packs into
        // buffer[0]: "1010101" becomes "10101010". The other three buffer bytes stay 0, and
        // SearchTimedTaskCommand drops this last character when it reads tasks back.
        cyclic += "0";
        buffer[0] = ByteUtils.fromBitString(cyclic);
        return packetFactory.createTimedTaskPacket(areaAddress, timedTask.getTaskId(), timedTask.getTaskName(), 1,
                timedTask.getStatus(), timedTask.getH(), timedTask.getM(), timedTask.getS(), buffer, timedTask.getSceneID(), encoding);
    }

    @Override
    protected int getPayloadLength() {
        return 36;
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
