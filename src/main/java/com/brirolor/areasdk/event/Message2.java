package com.brirolor.areasdk.event;

/**
 * One message from the host: its type (the int at offset 0 of the packet) and the packet.
 */
public class Message2 {
    public final int type;
    private final Object payload;

    public Message2(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
