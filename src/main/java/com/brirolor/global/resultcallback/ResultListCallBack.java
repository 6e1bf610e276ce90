/*
 * Same dispatch as the ResultData callback, but for list responses: JsonUtil.toResultList turns
 * the data array into a List of the given class before onSuccess gets it.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.util.JsonUtil;
import com.welmelor.common.util.Utils;

import java.util.List;

import retrofit2.Call;

/**
 * 回调，主要是针对ResultList格式的解析
 *
 */
public abstract class ResultListCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultListCallBack";
    private Class<T> mClass; //需要转换的对象Class字节码

    public abstract void onSuccess(List<T> data);

    public abstract void onFail(String code, String msg);

    public ResultListCallBack(IRequest request, Class<T> cls) {
        super(request, null, null);
        mClass = cls;
    }

    public ResultListCallBack(Class<T> cls) {
        super(null, null, null);
        mClass = cls;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String result) {
        ResultList<T> resultData = JsonUtil.toResultList(result, mClass);
        // A null result means the text was not a JSON object; it is reported as code -4 and the
        // method returns early.
        if (resultData == null) {
            LogUtil.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
            return;
        }
        String code = resultData.getCode();
        // Only the exact string "0" counts as success. Other codes reach onFail unless
        // Utils.isState accepts them, in which case no callback runs.
        if (code.equals("0")) {
            onSuccess(resultData.getData());
        } else {
            //Utils.isState 认可的码不回调
            if (!Utils.isState(code)) {
                LogUtil.e(TAG, "result false");
                onFail(resultData.getCode(), resultData.getMsg());
            }

        }

    }

    @Override
    protected void onRequestFail(Call<String> call, int code) {

        // The int code from RequestCallbacks becomes a string, so 500 turns into "500" and both
        // failure paths share one signature.
        onFail(String.valueOf(code), "Request Fail");
    }
}
