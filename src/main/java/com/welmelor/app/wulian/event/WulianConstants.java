/*
 * Keeps the shared constants for the Wulian device feature: intent keys, activity request codes,
 * device type and mode codes, and numeric message codes. It also turns device-type and lock-state
 * code strings into localized names, drawable ids and status text. The lookup methods are
 * stateless switches that return an empty string or 0 when no code matches. The three area arrays
 * are read in parallel by index.
 */
package com.welmelor.app.wulian.event;

import android.content.Context;
import android.text.TextUtils;

import com.welmelor.app.R;

public class WulianConstants {

	public static final String GATEWAY_MAP = "gateway_map";
	/**
	 * The two request codes are distinct values (1 and 2), so comparing a returned code against
	 * them tells a gateway request from an equipment request.
	 */
	public static final int SMART_GATEWAY_REQUESTCODE = 1;
	public static final int SMART_EQUIPMENT_REQUESTCODE = 2; // 智能设备绑定请求码
	/**
	 * Type codes are strings, so they must be compared with equals or a string switch, not as
	 * numbers; SMART_DEVICE_EP1 through EP4 run from "14" to "17", one apart.
	 */
	public static final String GATEWAY = "1";
	public static final String SMART_INFRARED = "2";
	public static final String SMART_INDOOR = "3";
	public static final String SMART_DEVICE_EP6 = "18";
	public static final String SMART_DEVICE_EP4 = "17";
	public static final String SMART_DEVICE_EP3 = "16";
	public static final String SMART_DEVICE_EP2 = "15";
	public static final String SMART_DEVICE_EP1 = "14";
	/**
	 * Mode codes are strings like the type codes, so "2" and "02" are different values.
	 */
	public static final String DEVICE_MODE_STATUS = "0";
	public static final String DEVICE_MODE_MODIFY = "2";
	public static final String DEVICE_MODE_DELETE = "3";
	public static final int ENCYTED_PASSWORD_LENGTH = 32;
	public static final String IS_FROM_FAMILY = "isFromFamily";
	// ===================通信标记位=======================
	public static final int CONNECT_FAILED = 301;// 连接中心失败
	public static final int CONNECT_SUCCESS = 302;// 连接中心成功
	public static final int DEVICE_UP = 303;// 设备上线
	public static final int DEVICE_DOWN = 304;//  设备下线
	public static final int DEVICE_DATA = 305;// 设备数据
	public static final int EXECEPTION = 306;// 发生异常
	public static final int ATTEMP_CONNECT = 307;// 重新连接
	public static final int SET_DEVICE_INFO = 308;// 设置设备信息
	public static final int SET_DEVICE_DELETE = 309;// 删除设备
	public static final int LOGIN_SUCCESS = 310;// 登录成功
	public static final int LOGIN_FAILED = 311;// 登录失败
	public static final int LOGIN_CONNECT_FAILED = 312;// 链接登录服务器失败
	public static final int REFRESH = 313;// 刷新
	/**
	 * These string keys pair a name with a value in key/value stores, so a reader must use the
	 * same constant that the writer used.
	 */
	public static final String GATEWAY_PWD = "gateway_pwd";
	public static final String GATEWAY_ID = "gateway_id";
	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_INFO = "device_info";
	public static final String COMMON_DEVICE = "common_device";

    /**
     * Resolves a two-character type code to a localized device name through the context's
     * resources. Matching is exact and case-sensitive: "61" gives the one-way light switch name,
     * while "ow" or "2" match nothing and return the empty string.
     */
    public static String getDeviceNameByType(Context context, String type) {
        String deviceName = "";
        // A Java switch on a String throws NullPointerException for a null type, so callers must
        // pass a non-null code.
        switch (type) {
            case "02":
                deviceName = context.getResources().getString(R.string.device_type_infrared_sensor);
                break;
            case "06":
                deviceName = context.getResources().getString(R.string.device_type_leak_water_sensor);
                break;
            case "16":
                deviceName = context.getResources().getString(R.string.device_type_socket);
                break;
            case "31":
                deviceName = context.getResources().getString(R.string.device_type_repeater);
                break;
            case "61":
                deviceName = context.getResources().getString(R.string.device_type_one_way_light_switch);
                break;
            case "62":
                deviceName = context.getResources().getString(R.string.device_type_two_way_light_switch);
                break;
            case "63":
                deviceName = context.getResources().getString(R.string.device_type_three_way_light_switch);
                break;
            case "64":
                deviceName = context.getResources().getString(R.string.device_type_four_way_light_switch);
                break;
            case "70":
                deviceName = context.getResources().getString(R.string.device_type_password_lock);//密码锁
                break;
            case "22":
                deviceName = context.getResources().getString(R.string.device_type_infrared_transponder);//红外转发器
                break;
            case "OW": //智能门锁
                deviceName = context.getResources().getString(R.string.device_type_smart_lock);
                break;
            case "25":
                deviceName = context.getResources().getString(R.string.device_type_machine_hand);//机械手
                break;
            case "37":
                deviceName = context.getResources().getString(R.string.device_type_six_way_scene_switch);//六路场景开关
                break;
        }

        // The result is still the initial empty string when no case matched, so callers can test
        // for emptiness to detect an unknown type.
        return deviceName;
    }

