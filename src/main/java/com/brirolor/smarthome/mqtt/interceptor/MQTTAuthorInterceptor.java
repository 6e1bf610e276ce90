/*
 * OkHttp interceptor that adds an Authorization header from BasicAuthorizationUtil to every
 * outgoing request before passing it down the chain.
 */
package com.brirolor.smarthome.mqtt.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MQTTAuthorInterceptor implements Interceptor {
    private static final String TAG = "AuthorInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Encoded anew for each request, so every call carries an expiry one day from the time it
        // is sent.
        String encodeResult = BasicAuthorizationUtil.encode("YOUR_APP_ID", "YOUR_APP_TOKEN");
        Log.d(TAG, "intercept: adding Authorization header");
        requestBuilder.addHeader("Authorization", encodeResult);
        return chain.proceed(requestBuilder.build());
    }
}
