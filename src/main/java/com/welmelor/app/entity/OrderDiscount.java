package com.welmelor.app.entity;

/**
 * 支付方式的优惠活动, 显示在该支付方式下 (见 PayType.setDiscount).
 */
public class OrderDiscount {
    /** 支付方式: 2 支付宝, 3 微信, 4 银联, 5 U币 */
    private String payType;
    private String title;

    public String getPayType() {
        return payType;
    }

    public String getTitle() {
        return title;
    }
}
