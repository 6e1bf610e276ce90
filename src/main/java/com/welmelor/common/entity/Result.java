/*
 * Base reply type extended by ResultList, ResultObj and ResultString; both fields are read through
 * getters only.
 */
package com.welmelor.common.entity;

/**
 * 接口返回：{"resultCode", "msg"}
 */
public class Result {
    private String resultCode;
    private String msg;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }
}
