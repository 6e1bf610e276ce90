/*
 * Sends one POST per post() call and hands the reply, read as a String, to a RequestCallbacks on
 * the main thread. A shared OkHttpClient carries ServerSetting; per-request interceptors extend a
 * copy of it, and Retrofit is built afresh each time from AppGlobal's API host. When a
 * LifecycleOwner is given, the request is skipped if the page is already destroyed and cancelled
 * on ON_DESTROY; the observer is removed once a reply or failure arrives.
 */
package com.brirolor.code.http;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.welmelor.common.okhttp.ServerSetting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求: a form POST of the builder's parameters through Retrofit (reply read as text), with
 * the same host setting as the app's HTTP layer ({@link ServerSetting}), so that the back-end
 * stand-in serves it while developing. Made by {@link RestClientBuilder}.
 */
public class RestClient {

    /**
     * Retrofit runs its callbacks through this executor, which posts them to the main looper, so
     * onResponse and onFailure run on the UI thread.
     */
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private static OkHttpClient baseClient;

    private final String url;
    private final Map<String, Object> params;
    private final RequestCallbacks<?> callback;
    private final List<Interceptor> interceptors;
    private final LifecycleOwner page;

    RestClient(String url, Map<String, Object> params, RequestCallbacks<?> callback,
               List<Interceptor> interceptors, LifecycleOwner page) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.interceptors = interceptors;
        this.page = page;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * Built once on first use and then shared; synchronized so two first calls cannot build two
     * clients.
     */
    private static synchronized OkHttpClient baseClient() {
        if (baseClient == null) {
            baseClient = new OkHttpClient.Builder().addInterceptor(new ServerSetting()).build();
        }
        return baseClient;
    }

    public void post() {
        // A page that is already gone sends nothing.
        if (page != null && page.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        OkHttpClient client = baseClient();
        if (!interceptors.isEmpty()) {
            // newBuilder keeps the base client's connection pool and ServerSetting, which runs
            // before the added interceptors, and those run in list order.
            OkHttpClient.Builder b = client.newBuilder();
            for (Interceptor i : interceptors) {
                b.addInterceptor(i);
            }
            client = b.build();
        }
        // AppGlobal.getApiHost throws IllegalStateException before configure(), and Retrofit also
        // requires this base URL to end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppGlobal.getApiHost())
                .client(client)
                .callbackExecutor(MAIN)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        final Call<String> call = retrofit.create(RestService.class).post(url, params);
        final GenericLifecycleObserver observer = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_DESTROY matters here: the observer unregisters itself and cancels the
                // in-flight call for the page that is gone.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    call.cancel();
                }
            }
        };
        if (page != null) {
            page.getLifecycle().addObserver(observer);
        }
        // Called on the caller's thread, before the request is queued.
        callback.onStart();
        final Callback<String> target = callback;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                // Detaching here stops a later ON_DESTROY from cancelling a finished call and
                // frees the page from the observer; onFailure does the same.
                if (page != null) {
                    page.getLifecycle().removeObserver(observer);
                }
                target.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                if (page != null) {
                    page.getLifecycle().removeObserver(observer);
                }
                target.onFailure(c, t);
            }
        });
    }
}
