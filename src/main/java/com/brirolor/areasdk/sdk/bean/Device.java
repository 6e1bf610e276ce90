/*
 * Holds one device of the host as a mutable bean: IDs, type, name, room and status, each with a
 * getter and setter and no checks. AlarmDevice and Remote extend it, so a list typed as Device may
 * carry either.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 主机上的一个设备
 */
public class Device {
    private int devID;
    private int unitCode;
    private int devType;
    private String name;
    /**
     * Kept as a short while Room holds roomID as an int, so matching a device to a room widens
     * this value, and room IDs above 32767 can never match.
     */
    private short roomID;
    private int status;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getRoomID() {
        return roomID;
    }

    public void setRoomID(short roomID) {
        this.roomID = roomID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
