/*
 * A scene command either succeeds with no value or fails through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface ControlSceneCallBack extends CommandCallBack {
    void onSuccess();
}
