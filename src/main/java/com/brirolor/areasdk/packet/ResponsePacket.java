package com.brirolor.areasdk.packet;

/**
 * A packet received from the host, header included: type at 0, host address at 4, body length at
 * 8, tag at 12, body from 16.
 */
public class ResponsePacket {
    private final byte[] data;

    public ResponsePacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
