/*
 * Success returns the device status as an int; failures arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface ControlDeviceCallBack extends CommandCallBack {
    void onSuccess(int status);
}
