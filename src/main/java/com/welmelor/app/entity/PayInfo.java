/*
 * Holds the reply of placing a payment order; each payment channel uses its own field.
 */
package com.welmelor.app.entity;

/**
 * 下单支付的返回: 支付宝的签名串 sign, 微信的调起参数 callOrder, 银联的流水号 tn.
 */
public class PayInfo {
    private String sign;
    private String tn;
    /**
     * The WeChat parameters are a nested object, while the Alipay and UnionPay values are single
     * strings.
     */
    private CallOrderInfo callOrder;

    public String getSign() {
        return sign;
    }

    public String getTn() {
        return tn;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }
}
