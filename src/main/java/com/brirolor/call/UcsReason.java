/*
 * Immutable pair of an SDK reason code and its message; getReason boxes the int, so it never
 * returns null.
 */
package com.brirolor.call;

/**
 * 云对讲事件的原因：reason 为 SDK 的原因码（如 300212 对方忙），msg 为说明
 */
public class UcsReason {
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public Integer getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
