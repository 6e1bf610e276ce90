/*
 * Passes a tag and a message straight to Android's Log at the debug, warning and error levels.
 */
package com.brirolor.code.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
