/*
 * An alarm-setting edit returns nothing on success; failures reach onFail instead.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditAlarmDeviceCallBack extends CommandCallBack {
    void onSuccess();
}
