/*
 * Shared keys, codes and lookup tables for the smart-home screens: string keys and request codes,
 * device-class and mode codes, parallel icon and name arrays for room areas, and four static
 * lookups that turn a device subtype or a lock status code into a localized string or a drawable
 * id. The lookups read only their arguments and string resources and keep no state. When a code is
 * not matched they return an empty string or 0, so callers test for that value instead of catching
 * an exception.
 */
package com.welmelor.app.family.constant;

import android.content.Context;
import android.text.TextUtils;

import com.welmelor.app.R;

public class SmartConstants {

    public static final String IS_FROM_FAMILY = "isFromFamily";
    public static final String GATEWAY_MAP = "gateway_map";
    public static final String DEVICE_INFO = "device_info";
    public static final String GATEWAY_ID = "gateway_id";
    public static final String GATEWAY_PWD = "gateway_pwd";
    public static final String DEVICE_ID = "device_id";
    public static final String COMMON_DEVICE = "common_device";
    public static final int SMART_GATEWAY_REQUESTCODE = 1;
    public static final int SMART_EQUIPMENT_REQUESTCODE = 2;
    /**
     * These codes are strings, so they must be compared with equals or a string switch, never with
     * ==; "1" here is unrelated to the int 1 of SMART_GATEWAY_REQUESTCODE.
     */
    public static final String GATEWAY = "1";
    public static final String SMART_INFRARED = "2";
    public static final String SMART_INDOOR = "3";

    public static final String SMART_DEVICE_EP1 = "14";
    public static final String SMART_DEVICE_EP2 = "15";
    public static final String SMART_DEVICE_EP3 = "16";
    public static final String SMART_DEVICE_EP4 = "17";
    public static final String SMART_DEVICE_EP6 = "18";

    public static final int ENCYTED_PASSWORD_LENGTH = 32;   //加密后字符串的长度

    public static final String DEVICE_MODE_STATUS = "0";  //直接加载设备状态
    public static final String DEVICE_MODE_MODIFY = "2";  //设备修改
    public static final String DEVICE_MODE_DELETE = "3";  //设备删除
    /**
     * 区域
     */
    public static int[] AREA_ICON_NORMAL = new int[]{
            R.drawable.area_icon_living_room_click,
            R.drawable.area_icon_main_room_click,
            R.drawable.area_icon_subaltern_room_click,
            R.drawable.area_icon_child_room_click,
            R.drawable.area_icon_study_room_click,
            R.drawable.area_icon_toilet_room_click,
            R.drawable.area_icon_kitchen_room_click,
            R.drawable.area_icon_restaurant_room_click,
            R.drawable.area_icon_balcony_room_click,
            R.drawable.area_icon_multifunction_room_click,
            R.drawable.area_icon_corridor_room_click,
            R.drawable.area_icon_bath_room_click,
            R.drawable.area_icon_hallway_room_click,
            R.drawable.area_icon_pethouse_room_click,
            R.drawable.area_icon_store_room_click,
            R.drawable.area_icon_yard_room_click,
            R.drawable.area_icon_garden_room_click,
            R.drawable.area_icon_other_room_click,
            R.drawable.area_add_big_click};

    /**
     * Parallel to AREA_ICON_NORMAL: index i in either array is the same area, so both must keep
     * the same length (19) and order; they differ only in which drawable each index uses, the
     * other array holding the _click variants.
     */
    public static int[] AREA_ICON_SELECTED = new int[]{
            R.drawable.area_icon_living_room,
            R.drawable.area_icon_main_room,
            R.drawable.area_icon_subaltern_room,
            R.drawable.area_icon_child_room,
            R.drawable.area_icon_study_room,
            R.drawable.area_icon_toilet_room,
            R.drawable.area_icon_kitchen_room,
            R.drawable.area_icon_restaurant_room,
            R.drawable.area_icon_balcony_room,
            R.drawable.area_icon_multifunction_room,
            R.drawable.area_icon_corridor_room,
            R.drawable.area_icon_bath_room,
            R.drawable.area_icon_hallway_room,
            R.drawable.area_icon_pethouse_room,
            R.drawable.area_icon_store_room,
            R.drawable.area_icon_yard_room,
            R.drawable.area_icon_garden_room,
            R.drawable.area_icon_other_room,
            R.drawable.area_add_big};

