/*
 * Success carries no data; a failure goes to the inherited onFail with its code.
 */
package com.brirolor.areasdk.sdk.callback;

public interface AddDeviceLinkageCallBack extends CommandCallBack {
    void onSuccess();
}
