/*
 * Holds only a merchant promotion's name, which is read through its getter.
 */
package com.welmelor.app.entity;

/**
 * 商家促销活动
 */
public class HomePromotion {
    private String promotionName;

    public String getPromotionName() {
        return promotionName;
    }
}
