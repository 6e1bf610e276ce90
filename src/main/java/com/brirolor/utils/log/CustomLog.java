/*
 * Passes debug messages straight to Android's Log.d.
 */
package com.brirolor.utils.log;

import android.util.Log;

/**
 * 日志
 */
public class CustomLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
