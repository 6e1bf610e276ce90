package com.brirolor.areasdk.packet;

import com.brirolor.areasdk.util.Charsets;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds request packets for one message type. Every packet starts with a 16-byte header: type,
 * the addressed host's IPv4 address (4 bytes), body length and a tag that the host echoes; the
 * body follows. Integers are little-endian, text fields are fixed-length and zero-padded.
 */
public class PacketFactory {
    private static final AtomicInteger TAG = new AtomicInteger();
    private static final int NAME_LENGTH = 16;
    private static final int TASK_NAME_LENGTH = 36;
    private static final int PASSWORD_LENGTH = 16;

    private final int type;

    public PacketFactory(int type) {
        this.type = type;
    }

    public static int nextTag() {
        return TAG.incrementAndGet();
    }

    private ByteBuffer header(String areaAddress, int bodyLength, int tag) {
        ByteBuffer b = ByteBuffer.allocate(16 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(type);
        String[] parts = areaAddress.split("\\.");
        for (int i = 0; i < 4; i++) {
            b.put((byte) Integer.parseInt(parts[i]));
        }
        b.putInt(bodyLength);
        b.putInt(tag);
        return b;
    }

    private static void putText(ByteBuffer b, String text, int length, String encoding) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(Charset.forName(Charsets.charsetFor(encoding)));
        byte[] field = new byte[length];
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, length));
        b.put(field);
    }

    /** 只有头部的查询请求 */
    public byte[] createSearchPacket(String areaAddress) {
        return header(areaAddress, 0, nextTag()).array();
    }

    public byte[] createSearchTimedTaskPacket(String areaAddress, String encoding) {
        return createSearchPacket(areaAddress);
    }

    public byte[] createSearchAlarmDevicePacket(String areaAddress, String encoding) {
        return createSearchPacket(areaAddress);
    }

    /**
     * 控制设备: the header carries serial; the body holds requestTag, devID, unitCode, the wanted
     * status and the host password.
     */
    public byte[] createPacket(String areaAddress, int devId, int unitCode, String password, int status, int serial, int requestTag) {
        ByteBuffer b = header(areaAddress, 16 + PASSWORD_LENGTH, serial);
        b.putInt(requestTag).putInt(devId).putInt(unitCode).putInt(status);
        putText(b, password, PASSWORD_LENGTH, null);
        return b.array();
    }

    /** 启动情景 */
    public byte[] createScenePacket(String areaAddress, String password, int sceneId) {
        ByteBuffer b = header(areaAddress, 4 + PASSWORD_LENGTH, nextTag());
        b.putInt(sceneId);
        putText(b, password, PASSWORD_LENGTH, null);
        return b.array();
    }

    /**
     * 设备编辑(action 1)/删除(action 2): action, devID, unitCode, devType, a 16-byte name, roomID.
     */
    public byte[] createDevicePacket(String areaAddress, int action, String name, short roomID, String encoding, int devID, int unitCode, int devType) {
        ByteBuffer b = header(areaAddress, 20 + NAME_LENGTH, nextTag());
        b.putInt(action).putInt(devID).putInt(unitCode).putInt(devType);
        putText(b, name, NAME_LENGTH, encoding);
        b.putInt(roomID);
        return b.array();
    }

    public byte[] createDeviceLinkagePacket(String encoding, String areaAddress, int linkageID, int action, int devID, int devStatus, int sceneID) {
        ByteBuffer b = header(areaAddress, 20, nextTag());
        b.putInt(linkageID).putInt(action).putInt(devID).putInt(devStatus).putInt(sceneID);
        return b.array();
    }

    /**
     * 定时任务编辑(action 1)/删除(action 2): action, then the 64-byte task record that the search
     * reply also uses (id, 36-byte name, status, h, m, s, 4 cyclic bytes, sceneID).
     */
    public byte[] createTimedTaskPacket(String areaAddress, int taskId, String taskName, int action, int status, int h, int m, int s, byte[] cyclic, int sceneID, String encoding) {
        ByteBuffer b = header(areaAddress, 4 + 28 + TASK_NAME_LENGTH, nextTag());
        b.putInt(action).putInt(taskId);
        putText(b, taskName, TASK_NAME_LENGTH, encoding);
        b.putInt(status).putInt(h).putInt(m).putInt(s).put(cyclic, 0, 4).putInt(sceneID);
        return b.array();
    }

    public byte[] createCenterAirCountPacket(String areaAddress, String encoding, int deviceId, int count) {
        ByteBuffer b = header(areaAddress, 8, nextTag());
        b.putInt(deviceId).putInt(count);
        return b.array();
    }

    public byte[] createCenterAirAddressPacket(String areaAddress, String encoding, int deviceId, short indoorAddress, short fromAddress) {
        ByteBuffer b = header(areaAddress, 12, nextTag());
        b.putInt(deviceId).putInt(indoorAddress).putInt(fromAddress);
        return b.array();
    }

    /** 双联: linkDevId 0 cancels the pairing */
    public byte[] createDoubleSetPacket(String areaAddress, int devId, int linkDevId) {
        ByteBuffer b = header(areaAddress, 8, nextTag());
        b.putInt(devId).putInt(linkDevId);
        return b.array();
    }

    public byte[] createAlarmDevicePacket(String areaAddress, int devId, int intoDelay, int alarmDelay, int alarmType) {
        ByteBuffer b = header(areaAddress, 16, nextTag());
        b.putInt(devId).putInt(intoDelay).putInt(alarmDelay).putInt(alarmType);
        return b.array();
    }
}
