/*
 * Delivers the timed tasks as one list; when the search fails, onFail is called instead.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.TimedTask;

import java.util.List;

public interface SearchTimedTaskCallBack extends CommandCallBack {
    void onSuccess(List<TimedTask> timedTasks);
}
