package com.welmelor.app.entity;

/**
 * 购物车中的一项：specificationId 规格（sku）编号，num 数量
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
