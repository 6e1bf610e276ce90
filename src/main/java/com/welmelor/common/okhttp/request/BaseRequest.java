/*
 * Collects one request's method, URL, tag, parameters, headers and files through chained setters
 * that each return the same object, then hands itself and a callback to OkGo's shared instance to
 * run. The getters return the live fields, so changes made through them reach the request.
 */
package com.welmelor.common.okhttp.request;

import com.welmelor.common.okhttp.OkGo;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.model.HttpHeaders;
import com.welmelor.common.okhttp.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求：地址、参数、请求头与 tag，由 {@link OkGo} 执行
 */
public class BaseRequest {
    final String method;
    final String url;
    Object tag;
    final HttpParams params = new HttpParams();
    final HttpHeaders headers = new HttpHeaders();
    final List<String> fileKeys = new ArrayList<>();
    final List<File> files = new ArrayList<>();

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Each file adds one key and one file, so fileKeys and files stay the same length and index i
     * of one matches index i of the other; several files may share a key, and an empty list adds
     * nothing.
     */
    public BaseRequest addFileParams(String key, List<File> files) {
        for (File file : files) {
            fileKeys.add(key);
            this.files.add(file);
        }
        return this;
    }

    public BaseRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpParams getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public List<String> getFileKeys() {
        return fileKeys;
    }

    public List<File> getFiles() {
        return files;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public <T> void execute(JsonCallback<T> callback) {
        OkGo.get().execute(this, callback);
    }
}
