/*
 * Delivers Remote objects, each a Device with its remoteID; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Remote;

import java.util.List;

public interface SearchInfraredCallBack extends CommandCallBack {
    void onSuccess(List<Remote> remotes);
}
