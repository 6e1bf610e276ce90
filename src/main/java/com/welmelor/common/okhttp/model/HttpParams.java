package com.welmelor.common.okhttp.model;

import java.util.LinkedHashMap;

/**
 * 请求参数，按放入的顺序发送
 */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value is sent as an empty string, so every named parameter reaches the server.
        urlParamsMap.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }
}
