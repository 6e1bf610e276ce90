/*
 * Hands back the added Device on success; otherwise onFail gives the error code.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

public interface AddDeviceCallBack extends CommandCallBack {
    void onSuccess(Device device);
}
