/*
 * Asks the host for its learned infrared key codes and reports them as a list of ints to a
 * SearchLearnedKeyCallBack. The header-only request is answered by a type-4 message, which
 * onResponse passes to handleResponse. That method refills keys and calls finish(0), so
 * notifySuccess sees the full list.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the infrared key codes the host has learned. The reply (message type 4) holds a count at
 * offset 16 and one int a key from 20.
 */
public class SearchLearnedKeyCommand extends Command {
    private final List<Integer> keys = new ArrayList<>();
    private final String areaAddress;
    private final SearchLearnedKeyCallBack callBack;

    public SearchLearnedKeyCommand(Connection connection, String tag, int type, String areaAddress, long timeout, SearchLearnedKeyCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        keys.clear();
        // The count is capped by the 4-byte slots after byte 20: a 32-byte reply declaring 5 keys
        // yields (32-20)/4 = 3.
        int count = Math.min(ByteUtils.readInt(data, 16), Math.max(0, (data.length - 20) / 4));
        for (int i = 0; i < count; i++) {
            keys.add(ByteUtils.readInt(data, 20 + i * 4));
        }
        // A zero or negative count still ends in success with an empty list.
        finish(0);
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 4) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchPacket(areaAddress);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(keys);
    }
}
