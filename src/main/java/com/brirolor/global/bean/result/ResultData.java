/*
 * Holds one parsed cloud reply with resultCode, msg, token and idnName as strings and a data field
 * whose type the caller picks.
 */
package com.brirolor.global.bean.result;

/**
 * A reply {"resultCode","msg","token","idnName","data"} of the smart-home cloud, data read as T.
 */
public class ResultData<T> {
    /**
     * Kept as a string, so compare it with equals rather than as a number.
     */
    private String resultCode;
    private String msg;
    private String token;
    private String idnName;
    /**
     * Stays null until set, for example when the reply carries no data.
     */
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdnName() {
        return idnName;
    }

    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
