/*
 * Receives the scene list together with currentSceneID in one call; errors arrive through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Scene;

import java.util.List;

public interface SearchSceneCallBack extends CommandCallBack {
    void onSuccess(List<Scene> scenes, int currentSceneID);
}
