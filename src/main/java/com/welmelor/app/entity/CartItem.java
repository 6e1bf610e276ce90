/*
 * Holds the quantity num of one cart specification, as an item of the list the web page sends.
 */
package com.welmelor.app.entity;

/**
 * 购物车中一个规格的数量 (网页 callRefreshCart 传来的列表项).
 */
public class CartItem {
    private int specificationId;
    private int num;

    public int getSpecificationId() {
        return specificationId;
    }

    public int getNum() {
        return num;
    }
}
