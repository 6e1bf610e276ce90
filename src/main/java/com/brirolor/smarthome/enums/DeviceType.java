package com.brirolor.smarthome.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-retention int codes: they check usage at compile time only. The values are not
 * contiguous; 26, 28 to 30, 35 to 37 and 50 to 100 are unused here.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    /**
     *infrared remote control
     */
    int INFRARED_AIR = 1;//红外遥控-空调
    int INFRARED_TV = 2;//红外遥控-电视
    int INFRARED_BG_MUSIC = 3;//红外遥控-背景音乐
    int INFRARED_TOP_BOX = 4;//红外遥控-机顶盒
    int INFRARED_CUSTOM = 5;//红外遥控-自定义
    /**
     * The second custom infrared set uses 40 to 45, not codes after 5; 46 is the ZhongXing floor
     * heating type.
     */
    int INFRARED_AIR2 = 40;//红外遥控-自定义2 空调
    int INFRARED_TV2 = 41;//红外遥控-自定义2  电视
    int INFRARED_BG_MUSIC2 = 42;//红外遥控-自定义2 背景音乐
    int INFRARED_TOP_BOX2 = 43;//红外遥控-自定义2 机顶盒
    int INFRARED_CUSTOM2 = 44;//红外遥控-自定义2 自定义
    int INFRARED_CUSTOM3 = 45;//红外遥控-自定义3 自定义


    int ZHONG_XING_WIND = 38;//中星风机
    int ZHONG_XING_AIR = 39;//中星空调
    int ZHONG_XING_FloorHeating = 46; //中星地暖
    /**
     * general logic equipment
     */
    int LIGHT = 6;//开关灯
    int DIMMER_LIGHT = 7;//调光灯
    int AIR = 8;//空调
    int SOCKET = 9;//插座
    int CURTAIN = 10;//窗帘
    int SOCKET_CALCULATED_10A = 47;//10A计量插座
    int SOCKET_CALCULATED_16A = 48;//16A计量插座


    int ALARM_EMERGENCY = 11;//紧急按钮
    int ALARM_INFRARED = 12;//红外╱被动红外
    int ALARM_SMOKE = 13;//烟雾
    int ALARM_GAS = 14;//天然气
    int ALARM_DOOR_CONTACT = 15;//门磁
    int ALARM_WINDOW = 16;//窗磁
    int ALARM_COMMON = 17;//普通报警
    /**
     * Water, whistle and CO alarms use 101 to 103, apart from the other alarm codes 11 to 17.
     */
    int ALARM_WATER = 101;//水浸
    int ALARM_CO = 103;//一氧化碳
    int ALARM_WHISTLE = 102;//警笛


    int FINGERPRINT_LOCK = 18;//指纹锁
    int WIRELESS_ALARM_INFRARED = 19;//人体红外传感器
    int FACE_LOCK = 33;//人脸门锁

    /**
     * intelligent scenario
     */
    int SCENE_CONTROL = 20;//2键开关， 6键开关
    int SCENE_CONTROL3 = 34;//1键、 3键、 4键开关
    int SINGLE_LIGHT = 21;//智能单灯
    int LED_CONTROL = 22;//LED灯带

    int CENTER_AIR = 23;//中央空调
    int MEIDI_CENTER_AIR = 49;//美帝中央空调

    int BACKGROUND_MUSIC = 24;//背景音乐
    int FRESH = 25;//新风
    int SOUND_LIGHT_ALARM = 27;//声光报警
    int BAI_LANG_FRESH = 31;//百郎新风
    int TOUCH_LIGHT =32;//触摸灯


    int MANIPULATOR =104;//机械手
    
}
