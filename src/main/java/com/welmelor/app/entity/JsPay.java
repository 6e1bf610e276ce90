/*
 * Holds the order that the web page asks the app to pay: order number and id, price, order type,
 * the pages to open on success or failure, and a payAgain flag. Every field has both a getter and
 * a setter, so the object can be filled from JSON or edited before it is passed on.
 */
package com.welmelor.app.entity;

/**
 * 网页发起支付时传来的订单 (JavaScriptInterface.callPay 的 JSON, 也是 PayActivity 的 "callPay" 参数).
 */
public class JsPay {
    private String orderNum;
    private String orderId;
    /**
     * The price is a string, so any conversion into another unit needs parsing first.
     */
    private String price;
    /** 订单类型, "ub" 为U币充值 */
    private String type;
    /**
     * Both result pages are kept as plain strings and are not checked here.
     */
    private String successUrl;
    private String failUrl;
    /**
     * As a primitive, payAgain is false unless it is set.
     */
    private boolean payAgain;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getFailUrl() {
        return failUrl;
    }

    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    public boolean isPayAgain() {
        return payAgain;
    }

    public void setPayAgain(boolean payAgain) {
        this.payAgain = payAgain;
    }
}
