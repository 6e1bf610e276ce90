/*
 * Holds one order line's name, quantity and price, all kept as strings.
 */
package com.welmelor.app.entity;

/**
 * 订单中的一个商品: 名称, 数量, 价格.
 */
public class OrderInfo {
    private String name;
    private String num;
    private String price;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
