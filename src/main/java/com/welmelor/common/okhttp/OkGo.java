/*
 * Wraps one shared OkHttpClient for the app's HTTP calls. The singleton holds the settings:
 * timeouts, TLS trust, retry count, debug tag, and common params and headers. execute merges
 * common and per-request values, builds a GET with query parameters or a POST with a form or
 * multipart body, and enqueues it. Replies are converted on OkHttp's worker thread, and each
 * outcome is posted to the main thread, where a cancelled call gets no callback.
 */
package com.welmelor.common.okhttp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.model.HttpHeaders;
import com.welmelor.common.okhttp.model.HttpParams;
import com.welmelor.common.okhttp.request.BaseRequest;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求入口：公共参数与请求头、重试次数、证书、按 tag 取消。回调都回到主线程。
 */
public class OkGo {
    /**
     * Created lazily by get() and shared by every caller afterwards.
     */
    private static OkGo instance;

    /**
     * Bound to the main looper, so onSuccess, onError and onAfter run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient.Builder builder;
    private OkHttpClient client;
    private final HttpParams commonParams = new HttpParams();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    /**
     * Number of extra attempts after a failed connection; the default, 0, means one attempt only.
     */
    private int retryCount;
    private String debugTag;
    private Application context;

    private OkGo() {
        // Every client built from this builder waits at most 30 seconds to connect, read or write,
        // and has a ServerSetting interceptor.
        builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerSetting());
    }

    public static void init(Application app) {
        get().context = app;
    }

    public static synchronized OkGo get() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static BaseRequest post(String url) {
        return new BaseRequest("POST", url);
    }

    public static BaseRequest get(String url) {
        return new BaseRequest("GET", url);
    }

    public Application getContext() {
        return context;
    }

    /**
     * With isPrintLog, each request and its result are written to the log under the tag.
     */
    public OkGo debug(String tag, boolean isPrintLog) {
        // Passing false clears the tag, which turns off the log lines in execute and enqueue.
        debugTag = isPrintLog ? tag : null;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        // Read when execute runs, so it affects requests started after this call; a value of 2
        // allows up to three attempts in all.
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Without certificates the platform's trusted certificates and hostname checks are used.
     */
    public OkGo setCertificates() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            // Cleared so the next getOkHttpClient builds a client with the new socket factory;
            // calls already made keep the old client.
            client = null;
        } catch (Exception e) {
            Log.e("OkGo", "setCertificates", e);
        }
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            // Built once and reused, so all calls share the connection pool and the dispatcher.
            client = builder.build();
        }
        return client;
    }

    /**
     * Cancels the waiting and running calls made with this tag; their callbacks no longer arrive.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            // Matching uses equals on the tag that execute stores, which is the request's own tag
            // or else the callback.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public <T> void execute(BaseRequest request, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        params.put(commonParams);
        // Merged into a new object for each request: common params first, then the request's own.
        params.put(request.getParams());
        HttpHeaders headers = new HttpHeaders();
        headers.put(commonHeaders);
        headers.put(request.getHeaders());

        // Without an explicit tag the callback becomes the tag, so cancelTag(callback) cancels
        // this request.
        Request.Builder rb = new Request.Builder().tag(request.getTag() == null ? callback : request.getTag());
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            rb.header(h.getKey(), h.getValue());
        }
        // Any method other than the exact string GET, POST included, is sent as a POST with a
        // body.
        if ("GET".equals(request.getMethod())) {
            // Params go into the query string; HttpUrl.get throws IllegalArgumentException for a
            // malformed URL.
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                url.addQueryParameter(p.getKey(), p.getValue());
            }
            rb.url(url.build()).get();
        } else {
            RequestBody body;
            // With no files a url-encoded form is sent, so a=1 and b=2 become the body a=1&b=2.
            if (request.getFiles().isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                    multi.addFormDataPart(p.getKey(), p.getValue());
                }
                // File i is sent under key i of getFileKeys, with its own file name, as raw
                // octet-stream.
                for (int i = 0; i < request.getFiles().size(); i++) {
                    java.io.File file = request.getFiles().get(i);
                    multi.addFormDataPart(request.getFileKeys().get(i), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                body = multi.build();
            }
            rb.url(request.getUrl()).post(body);
        }
        if (debugTag != null) {
            Log.d(debugTag, request.getMethod() + " " + request.getUrl() + " " + params.urlParamsMap);
        }
        callback.onBefore(request);
        // Each request gets its own retry budget, starting from the current retryCount.
        enqueue(getOkHttpClient().newCall(rb.build()), callback, retryCount);
    }

    private <T> void enqueue(Call call, JsonCallback<T> callback, int retriesLeft) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A failed connection is tried again while retries are left; a cancelled call is not.
                if (retriesLeft > 0 && !c.isCanceled()) {
                    // A Call can be enqueued only once, so its clone is sent with one retry fewer;
                    // 2 retries give at most 3 attempts.
                    enqueue(c.clone(), callback, retriesLeft - 1);
                    return;
                }
                // Reached once retries run out or the call was cancelled; deliverError then drops
                // the callback if it was cancelled.
                deliverError(c, null, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    // Runs on OkHttp's worker thread; string() reads the whole body, which cannot
                    // be read again.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(c, response, e, callback);
                    return;
                }
                if (debugTag != null) {
                    Log.d(debugTag, response.code() + " " + body);
                }
                if (!response.isSuccessful()) {
                    // The body stays readable for onError (it is rebuilt from the text read here).
                    Response kept = response.newBuilder()
                            .body(okhttp3.ResponseBody.create(response.body().contentType(), body)).build();
                    // Any status outside 200 to 299 is an error, so a 404 gives "HTTP 404".
                    deliverError(c, kept, new IllegalStateException("HTTP " + response.code()), callback);
                    return;
                }
                T t;
                try {
                    // Conversion also runs off the main thread, and a RuntimeException from it
                    // becomes an error instead of a crash.
                    t = callback.convertSuccess(body);
                } catch (RuntimeException e) {
                    deliverError(c, response, e, callback);
                    return;
                }
                // A null conversion result is an error, so onSuccess never receives null.
                if (t == null) {
                    deliverError(c, response, new IllegalStateException("empty or unreadable body"), callback);
                    return;
                }
                mainHandler.post(() -> {
                    // A call cancelled between the read and this main-thread post gets no
                    // callback.
                    if (c.isCanceled()) return;
                    callback.onSuccess(t, c, response);
                    callback.onAfter(t, null);
                });
            }
        });
    }

    /**
     * Posts the failure to the main thread; onAfter follows with a null value and the exception.
     */
    private <T> void deliverError(Call call, Response response, Exception e, JsonCallback<T> callback) {
        mainHandler.post(() -> {
            if (call.isCanceled()) return;
            callback.onError(call, response, e);
            callback.onAfter(null, e);
        });
    }
}
