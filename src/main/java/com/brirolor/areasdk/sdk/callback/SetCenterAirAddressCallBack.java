/*
 * Success carries no data; an error code reaches the inherited onFail method.
 */
package com.brirolor.areasdk.sdk.callback;

public interface SetCenterAirAddressCallBack extends CommandCallBack {
    void onSuccess();
}
