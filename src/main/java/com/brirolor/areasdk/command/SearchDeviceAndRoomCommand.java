/*
 * Asks the host for its device and room lists and parses the reply into Device and Room objects
 * for a SearchDeviceAndRoomListCallBack. The request is a bare header. onResponse passes each
 * type-1 message to handleResponse, which fills the two list fields and then calls finish(0), so
 * notifySuccess hands over the filled lists.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists devices and rooms. The reply (message type 1) holds a device count at offset 16 and
 * 36-byte device records from 20, then a room count and 20-byte room records.
 */
public class SearchDeviceAndRoomCommand extends Command {
    private final List<Device> devices = new ArrayList<>();
    private final List<Room> rooms = new ArrayList<>();
    private final String areaAddress;
    private final String encoding;
    private final SearchDeviceAndRoomListCallBack callBack;

    public SearchDeviceAndRoomCommand(Connection connection, String tag, int type, String areaAddress, String encoding, long timeout, SearchDeviceAndRoomListCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        devices.clear();
        rooms.clear();
        // Takes the smaller of the declared count and the number of records that fit after
        // reserving 24 bytes (header, device count, room count). Example: a 100-byte reply
        // declaring 5 devices parses (100-24)/36 = 2; a negative count parses none.
        int count = Math.min(ByteUtils.readInt(data, 16), Math.max(0, (data.length - 24) / 36));
        // Device record: devID, unitCode, devType, 16-byte name, roomID, status.
        int offset = 20;
        for (int i = 0; i < count; i++, offset += 36) {
            Device device = new Device();
            device.setDevID(ByteUtils.readInt(data, offset));
            device.setUnitCode(ByteUtils.readInt(data, offset + 4));
            device.setDevType(ByteUtils.readInt(data, offset + 8));
            device.setName(ByteUtils.readText(data, offset + 12, 16, encoding));
            // roomID is read as a full int but kept as its low 16 bits.
            device.setRoomID((short) ByteUtils.readInt(data, offset + 28));
            device.setStatus(ByteUtils.readInt(data, offset + 32));
            devices.add(device);
        }
        // Room record: roomID, 16-byte name.
        count = Math.min(ByteUtils.readInt(data, offset), Math.max(0, (data.length - offset - 4) / 20));
        offset += 4;
        for (int i = 0; i < count; i++, offset += 20) {
            Room room = new Room();
            room.setRoomID(ByteUtils.readInt(data, offset));
            room.setRoomName(ByteUtils.readText(data, offset + 4, 16, encoding));
            rooms.add(room);
        }
        // finish(0) must follow the parse, because notifySuccess passes these same list objects,
        // not copies, to the callback.
        finish(0);
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 1) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchPacket(areaAddress);
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(devices, rooms);
    }
}
