/*
 * Parses a raw string response into a ResultData through JsonUtil and sends it to the caller's
 * onSuccess or onFail. A resultCode of exactly "0" delivers the data. A parse failure gives code
 * -4, and a transport error code from RequestCallbacks is passed on as its decimal string.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.util.JsonUtil;
import com.welmelor.common.util.Utils;

import retrofit2.Call;

/**
 * 回调，主要是针对ResultData格式的解析
 *
 */
public abstract class ResultDataCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultDataCallBack";
    private Class<T> mClass; //需要转换的对象Class字节码

    public abstract void onSuccess(T data);
    public abstract void onFail(String code, String msg);

    public ResultDataCallBack(IRequest request, Class<T> cls) {
        super(request, null, null);
        mClass = cls;
    }
    public ResultDataCallBack(Class<T> cls) {
        super(null, null, null);
        mClass = cls;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String result) {
        ResultData<T> resultData = JsonUtil.toResultData(result, mClass);
        if (resultData != null) {
            String code = resultData.getResultCode();
            // Any other code goes to onFail only when Utils.isState rejects it. For codes it
            // accepts, neither callback runs, so the caller hears nothing.
            if (code.equals("0")) {
                onSuccess(resultData.getData());
            } else {
                //Utils.isState 认可的码不回调
                if (!Utils.isState(code)) {
                    Log.e(TAG, "result false");
                    onFail(resultData.getResultCode(), resultData.getMsg());
                }

            }
        } else {
            Log.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int code) {

        onFail(String.valueOf(code), "Request Fail");
    }
}
