/*
 * Pairs a host's room list with its device list. Both fields have no setters and stay null until
 * filled.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * A host's rooms and devices.
 */
public class ControlDeviceBean {
    private List<ControlRoom> rooms;
    private List<ControlDevice> devices;

    public List<ControlRoom> getRooms() {
        return rooms;
    }

    public List<ControlDevice> getDevices() {
        return devices;
    }
}
