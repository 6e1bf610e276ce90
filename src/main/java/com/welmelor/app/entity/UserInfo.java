/*
 * Holds a user's id, phone, room, asset balances and counts, and order summary, all read-only.
 * Counts of packets, coupons and cards and the expiring totals are ints that default to 0.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 用户资产与订单概况
 */
public class UserInfo {
    private String id;
    private String tel;
    private String roomId;
    /**
     * ucount is a double while ucore is a string, so the two balances need different handling.
     */
    private double ucount;
    private String ucore;
    private int packetCount;
    private int couponCount;
    private int cardCount;
    private int expireCoupon;
    private int expireRedpocket;
    /**
     * Holds the red packets to remind the user about, next to the bare expiring count.
     */
    private List<RedPacket> redpocketReminds;
    /**
     * The order totals are a nested object rather than fields of their own.
     */
    private OrderCount orderCount;

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getRoomId() {
        return roomId;
    }

    public double getUcount() {
        return ucount;
    }

    public String getUcore() {
        return ucore;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public int getCardCount() {
        return cardCount;
    }

    public int getExpireCoupon() {
        return expireCoupon;
    }

    public int getExpireRedpocket() {
        return expireRedpocket;
    }

    public List<RedPacket> getRedpocketReminds() {
        return redpocketReminds;
    }

    public OrderCount getOrderCount() {
        return orderCount;
    }
}
