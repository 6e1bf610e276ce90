/*
 * Holds only a merchant coupon's name, which is read through its getter.
 */
package com.welmelor.app.entity;

/**
 * 商家优惠券
 */
public class HomeDiscount {
    private String name;

    public String getName() {
        return name;
    }
}
