/*
 * Holds a reply whose data is a list of T, next to the code, message, token and idnName strings.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * A reply {"resultCode","msg","token","idnName","data":[...]} of the smart-home cloud; code holds
 * its resultCode.
 */
public class ResultList<T> {
    /**
     * A string like the resultCode of ResultData, so compare it with equals.
     */
    private String code;
    private String msg;
    private String token;
    private String idnName;
    /**
     * Null until set, so check it before iterating.
     */
    private List<T> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