    /**
     * 设备对应图标
     */
    public static int getDeviceIconByType(String type) {
        // 0 is the result for an unknown type; Android never assigns 0 as a resource id, so
        // callers can check for 0 before setting an image.
        int id = 0;
        // The cases cover the same 13 type codes as getDeviceNameByType, so a type that has a name
        // also has an icon. A null type throws NullPointerException here too.
        switch (type) {
            case "02":// 红外
                id = R.drawable.device_pir_sensor_disarm;
                break;
            case "06":// 漏水
                id = R.drawable.device_water_normal_icon;
                break;
            case "16":// AI-ONLINE
                id = R.drawable.device_ai_online;
                break;
            case "31":// 中继器
                id = R.drawable.device_extender_normal;
                break;
            case "61":// 单路开关
                id = R.drawable.device_ai4_02;
                break;
            case "62":// 二路开关
                id = R.drawable.device_button_2_default;
                break;
            case "63":// 三路开关
                id = R.drawable.device_button_3_default;
                break;
            case "64":// 四路开关
                id = R.drawable.device_button_4_default;
                break;
            case "70":// 密码锁
                // "70" and "OW" share this drawable, so both lock types show the same closed-lock
                // icon.
                id = R.drawable.device_door_lock_close;
                break;
            case "22":// 红外转发器
                id = R.drawable.device_ir_control_normal;
                break;
            case "OW": //智能门锁
                id = R.drawable.device_door_lock_close;
                break;
            case "25": //机械手
                id = R.drawable.device_mechanicalarm_small_open;
                break;
            case "37": //六路场景开关
                id = R.drawable.device_bind_scene_normal_6;
                break;

            default:
                break;
        }
        return id;
    }

    /**
     * 根据上报状态返回密码锁和智能门锁上报状态提示
     */
    public static String getPwdDoorState(Context context, String state) {
        // Maps a numeric state code, given as a string, to status text. These codes belong to
        // their own set: "25" here means force lock, not the device type "25". For example, "20"
        // yields the double_lock string, and an unlisted code such as "21" yields "".
        String returnState = "";
        // Unlike getSmartDoorState, this method has no emptiness guard, so a null state throws
        // NullPointerException at the switch.
        switch (state) {
            case "1":
                returnState = context.getResources().getString(R.string.unlock);
                break;
            case "2":
                returnState = context.getResources().getString(R.string.lock);
                break;
            case "10":
                returnState = context.getResources().getString(R.string.safe);
                break;
            case "11":
                returnState = context.getResources().getString(R.string.unsafe);
                break;
            case "19":
                returnState = context.getResources().getString(R.string.undouble_lock);
                break;
            case "20":
                returnState = context.getResources().getString(R.string.double_lock);
                break;
            case "23":
                returnState = context.getResources().getString(R.string.alarm);
                break;
            case "24":
                returnState = context.getResources().getString(R.string.unalarm);
                break;
            case "25":
                returnState = context.getResources().getString(R.string.force_lock);
                break;
            case "26":
                returnState = context.getResources().getString(R.string.auto_lock);
                break;
            case "27":
                returnState = context.getResources().getString(R.string.forget_pwd);
                break;
            case "28":
                returnState = context.getResources().getString(R.string.low_alarm);
                break;
            case "29":
                returnState = context.getResources().getString(R.string.destroy_alarm);
                break;
            case "30":
                returnState = context.getResources().getString(R.string.pwd_unlock);
                break;
            case "31":
                returnState = context.getResources().getString(R.string.pwd_error_more);
                break;
            case "138":
                returnState = context.getResources().getString(R.string.key_unlock);
                break;
            case "144":
                returnState = context.getResources().getString(R.string.pwd_verify_success);
                break;
            case "145":
                returnState = context.getResources().getString(R.string.pwd_verify_failed);
                break;
        }
        return returnState;
    }

    /**
     * 智能门锁上报状态
     */
    public static String getSmartDoorState(Context context, String state) {
        // Starts from "" so that null, empty or unrecognized states all produce an empty string.
        String returnState = "";
        // TextUtils.isEmpty treats both null and "" as empty, so this method is safe to call with
        // a null state.
        if (!TextUtils.isEmpty(state)) {
            // Four-character codes are matched exactly. "0810" reuses the same text as code "145"
            // in getPwdDoorState, and "0102" reuses the text of code "26".
            if ("0810".equals(state)) {
                returnState = context.getResources().getString(R.string.pwd_verify_failed);
            } else if ("0102".equals(state)) {
                returnState = context.getResources().getString(R.string.auto_lock);
            }
        }
        return returnState;
    }

    /**
     * Index-aligned with AREA_ICON_SELECTED and AREA_ICON_NAME: position 0 is the living room in
     * all three. Both icon arrays hold 19 entries, and the last one is the add icon. The array is
     * public and not final, so changing or reordering it anywhere breaks the index pairing.
     */
    public static int[] AREA_ICON_NORMAL = {R.drawable.area_icon_living_room_click,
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
            R.drawable.area_add_big_click
    };

    /**
     * Must keep the same length and order as AREA_ICON_NORMAL. A given index picks the same room
     * in both, so switching between the two arrays changes only the look.
     */
    public static int[] AREA_ICON_SELECTED = {R.drawable.area_icon_living_room,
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
            R.drawable.area_add_big
    };

    /**
     * Holds 18 room names for indices 0 to 17. Index 18 is the add icon in both icon arrays and
     * has no name, so a name lookup there throws ArrayIndexOutOfBoundsException. The names are
     * fixed literals, not string resources, so they do not follow the device locale.
     */
    public static String[] AREA_ICON_NAME = {"客厅",
            "主卧",
            "次卧",
            "儿童房",
            "书房",
            "卫生间",
            "厨房",
            "餐厅",
            "阳台",
            "多功能厅",
            "楼梯",
            "浴室",
            "玄关",
            "宠物间",
            "储物间",
            "院子",
            "花园",
            "其他",
    };
}
