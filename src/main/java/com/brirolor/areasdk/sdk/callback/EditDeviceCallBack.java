/*
 * A device edit returns nothing on success; onFail carries any error code.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditDeviceCallBack extends CommandCallBack {
    void onSuccess();
}
