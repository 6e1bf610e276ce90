/*
 * Requests all timed tasks and decodes the type 5 reply into TimedTask beans kept in the
 * timedTasks field, which notifySuccess hands to the callback. handleResponse first checks the
 * count at offset 16 for error values, then clamps it to the entries actually present. It then
 * reads each entry field by field.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.util.ByteUtils;
import com.brirolor.areasdk.util.Charsets;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchTimedTaskCommand extends Command implements ResponseListener {
    private List<TimedTask> timedTasks = new ArrayList<>();
    private final String encoding;
    private final String areaAddress;
    private SearchTimedTaskCallBack callBack;

    public SearchTimedTaskCommand(Connection connection, String tag, int type, String encoding, String areaAddress, long timeout, SearchTimedTaskCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.encoding = encoding;
        this.areaAddress = areaAddress;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        int count = ByteUtils.readInt(data, 16);
        // -1 gives -2 and any other negative count gives -4; zero falls through and finishes with
        // an empty list.
        if (count == -1) {
            finish(-2);
            return;
        }
        if (count < 0) {
            finish(-4);
            return;
        }
        // 每条定时任务占 64 字节
        count = Math.min(count, Math.max(0, (data.length - 20) / 64));
        for (int i = 0; i < count; i++) {
            TimedTask timedTask = new TimedTask();
            // Entry i starts at 20 + i * 64. Its fields are the ID at +0, a 36-byte name at +4,
            // status at +40, hour at +44, minute at +48, second at +52, the day byte at +56 and
            // the scene ID at +60, so entry 1's ID sits at 84.
            int id = ByteUtils.readInt(data, 20 + i * 64);
            String task = null;
            try {
                // If decoding fails, the task is still added, with a null name.
                task = new String(data, 24 + i * 64, 36, Charsets.charsetFor(encoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int status = ByteUtils.readInt(data, 60 + i * 64);
            int h = ByteUtils.readInt(data, 64 + i * 64);
            // An hour of -1 marks an entry to skip, so the list can end up shorter than the count.
            if (h == -1) {
                continue;
            }
            int m = ByteUtils.readInt(data, 68 + i * 64);
            int s = ByteUtils.readInt(data, 72 + i * 64);
            String cyclic = ByteUtils.toBitString(data[76 + i * 64]);
            int sceneID = ByteUtils.readInt(data, 80 + i * 64);

            timedTask.setTaskId(id);
            timedTask.setTaskName(task);
            timedTask.setStatus(status);
            timedTask.setH(h);
            timedTask.setM(m);
            timedTask.setS(s);
            // Drops the last character of the bit string, the position that EditTimedTaskCommand
            // fills with "0" before packing. What remains is the seven-character cyclic form.
            cyclic = cyclic.substring(0, cyclic.length() - 1);
            timedTask.setCyclic(cyclic);
            timedTask.setSceneID(sceneID);
            timedTasks.add(timedTask);
        }
        finish(0);
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 5) {
            ResponsePacket resp = (ResponsePacket) message.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchTimedTaskPacket(areaAddress, encoding);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(timedTasks);
    }
}
