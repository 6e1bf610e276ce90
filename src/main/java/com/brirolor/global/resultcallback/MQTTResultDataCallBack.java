/*
 * Turns the raw string reply of the IoT service into one callback. The body is parsed into
 * MQTTResultData with the caller's class; code 0 hands the data to onSuccess, and any other code,
 * an unparseable body or an HTTP failure ends in onFail with a string code. Subclasses implement
 * both callbacks, and the constructors differ only in whether an IRequest goes to the base class.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.MQTTResultData;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;

/**
 * 回调，针对 IoT 控制服务 {"code","msg","data"} 的解析: code 0 calls onSuccess(data), another code
 * onFail(code, msg), an unreadable body onFail("-4", "Request Fail"), an HTTP error onFail(status).
 */
public abstract class MQTTResultDataCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "MQTTResultDataCallBack";
    /**
     * Class token for the data type, needed because T is erased at runtime.
     */
    private final Class<T> mClass;

    public abstract void onSuccess(T data);

    public abstract void onFail(String code, String msg);

    public MQTTResultDataCallBack(IRequest request, Class<T> cls) {
        super(request, null, null);
        mClass = cls;
    }

    public MQTTResultDataCallBack(Class<T> cls) {
        super(null, null, null);
        mClass = cls;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String result) {
        MQTTResultData<T> resultData = JsonUtil.toMQTTResultData(result, mClass);
        // A body that cannot be parsed gets code -4, which keeps it apart from the service's own
        // codes.
        if (resultData == null) {
            LogUtil.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        } else if (resultData.getCode() == 0) {
            // The data may be null if the reply had none.
            onSuccess(resultData.getData());
        } else {
            onFail(String.valueOf(resultData.getCode()), resultData.getMsg());
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int code) {
        // The code handed over by the base class becomes the string code; for example 500 gives
        // onFail("500", "Request Fail").
        onFail(String.valueOf(code), "Request Fail");
    }
}
