package com.welmelor.app.entity;

/**
 * 是否设置过U币支付密码: check 为 "true" 或 "false".
 */
public class CheckUbPwd {
    private String check;

    public String getCheck() {
        return check;
    }
}
