/*
 * Event object for smart-device screens, carrying an int action from the constants here plus
 * optional position and status ints. Fields a constructor does not take stay 0.
 * InfraredGatewayFragment subscribes and reloads its device list on REFRESH_INFRARED_DEVICE.
 */
package com.welmelor.app.event;

/**
 * 描述：智能设备事件
 */

public class SmartEvent {

    /**
     * 刷新智能楼宇主机
     */
    public static final int REFRESH_SMART_VIDEO_HOME = 201;

    /**
     * 刷新智能楼宇主机设备列表
     */
    public static final int REFRESH_HOST_DEVICE = 202;

    /**
     * 刷新红外设备列表
     */
    public static final int REFRESH_INFRARED_DEVICE = 203;

    /**
     * 控制红外主机设备
     */
    public static final int CONTROL_HOST_DEVICE = 204;

    /**
     * 刷新智能门锁列表
     */
    public static final int REFRESH_SMART_DOOR = 205;

    /**
     * 刷新智能门锁厂家列表
     */
    public static final int REFRESH_SMART_DOOR_FACTORY = 206;

    /**
     * 刷新智能门锁授权方式列表
     */
    public static final int REFRESH_SMART_DOOR_TYPE = 207;
    /**
     * 修改临时用户
     */
    public static final int MODIFY_SMART_DOOR_TEMP_KEY = 208;
    /**
     * 刷新临时用户
     */
    public static final int REFRESH_SMART_DOOR_TEMP_KEY = 209;
    /**
     * 修改智能门锁
     */
    public static final int MODIFY_SMART_DOOR_KEY = 210;
    /**
     * 删除临时用户
     */
    public static final int DELETE_SMART_DOOR_TEMP_KEY = 209;
    /**
     * 删除智能家居
     */
    public static final int DELETE_SMART_HOME = 211;
    /**
     * 删除红外
     */
    public static final int DELETE_SMART_INFRARED = 212;

    /**
     * 自定义事件ID
     */
    public int action;
    /**
     * 用于标记位置
     */
    public int position;
    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    public int status;

    public SmartEvent(int action) {
        this.action = action;
    }

    /**
     * Position is set and status is left at 0.
     */
    public SmartEvent(int action, int position) {
        this.action = action;
        this.position = position;
    }

    public SmartEvent(int action, int position, int status) {
        this.action = action;
        this.position = position;
        this.status = status;
    }
}
