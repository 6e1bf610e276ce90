/*
 * UHome reply carrying one typed object, with code and message in place of Result's resultCode and
 * msg.
 */
package com.welmelor.common.entity.uhome;

/**
 * UHome 接口返回：{"code": 数字, "message", "data": 对象}
 */
public class ResultObjNew<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString.
        return "ResultObjNew{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
