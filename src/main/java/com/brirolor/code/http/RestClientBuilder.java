package com.brirolor.code.http;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.callback.RequestCallbacks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Builds a RestClient: url (a path of the API host or a full URL), parameters, the callback, a
 * loading dialog, the page whose end cancels the request, extra interceptors, and whether the
 * public parameters (AppGlobal.withPublicRESTFulParams) are sent too (by default they are).
 */
public class RestClientBuilder {

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private RequestCallbacks<?> callback;
    private Context loadingContext;
    private boolean loadingCancelable = true;
    private LifecycleOwner page;
    private boolean usePublicParams = true;
    private final List<Interceptor> interceptors = new ArrayList<>();

    RestClientBuilder() {
    }

    public RestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestClientBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RestClientBuilder params(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public RestClientBuilder callback(RequestCallbacks<?> callback) {
        this.callback = callback;
        return this;
    }

    public RestClientBuilder loading(Context context) {
        return loading(context, true);
    }

    public RestClientBuilder loading(Context context, boolean cancelable) {
        loadingContext = context;
        loadingCancelable = cancelable;
        return this;
    }

    /**
     * The request is cancelled when this page (a Fragment or an Activity) is destroyed.
     */
    public RestClientBuilder exitPageAutoCancel(LifecycleOwner page) {
        this.page = page;
        return this;
    }

    public RestClientBuilder isUsePublicParams(boolean use) {
        usePublicParams = use;
        return this;
    }

    public RestClientBuilder addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public RestClient build() {
        Map<String, Object> all = new LinkedHashMap<>();
        if (usePublicParams) {
            all.putAll(AppGlobal.getPublicParams());
        }
        all.putAll(params);
        if (loadingContext != null) {
            callback.setLoading(loadingContext, loadingCancelable);
        }
        return new RestClient(url, all, callback, interceptors, page);
    }
}
