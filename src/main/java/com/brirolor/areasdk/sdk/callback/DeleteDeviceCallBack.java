/*
 * A deletion succeeds without data or reports an error code through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteDeviceCallBack extends CommandCallBack {
    void onSuccess();
}
