package com.welmelor.common.entity;

/**
 * 接口返回：{"resultCode", "msg", "data": 对象}
 */
public class ResultObj<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }
}
