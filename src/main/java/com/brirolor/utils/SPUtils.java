/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Its typed get and
 * put pick the store method from the runtime type of the default or the value. Every write uses
 * apply, so it reaches memory at once and disk later.
 */
package com.brirolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 应用的 SharedPreferences（文件 "brirolor_sp"）。未调用 init 时使用当前 Application。
 */
public class SPUtils {
    private static final String NAME = "brirolor_sp";
    private static SPUtils instance;

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Storing the application context keeps the singleton from holding on to an activity
        // passed in.
        instance = new SPUtils(context.getApplicationContext());
    }

    public static synchronized SPUtils get() {
        // Without an earlier init, the first get opens the file with the running application.
        if (instance == null) {
            init(Utils.getApp());
        }
        return instance;
    }

    /** 按 defaultValue 的类型（String / Integer / Long / Float / Boolean）读取 */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Strings and any other type fall through to getString. For example, a Double default of
        // 1.5 is passed as "1.5" and a String comes back, while a null default stays null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** 按 value 的类型保存；其他类型保存为字符串 */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Types other than the four checked are saved as their toString text, so they must be
            // read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** 未保存时为 "" */
    public String getString(String key) {
        // A key that was never saved gives the empty string.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** 清除全部 */
    public void clean() {
        sp.edit().clear().apply();
    }
}
