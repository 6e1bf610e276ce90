package com.welmelor.app.family.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.family.constant.SmartConstants;

/**
 * 设备控制和状态解析. Switch and socket endpoints report "1" (on) or "0" (off) and take "1", "0" or
 * "3" (toggle); the manipulator reports "02" (open) or "03" (closed) and takes "2" (open) or "3"
 * (close); door locks take their password frames on endpoint "14".
 */
public class DeviceTool {

    private static final String TOGGLE = "3";
    private static Context appContext;

    /**
     * Keeps the application context for the texts getDevDataText builds.
     */
    public static void initProperties(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /**
     * 多路设备: light switches keep one endpoint per channel ("14" upwards).
     */
    public static boolean isMutiDeviceByType(String type) {
        return "61".equals(type) || "62".equals(type) || "63".equals(type) || "64".equals(type);
    }

    /**
     * 开关状态: true when a switch or socket endpoint reports on.
     */
    public static boolean getSwitchStatus(String epData) {
        return "1".equals(epData);
    }

    /**
     * On/off of an endpoint by its type; defValue when it reports nothing.
     */
    public static boolean getDeviceStatus(String epData, String epType, String epStatus, boolean defValue) {
        if (TextUtils.isEmpty(epData)) {
            return defValue;
        }
        if ("25".equals(epType)) {
            return getMachineHandStatus(appContext, epData);
        }
        return getSwitchStatus(epData);
    }

    /**
     * 机械手是否打开
     */
    public static boolean getMachineHandStatus(Context context, String epData) {
        return "02".equals(epData);
    }

    /**
     * State text of an endpoint: the lock state for door locks, open/closed for the manipulator,
     * on/off for the rest.
     */
    public static String getDevDataText(String epType, String epData, String epStatus) {
        if (appContext == null || epData == null) {
            return "";
        }
        if ("70".equals(epType) || "OW".equals(epType)) {
            return SmartConstants.getPwdDoorState(appContext, epData);
        }
        return appContext.getString(getDeviceStatus(epData, epType, epStatus, false) ? R.string.on : R.string.off);
    }

    /**
     * 插座开关: toggles endpoint "14".
     */
    public static void controlSwitch(String gwID, String devID, String type) {
        controlSwitch(gwID, devID, SmartConstants.SMART_DEVICE_EP1, type);
    }

    /**
     * 照明开关: toggles one channel.
     */
    public static void controlSwitch(String gwID, String devID, String ep, String type) {
        NetSDK.sendControlDevMsg(gwID, devID, ep, type, TOGGLE);
    }

    /**
     * Switches the device's current endpoint to the opposite of what it reports.
     */
    public static void controlDevice(DeviceInfo deviceInfo) {
        DeviceEPInfo epInfo = deviceInfo.getDevEPInfo();
        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), epInfo.getEp(), epInfo.getEpType(),
                getSwitchStatus(epInfo.getEpData()) ? "0" : "1");
    }

    /**
     * 机械手: open (true) or close.
     */
    public static void controlMachineHand(String gwID, String devID, boolean open) {
        NetSDK.sendControlDevMsg(gwID, devID, SmartConstants.SMART_DEVICE_EP1, "25", open ? "2" : "3");
    }

    /**
     * 密码锁 (type 70): a password frame or a command.
     */
    public static void controlPwdDoor(String gwID, String devID, String data) {
        NetSDK.sendControlDevMsg(gwID, devID, SmartConstants.SMART_DEVICE_EP1, "70", data);
    }

    /**
     * 智能门锁 (type OW): a password frame.
     */
    public static void controlSmartDoor(String gwID, String devID, String data) {
        NetSDK.sendControlDevMsg(gwID, devID, SmartConstants.SMART_DEVICE_EP1, "OW", data);
    }
}