    /**
     * Names line up with the icon arrays by index, but this array has 18 entries against 19 icons:
     * indices 0 to 17 have a name, while index 18, the area_add_big icon, has none, so no name may
     * be read for the last icon index.
     */
    public static String[] AREA_ICON_NAME = new String[]{"客厅",
            "主卧", "次卧", "儿童房",
            "书房", "卫生间", "厨房",
            "餐厅", "阳台", "多功能厅",
            "楼梯", "浴室", "玄关",
            "宠物间", "储物间", "院子",
            "花园", "其他"};


    /**
     * 根据设备子类型获取设备名称
     */
    public static String getDeviceNameByType(Context context, String subType) {
        // Starts empty so an unmatched subtype yields "" rather than null.
        String deviceName = "";
        // A string switch uses equals, so the match is exact and case-sensitive: "OW" matches but
        // "ow" and " 02" do not; a null subType throws NullPointerException here, as switching on
        // a null String does.
        switch (subType) {
            case "02": //红外传感器
                deviceName = context.getResources().getString(R.string.device_type_infrared_sensor);
                break;
            case "06":    //漏水传感器
                deviceName = context.getResources().getString(R.string.device_type_leak_water_sensor);
                break;
            case "16":  //电源插座
                deviceName = context.getResources().getString(R.string.device_type_socket);
                break;
            case "31": //中继器
                deviceName = context.getResources().getString(R.string.device_type_repeater);
                break;
            case "22":   //红外转发设备
                deviceName = context.getResources().getString(R.string.device_type_infrared_transponder);
                break;
            case "25": //机械手
                deviceName = context.getResources().getString(R.string.device_type_machine_hand);
                break;
            case "37": //六路场景开关
                deviceName = context.getResources().getString(R.string.device_type_six_way_scene_switch);
                break;
            case "61":  //一路灯光开关
                deviceName = context.getResources().getString(R.string.device_type_one_way_light_switch);
                break;
            case "62":  //二路灯光开关
                deviceName = context.getResources().getString(R.string.device_type_two_way_light_switch);
                break;
            case "63":  //三路灯光开关
                deviceName = context.getResources().getString(R.string.device_type_three_way_light_switch);
                break;
            case "64":  //四路灯光开关
                deviceName = context.getResources().getString(R.string.device_type_four_way_light_switch);
                break;
            case "OW":  //智能门锁
                deviceName = context.getResources().getString(R.string.device_type_smart_lock);
                break;
            case "70":  //密码锁
                deviceName = context.getResources().getString(R.string.device_type_password_lock);
                break;

        }
        // Example: subType "61" returns the device_type_one_way_light_switch text, while "99"
        // matches no case and returns "".
        return deviceName;
    }

