/*
 * Success has no payload; errors come through the inherited onFail(errorCode, errorMsg).
 */
package com.brirolor.areasdk.sdk.callback;

public interface DoubleSetCallBack extends CommandCallBack {
    void onSuccess();
}
