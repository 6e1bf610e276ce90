/*
 * Reads and writes string and int values in one private SharedPreferences file, which is looked up
 * through the application context on each call.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.code.app.AppGlobal;

/**
 * Values kept on the phone (one preferences file).
 */
public class SharedPreUtils {

    /**
     * Fetched on every call rather than held in a field. Android returns the same instance for the
     * same file name.
     */
    private static SharedPreferences sp() {
        return AppGlobal.getApplicationContext().getSharedPreferences("brirolor_code", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return sp().getString(key, null);
    }

    public static void setString(String key, String value) {
        // apply writes to disk in the background. Reads in this process see the new value at once.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
