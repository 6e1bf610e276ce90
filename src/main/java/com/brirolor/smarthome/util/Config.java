/*
 * Compile-time switches for socket debug mode and for gateway features.
 */
package com.brirolor.smarthome.util;

public class Config {

    public final static boolean isSocketDebug = false;//Socket是否为调试模式

    public final static boolean IS_GATEWAY_WAN_USABLE = true;//扩展的手机到旧网关通信功能是否可用

    public final static boolean IS_OLD_GATEWAY_DOOR_LOCK_AREA_USABLE = false;//旧网关的门锁开关门录像是否可用

}
