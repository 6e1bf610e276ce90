package com.welmelor.common.okhttp;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points every request of the app at one server (the back-end stand-in while
 * developing): the system property {@value #PROPERTY}, e.g. "http://127.0.0.1:8080". When it is set,
 * each request keeps its path and query and goes to that scheme, host and port; unset, the
 * Config URLs stand.
 */
public class ServerSetting implements Interceptor {
    public static final String PROPERTY = "welmelor.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = server();
        if (server != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return TextUtils.isEmpty(value) ? null : HttpUrl.parse(value);
    }
}
