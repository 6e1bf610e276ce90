/*
 * Builds request parameter maps for device control and packs status values into an int. Both map
 * builders take the account from the session cache and the device number from the Equipment, but
 * they use different keys for the same ideas.
 */
package com.brirolor.smarthome.util;

import com.brirolor.code.utils.ByteUtil;
import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.HashMap;
import java.util.Map;

public class DeviceControlUtil {
    /**
     * 获取控制参数（公共部分）
     */
    public static Map<String, Object> getControlParams(Equipment equipment, ControlDevice controlDevice, int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", SessionCache.get().getAccount());
        map.put("devId", equipment.getDevice_num());
        map.put("opid", controlDevice.getId());
        // Numbers are stored as strings through concatenation, e.g. type 9 becomes "9".
        map.put("type", "" + controlDevice.getType());
        map.put("status", "" + status);
        return map;
    }

    /**
     * 获取计量插座控制参数（公共部分）
     */
    public static Map<String, Object> getCalculatedSocketControlParams(Equipment equipment, ControlDevice controlDevice, int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", SessionCache.get().getAccount());
        map.put("num", equipment.getDevice_num());
        map.put("id", controlDevice.getId());
        map.put("outletSwitch", "" + status);
        map.put("subType", "" + controlDevice.getType());
        return map;
    }


    /**
     * 拼装中星微风量开关控制状态
     */
    public static int appendCenterAirStatus(int hSpeed, int hWind, int hDirection) {
        // Only the first two bytes are filled; the other two stay zero.
        byte[] bytes = new byte[4];//4字节的高位处理
        bytes[0] = (byte) hSpeed;
        // Wind goes into the upper four bits and direction is added into the lower four, e.g. wind
        // 2 and direction 3 give 0x23; a direction above 15 would carry into the wind bits.
        bytes[1] = (byte) ((byte) (hWind << 4) + (byte) hDirection);
        return ByteUtil.getInt(bytes);
    }

    /**
     * 拼装中星微风速开关控制状态
     */
    public static int appendZhongXingWindStatus(int speed, int switchStatus) {
        byte[] bytes = new byte[4];//4字节的高位处理
        bytes[0] = (byte) speed;
        bytes[1] = (byte) switchStatus;
        return ByteUtil.getInt(bytes);
    }
}
