/*
 * Converts SDK Device objects into ControlDevice entities and sorts numeric device type codes into
 * groups. The converters copy id, room, name, unit code, type and status field by field. Each
 * predicate tests a fixed set of codes, and the sets overlap, so one type can belong to several
 * groups.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.smarthome.bean.ControlDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeUtil {
    /**
     * 将通用层设备列表转换为可控制设备实体
     * 父类赋值到子类中
     */
    public static List<ControlDevice> deviceToControlDevice(List<Device> deviceList) {
        // A null list gives null rather than an empty list; an empty list gives an empty list.
        if (deviceList == null) return null;
        List<ControlDevice> controlDeviceList = new ArrayList<>();
        for (Device device : deviceList) {
            ControlDevice device_ = new ControlDevice();
            // The numeric device id becomes a string id.
            device_.setId(String.valueOf(device.getDevID()));
            device_.setRoomId(device.getRoomID());
            device_.setName(device.getName());
            device_.setUnitCode(device.getUnitCode());
            device_.setType(device.getDevType());
            device_.setSwitchState(device.getStatus());
            controlDeviceList.add(device_);
        }
        return controlDeviceList;
    }

    /**
     * Same field mapping as the list version, for a single device, with no null check.
     */
    public static ControlDevice deviceToControlDevice(Device device) {
        ControlDevice device_ = new ControlDevice();
        device_.setId(String.valueOf(device.getDevID()));
        device_.setRoomId(device.getRoomID());
        device_.setName(device.getName());
        device_.setUnitCode(device.getUnitCode());
        device_.setType(device.getDevType());
        device_.setSwitchState(device.getStatus());
        return device_;
    }

    /**
     * 判断是否为报警类设备
     */
    public static boolean isAlarmDevice(int type) {
        // True for 11 to 17, 19, 27 and 101 to 103; 104 is not included.
        return (type >= 11 && type <= 17) || type == 19 || type == 27 || (type >= 101 && type <= 103);
    }

    /**
     * 判断设备是否是独立开关和双健开关这种开关设备
     */
    public static boolean isOpenAndCloseDevice(int type) {
        // Type 6 is also the only code for which isDoubleSetDevice is true.
        return type == 6 || type == 9 || type == 21 || type == 32 || type == 47 || type == 48;
    }

    /**
     * 判断设备是否是窗帘和调光灯这种百分比设备
     */
    public static boolean isPercentDevice(int type) {
        return type == 7 || type == 10;
    }

    /**
     * 判断设备是否是红外设备
     */
    public static boolean isInfraredDevice(int type) {
        // Covers 1 to 5 and 40 to 45, e.g. 42 is true and 46 is false.
        return (type >= 1 && type <= 5) || (type >= 40 && type <= 45);
    }

    /**
     * 判断设备是否为不可控制的报警类设备
     */
    public static boolean isCannotControlAlarmDevice(int type) {
        // Includes 104, which isAlarmDevice does not list.
        return type == 11 || type == 13 || type == 14 || type == 27 || type == 102 || type==103 || type == 104;
    }

    /**
     * 判断设备是否是双监测开关
     */
    public static boolean isDoubleSetDevice(int type) {
        return type == 6;
    }

    /**
     * 判断设备是否是门锁门灯
     */
    public static boolean isDoorLockDevice(int type) {
        return type == 18 || type == 33;
    }

    /**
     * 判断是否为功能设备（红外设备或新风主机）
     */
    public static boolean isFunctionDevice(int type) {
        // Shares 1 to 5 with isInfraredDevice and adds 25; 40 to 45 are not function devices here.
        return (type >= 1 && type <= 5) || type == 25;
    }
}
