package com.brirolor.code.app;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局对象。getHandler：主线程的 Handler（同一个实例，postDelayed 的任务可用它移除）。
 */
public final class AppGlobal {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AppGlobal() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
