/*
 * Delivers every found AlarmDevice as one list; a failed search calls onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;

import java.util.List;

public interface SearchAlarmDeviceCallBack extends CommandCallBack {
    void onSuccess(List<AlarmDevice> alarmDevices);
}
