package com.welmelor.common.okhttp.callback;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调，均在主线程：onBefore → onSuccess 或 onError → onAfter。
 * 返回体按子类声明的泛型类型 T 解析。
 */
public abstract class JsonCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * @param response null when no response arrived (network failure or a cancelled call)
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * @param t null when the request failed
     * @param e null when the request succeeded
     */
    public void onAfter(T t, Exception e) {
    }

    /**
     * Parses the body as the type argument this callback was declared with.
     */
    public T convertSuccess(String body) {
        Type type = String.class;
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return JsonConvert.fromJson(body, type);
    }
}
