/*
 * Asks the host for its learned infrared remotes and turns each record of the reply into a Remote
 * for a SearchInfraredCallBack. A header-only request goes out. onResponse hands type-3 messages
 * to handleResponse, which refills the remotes list and calls finish(0) so that notifySuccess
 * passes that list on.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists learned infrared remotes. The reply (message type 3) holds a count at offset 16 and
 * 40-byte records from 20: remoteID, then the device record of the remote (devID, unitCode,
 * devType, 16-byte name, roomID, status).
 */
public class SearchLearnedInfraredCommand extends Command {
    private final List<Remote> remotes = new ArrayList<>();
    private final String areaAddress;
    private final String encoding;
    private final SearchInfraredCallBack callBack;

    public SearchLearnedInfraredCommand(Connection connection, String tag, int type, String areaAddress, String encoding, long timeout, SearchInfraredCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        remotes.clear();
        // The count is capped by how many whole 40-byte records follow the 20 bytes of header and
        // count. Example: a 140-byte reply gives (140-20)/40 = 3, so a declared count of 10 parses
        // 3 records.
        int count = Math.min(ByteUtils.readInt(data, 16), Math.max(0, (data.length - 20) / 40));
        for (int i = 0; i < count; i++) {
            int offset = 20 + i * 40;
            Remote remote = new Remote();
            remote.setRemoteID(ByteUtils.readInt(data, offset));
            remote.setDevID(ByteUtils.readInt(data, offset + 4));
            remote.setUnitCode(ByteUtils.readInt(data, offset + 8));
            remote.setDevType(ByteUtils.readInt(data, offset + 12));
            remote.setName(ByteUtils.readText(data, offset + 16, 16, encoding));
            // roomID keeps only the low 16 bits of its int.
            remote.setRoomID((short) ByteUtils.readInt(data, offset + 32));
            remote.setStatus(ByteUtils.readInt(data, offset + 36));
            remotes.add(remote);
        }
        // This is also reached when no record parses, so an empty list still counts as success.
        finish(0);
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 3) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchPacket(areaAddress);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(remotes);
    }
}
