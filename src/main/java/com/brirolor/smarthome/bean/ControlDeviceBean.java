package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * 一个主机的房间与设备（getControlDeviceList 的 data）。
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
