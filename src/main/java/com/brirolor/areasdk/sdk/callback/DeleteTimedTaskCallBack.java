/*
 * A task deletion succeeds with no payload; errors come through inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteTimedTaskCallBack extends CommandCallBack {
    void onSuccess();
}
