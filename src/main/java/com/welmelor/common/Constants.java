/*
 * Shared constants: fully qualified activity class names, payment type codes, home-screen function
 * keys, storage and request keys, asset paths and a door cache time. All are static finals holding
 * constant values, so the compiler inlines them into the classes that read them. The activity
 * names are plain text that renaming a class will not update.
 */
package com.welmelor.common;

/**
 * 常量池
 */
public class Constants {

    public static final String DB_CALL_RECORD = "callRecord";

    /**
     * Must match the real class name exactly, because nothing checks it at compile time; the same
     * holds for the activity names that follow.
     */
    public static final String MAIN_ACTIVITY = "com.welmelor.app.activity.MainActivity";

    public static final String SPLASH_ACTIVITY = "com.welmelor.app.activity.SplashActivity";

    public static final String LOGIN_ACTIVITY = "com.welmelor.app.activity.LoginActivity";

    public static final String PERSON_ACTIVITY = "com.welmelor.app.activity.PersonActivity";

    public static final String H5MAIN_ACTIVITY = "com.welmelor.app.activityh5.H5MainActivity";

    public static final String H5_ACTIVITY = "com.welmelor.app.activityh5.H5Activity";

    public static final int UB_RATE = 1;

    public final static String SPNAME = "spcommunity";

    public static final String CAPTURE_RESULT = "result";

    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes; the product is computed in int
     * and then widened to long, and it fits easily.
     */
    public static final long DOOR_CACHE_TIME = 10 * 60 * 1000;

    // 九宫格请求token用
    public static final String UHOME_USERID_PREFIX = "NJTCU";
    /**
     * Stored as a string, not a number, as are the pay type and SMS type codes below.
     */
    public static final String APP_TYPE = "4";

    /**
     * pay type =====================================================
     */
    public static final String PAY_TYPE_ALIPAY = "2";
    /**
     * Pay types in this group are the strings "2" to "5"; no constant here uses "1".
     */
    public static final String PAY_TYPE_WEIXIN = "3";
    public static final String PAY_TYPE_UPPAY = "4";
    public static final String PAY_TYPE_UMONEY = "5";

    public static final String ORDER_TYPE_UB = "ub";

    /**
     * main function ======================================================
     */
    public static final String MAIN_FUNCTION_VIDEOSHOW = "videoshow";
    /**
     * Function keys are lower-case strings. MAIN_FUNCTION_HTTP and STRING_HTTP share the value
     * "http", so a comparison with one of them also matches the other.
     */
    public static final String MAIN_FUNCTION_SMARTHOME = "smarthome";
    public static final String MAIN_FUNCTION_CLOUDPARK = "cloudpark";
    public static final String MAIN_FUNCTION_DOOR = "cloudopendoor";
    public static final String MAIN_FUNCTION_BRACELET = "smartbracelet";
    public static final String MAIN_FUNCTION_UNLOCK = "unlock";
    public static final String MAIN_FUNCTION_PERSON = "person";
    public static final String MAIN_FUNCTION_HTTP = "http";
    public static final String MAIN_FUNCTION_SMART_DOOR = "smartdoor";

    // 最后一次进入的小区信息
    public static final String COMMUNITY_INFO = "communityInfo";

    // 用户的小区信息
    public static final String COMMUNITY = "community";

    // 城市名
    public static final String CITY_NAME = "cityName";

    // 设备类型
    public static final String EQUIPMENT = "equipment";

    // 所有设备列表
    public static final String DEVICE = "device";

    // 当前设备
    public static final String DEVICE_NUM = "deviceNum";

    // 系统设备类型
    public static final String EQUIPMENT_TYPE_2K3K = "2K3K";

    // 设置判断是否是注册
    public static final String IS_SET_PWD = "isSetPwd";

    // 获取验证码类型 0注册 1修改密码 2登录
    public static final String SMS_TYPE_REGISTER = "0";
    public static final String SMS_TYPE_MODIFY = "1";
    public static final String SMS_TYPE_LOGIN = "2";

    // h5 js接口名
    public static final String JS_INTERFACE = "welmelor";

    // 请求json参数key
    public static final String URL = "url";

    public static final String NAVIGATION_BAR = "navigationBar";

    public static final String STRING_HTTP = "http";

    public static final String CITY_DATA = "china_city_data.json";

    /**
     * 头像文件名字
     */
    public static final String HEAD_IMAGE_NAME = "headimage.jpg";

    /**
     * ===========================字体修改相关=======================
     */
    // 标题字体
    public static final String FONT_TITLE = "fonts/title_font.otf";

    // 请求头 Authorization
    public static final String AUTHORIZATION = "Authorization";

    // 住户标识
    public static final String IS_UNLOCK = "isUnlock";

    // 学习标识
    public static final String IS_LEARNING = "isLearning";

    // 进入方式
    public static final String IN_TYPE = "intype";

    // 是否更换小区标志
    public static final String IS_CHANGE_COMMUNITY = "isChangeCommunity";

    // 是否换绑标识
    public static final String IS_BIND = "isBind";

    //是否退出标识
    public static final String IS_LOGOUT = "isLogout";

    public static final String IS_MODIFY_PWD = "isModifyPwd";

    public static final String IS_NOT_RESULT = "isNotResult";

    //HOUSE_ID
    public static final String HOUSE_ID = "houseId";

    public static final String IS_CUSTOM1 = "isCustom1";

    public static final String ROOM_ID = "roomId";

    public static final String RED_PACKET_ID = "redPacketId";

    public static final String IMAGE_URL = "imageUrl";

    public static final String NICKNAME = "nickname";

    /**
     * Kept as the two-character string "00", which keeps the leading zero that an int would drop.
     */
    public static final String UPPAY_SERVER_MODE = "00";

}
