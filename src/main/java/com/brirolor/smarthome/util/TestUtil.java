/*
 * Builds in-memory sample data of two rooms and five devices, with each device tied to one of the
 * rooms by id.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample rooms and devices for trying the control pages without a host.
 */
public class TestUtil {

    public static List<ControlRoom> getTestRoomList() {
        List<ControlRoom> rooms = new ArrayList<>();
        String[] names = {"客厅", "卧室"};
        for (int i = 0; i < names.length; i++) {
            ControlRoom room = new ControlRoom();
            // Ids start at 1, so the rooms get ids "1" and "2", which the devices' room ids below
            // point to.
            room.setId(String.valueOf(i + 1));
            room.setName(names[i]);
            rooms.add(room);
        }
        return rooms;
    }

    public static List<ControlDevice> getTestDeviceList() {
        List<ControlDevice> devices = new ArrayList<>();
        // Each pair is a device type and a room id, and pair i goes with name i. For example, i =
        // 0 gives device "1" of type 6 in room 1.
        int[][] typeAndRoom = {{6, 1}, {10, 1}, {1, 1}, {47, 2}, {15, 2}};
        String[] names = {"客厅灯", "窗帘", "空调", "插座", "门磁"};
        for (int i = 0; i < names.length; i++) {
            ControlDevice device = new ControlDevice();
            device.setId(String.valueOf(i + 1));
            device.setName(names[i]);
            device.setType(typeAndRoom[i][0]);
            device.setRoomId(typeAndRoom[i][1]);
            devices.add(device);
        }
        return devices;
    }
}
