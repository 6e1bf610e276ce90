/*
 * Asks the host for its scenes and reports them, with the id of the current scene, to a
 * SearchSceneCallBack. onResponse takes type-2 messages. handleResponse stores currentSceneID,
 * refills scenes and calls finish(0), after which notifySuccess passes both fields on.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists scenes. The reply (message type 2) holds a count at offset 16, the current scene id at 20
 * and 20-byte records (sceneID, 16-byte name) from 24.
 */
public class SearchSceneCommand extends Command {
    private final List<Scene> scenes = new ArrayList<>();
    /**
     * Set by each parse and read only in notifySuccess.
     */
    private int currentSceneID;
    private final String areaAddress;
    private final String encoding;
    private final SearchSceneCallBack callBack;

    public SearchSceneCommand(Connection connection, String tag, int type, String areaAddress, String encoding, long timeout, SearchSceneCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        scenes.clear();
        // The current scene id sits between the count and the first record, so records start at
        // byte 24 rather than 20.
        currentSceneID = ByteUtils.readInt(data, 20);
        // Records are capped by whole 20-byte slots after byte 24: an 84-byte reply gives
        // (84-24)/20 = 3 even if the count says more.
        int count = Math.min(ByteUtils.readInt(data, 16), Math.max(0, (data.length - 24) / 20));
        for (int i = 0; i < count; i++) {
            Scene scene = new Scene();
            scene.setSceneID(ByteUtils.readInt(data, 24 + i * 20));
            scene.setName(ByteUtils.readText(data, 28 + i * 20, 16, encoding));
            scenes.add(scene);
        }
        finish(0);
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 2) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchPacket(areaAddress);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(scenes, currentSceneID);
    }
}
