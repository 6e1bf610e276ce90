/*
 * Turns a raw string response into a ResultData2 through JsonUtil and sends it to one of two
 * abstract callbacks that the caller implements. A parsed State of true hands the Data payload to
 * onSuccess. Everything else reaches onFail with a string code and a message: a false State, a
 * parse failure, a transport failure or an error code from RequestCallbacks.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;

/**
 * 回调，主要是针对Result2格式的解析
 *
 * 当解析结果为空, 会回调onFail(-4,"Request Fail")
 * 当请求结果State 为false , 会回调onFail(-1,msg)
 * 当请求结果State 为true , 会回调onSuccess(data)
 *
 */
public abstract class ResultData2CallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultData2CallBack";
    /**
     * Target type for the Data payload; String.class keeps the payload as raw JSON text.
     */
    private Class<T> mClass; //需要转换的对象Class字节码

    public abstract void onSuccess(T data);

    public abstract void onFail(String code, String msg);

    public ResultData2CallBack(IRequest request, Class<T> cls) {
        super(request, null, null);
        mClass = cls;
    }

    public ResultData2CallBack(Class<T> cls) {
        super(null, null, null);
        mClass = cls;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String result) {
        ResultData2<T> resultData = JsonUtil.toResultData2(result, mClass);
        if (resultData != null) {
            if (resultData.isState()) {
                onSuccess(resultData.getData());
            } else {
                Log.e(TAG, "result false");
                onFail(String.valueOf(-1), resultData.getMsg());
            }
        } else {
            Log.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Calls the base handler first, then reports the failure with code -1, the same code used
        // for a false State.
        super.onFailure(call,t);
        LogUtil.e(TAG, "onFailure");
        onFail("-1", "Request Fail");
    }

    @Override
    protected void onRequestFail(Call<String> call, int code) {

        onFail(String.valueOf(code), "Request Fail");
    }
}
