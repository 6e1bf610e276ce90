/*
 * Success carries no data; an error code such as -17 reaches onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface SetCenterAirCountCallBack extends CommandCallBack {
    void onSuccess();
}
