/*
 * A Handler that passes each message to the camera activity through a weak reference, so a message
 * still in the queue does not keep a closed activity in memory.
 */
package com.brirolor.p2pcamera.page.cameraview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 监控界面的 Handler：只弱引用界面，消息交给界面的 handleMessage。
 */
public class MyHandler extends Handler {

    private final WeakReference<PuShunDaCameraActivity> activity;

    public MyHandler(PuShunDaCameraActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PuShunDaCameraActivity a = activity.get();
        // Once the activity has been garbage collected, messages are dropped without any error.
        if (a != null) {
            a.handleMessage(msg);
        }
    }
}
