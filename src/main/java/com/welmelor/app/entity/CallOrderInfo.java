/*
 * Holds six string fields, from app id to sign, each read through a getter; nothing here sets
 * them.
 */
package com.welmelor.app.entity;

/**
 * 调起微信支付的参数 (服务器统一下单后返回).
 */
public class CallOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string like the other fields, not as a number.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
