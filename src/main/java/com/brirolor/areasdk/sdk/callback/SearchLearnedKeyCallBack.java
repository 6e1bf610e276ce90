/*
 * Learned keys arrive as a list of Integer values; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import java.util.List;

public interface SearchLearnedKeyCallBack extends CommandCallBack {
    void onSuccess(List<Integer> keys);
}
