/*
 * Turns JSON text into objects of a given class or type and back through one shared Gson instance;
 * reading never throws on empty or malformed text.
 */
package com.welmelor.common.okhttp.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json 与对象互转
 */
public class JsonConvert {
    private static final Gson GSON = new Gson();

    /**
     * Empty or unreadable text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A String target skips Gson, so the raw body comes back unchanged even when it is not
        // JSON.
        if (type == String.class) {
            return (T) json;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
