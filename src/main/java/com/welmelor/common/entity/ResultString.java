package com.welmelor.common.entity;

/**
 * 接口返回：{"resultCode", "msg", "data": 字符串}
 */
public class ResultString extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
