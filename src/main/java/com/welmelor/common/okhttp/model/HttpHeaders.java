/*
 * Keeps request headers in insertion order; a null value is stored as an empty string, and a later
 * put of the same key replaces the earlier value.
 */
package com.welmelor.common.okhttp.model;

import java.util.LinkedHashMap;

/**
 * 请求头
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        headersMap.put(key, value == null ? "" : value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
