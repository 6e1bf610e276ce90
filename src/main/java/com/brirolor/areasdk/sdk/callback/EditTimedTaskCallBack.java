/*
 * A task edit returns nothing on success; onFail carries any error code.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditTimedTaskCallBack extends CommandCallBack {
    void onSuccess();
}