    /**
     * 根据设备子类型获取设备图标
     */
    public static int getDeviceIconByType(String subType) {
        // Android resource ids are never 0, so callers can treat 0 as no icon for the subtype.
        int resId = 0;
        // Covers the same thirteen subtypes as getDeviceNameByType, so every subtype with a name
        // also has an icon; adding a subtype means adding it to both switches. A null subType
        // throws here too.
        switch (subType) {
            case "02": //红外传感器
                resId = R.drawable.device_pir_sensor_disarm;
                break;
            case "16":  //电源插座
                resId = R.drawable.device_ai_online;
                break;
            case "06":    //水浸传感器
                resId = R.drawable.device_water_normal_icon;
                break;
            case "22":   //红外转发设备
                resId = R.drawable.device_ir_control_normal;
                break;
            case "31": //中继器
              resId = R.drawable.device_extender_normal;
                break;
            case "25":   //机械爪
                resId = R.drawable.device_mechanicalarm_small_open;
                break;
            case "37":   //六路场景开关
                resId = R.drawable.device_bind_scene_normal_6;
                break;
            case "61":  //一路灯光开关
                resId = R.drawable.device_ai4_02;
                break;
            case "62":  //二路灯光开关
                resId = R.drawable.device_button_2_default;
                break;
            case "63":  //三路灯光开关
                resId = R.drawable.device_button_3_default;
                break;
            case "64":  //四路灯光开关
                resId = R.drawable.device_button_4_default;
                break;
            // Both lock subtypes map to the same drawable, so the icon alone does not tell them
            // apart.
            case "OW":  //智能门锁
                resId = R.drawable.device_door_lock_close;
                break;
            case "70":  //密码锁
                resId = R.drawable.device_door_lock_close;
                break;
        }
        return resId;
    }

    /**
     * 获取密码锁状态
     */
    public static String getPwdDoorState(Context context, String status) {
        // Unlisted codes, and values with extra characters such as "01" with a leading zero, leave
        // this as "".
        String state = "";
        // Status codes are matched as whole strings, so "1" and "138" are separate cases and not a
        // prefix match; a null status throws NullPointerException in the switch, unlike
        // getSmartDoorState, which guards against it.
        switch (status) {
            case "138":
                state = context.getResources().getString(R.string.key_unlock);
                break;
            case "26":
                state = context.getResources().getString(R.string.auto_lock);
                break;
            case "20":
                state = context.getResources().getString(R.string.double_lock);
                break;
            case "144":
                state = context.getResources().getString(R.string.pwd_verify_success);
                break;
            case "145":
                state = context.getResources().getString(R.string.pwd_verify_failed);
                break;
            case "27":
                state = context.getResources().getString(R.string.forget_pwd);
                break;
            case "30":
                state = context.getResources().getString(R.string.pwd_unlock);
                break;
            case "1":
                state = context.getResources().getString(R.string.unlock);
                break;
            case "31":
                state = context.getResources().getString(R.string.pwd_error_more);
                break;
            case "23":
                state = context.getResources().getString(R.string.alarm);
                break;
            case "28":
                state = context.getResources().getString(R.string.low_alarm);
                break;
            case "10":
                state = context.getResources().getString(R.string.safe);
                break;
            case "25":
                state = context.getResources().getString(R.string.force_lock);
                break;
            case "29":
                state = context.getResources().getString(R.string.destroy_alarm);
                break;
            case "19":
                state = context.getResources().getString(R.string.undouble_lock);
                break;
            case "2":
                state = context.getResources().getString(R.string.lock);
                break;
            case "24":
                state = context.getResources().getString(R.string.unalarm);
                break;
            case "11":
                state = context.getResources().getString(R.string.unsafe);
                break;
        }
        return state;
    }


    /**
     * 根据事件码获取智能门锁状态
     */

    public static String getSmartDoorState(Context context, String status) {
        String state = "";
        // TextUtils.isEmpty is true for both null and "", so either one returns "" without
        // reaching the comparisons.
        if(!TextUtils.isEmpty(status)){
            // A prefix test: any status starting with "0807", for example "080701", gives the
            // unlock text, while "0810" and "0102" must match exactly; no exact code here begins
            // with "0807", so checking the prefix first changes no result.
            if(status.startsWith("0807")){
                state=context.getResources().getString(R.string.unlock);
            }else if("0810".equals(status)){
                state=context.getResources().getString(R.string.pwd_verify_failed);
            }else  if("0102".equals(status)){
                state=context.getResources().getString(R.string.auto_lock);
            }
        }
        // Any other non-empty code, such as "0811", fails all three tests and returns "".
        return state;
    }

}
