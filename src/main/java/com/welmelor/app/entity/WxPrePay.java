/*
 * Holds the prepay parameters sent to the server with a payment request. It has setters only,
 * because it is built, filled and then serialized, never read back.
 */
package com.welmelor.app.entity;

/**
 * 预支付参数, 随支付请求以 JSON 发给服务器 (见 PayUtils.getWxPrePay).
 */
public class WxPrePay {
    private String ip;
    /** 金额, 单位分 */
    private String total_fee;
    private String trade_type;
    private String app;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
