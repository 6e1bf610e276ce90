/*
 * Holds a reply whose outcome is a boolean flag rather than a code, together with a message and
 * typed data.
 */
package com.brirolor.global.bean.result;

/**
 * A reply {"State","Msg","Data"}, data read as T.
 */
public class ResultData2<T> {
    /**
     * Java's default of false stands until it is set, so a flag that is never filled reads as
     * failure.
     */
    private boolean state;
    private String msg;
    private T data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
