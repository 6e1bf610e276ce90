/*
 * Pairs a room ID with its name; roomID is an int here, while Device stores its room as a short.
 */
package com.brirolor.areasdk.sdk.bean;

public class Room {
    private int roomID;
    private String roomName;

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
