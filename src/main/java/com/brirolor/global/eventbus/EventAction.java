/*
 * Lists the integer action codes sent on the event bus, such as list refreshes, opening a remote
 * screen or a network mode change. @IntDef lets lint flag an EventAction-annotated int outside
 * these values, and SOURCE retention keeps the annotation out of compiled classes.
 */
package com.brirolor.global.eventbus;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * eventbus 传递行为
 *
 */
@IntDef(value = {EventAction.ACTION_MACHINE_LIST_REFRESH,
        EventAction.ACTION_DEVICE_LIST_REFRESH,
        EventAction.ACTION_SCENE_LIST_REFRESH,
        EventAction.ACTION_TO_DETAIL_CONTROL,
        EventAction.ACTION_TO_REMOTE_DETAIL,
        EventAction.ACTION_REMOTE_REFRESH,
        EventAction.ACTION_NET_MODE_CHANGE,
        EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS
})
@SuppressWarnings("unused")
@Retention(RetentionPolicy.SOURCE)
public @interface EventAction {
    // Codes run from 1 to 8 with no repeats.
    int ACTION_MACHINE_LIST_REFRESH = 1; //通知机器列表刷新
    int ACTION_DEVICE_LIST_REFRESH = 2; //通知设备列表刷新
    int ACTION_SCENE_LIST_REFRESH = 3; //通知场景列表刷新
    int ACTION_TO_REMOTE_DETAIL = 4; //进入红外遥控详情页
    int ACTION_TO_DETAIL_CONTROL = 5; //进入遥控器
    int ACTION_REMOTE_REFRESH = 6; //刷新遥控器按钮
    int ACTION_NET_MODE_CHANGE = 7; //网络模式改变
    int ACTION_REFRESH_ONE_DEVICE_STATUS = 8; //刷新一个设备的状态
}
