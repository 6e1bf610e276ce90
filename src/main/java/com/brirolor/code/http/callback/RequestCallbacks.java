package com.brirolor.code.http.callback;

import android.content.Context;
import android.util.Log;

import com.brirolor.code.ui.avloading.AVLoadingUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of RestClient. A 2xx reply goes to onRequestSuccess with the body text, any
 * other status to onRequestFail with the HTTP code. A failed or cancelled call ends here in
 * onFailure, which only closes the loading dialog and tells the IRequest. The loading context is
 * the one given to RestClientBuilder.loading (or to this constructor).
 */
public abstract class RequestCallbacks<T> implements Callback<String> {

    private static final String TAG = "RequestCallbacks";
    private final IRequest request;
    private Context loadingContext;
    private boolean loadingCancelable = true;

    /**
     * @param loadingContext    where to show the loading dialog while the request runs, or null
     * @param loadingCancelable whether that dialog can be cancelled by the user (null: yes)
     */
    protected RequestCallbacks(IRequest request, Context loadingContext, Boolean loadingCancelable) {
        this.request = request;
        this.loadingContext = loadingContext;
        if (loadingCancelable != null) {
            this.loadingCancelable = loadingCancelable;
        }
    }

    protected abstract void onRequestSuccess(Call<String> call, String result);

    protected abstract void onRequestFail(Call<String> call, int code);

    /**
     * Set by RestClientBuilder.loading(...).
     */
    public void setLoading(Context context, boolean cancelable) {
        loadingContext = context;
        loadingCancelable = cancelable;
    }

    /**
     * Called by RestClient as the request is sent.
     */
    public void onStart() {
        if (loadingContext != null) {
            AVLoadingUtil.showLoading(loadingContext, loadingCancelable);
        }
        if (request != null) {
            request.onRequestStart();
        }
    }

    private void onEnd() {
        if (loadingContext != null) {
            AVLoadingUtil.stopLoading();
        }
        if (request != null) {
            request.onRequestEnd();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        onEnd();
        if (call.isCanceled()) {
            return;
        }
        if (response.isSuccessful()) {
            onRequestSuccess(call, response.body());
        } else {
            onRequestFail(call, response.code());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        onEnd();
        Log.w(TAG, "onFailure: " + call.request().url() + " " + t);
    }
}
