/*
 * Holds one slot of a home-page section: its number, image, link, flash-sale countdown and the
 * products shown in it.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 首页栏目中的一个位置：vid 编号，url 图片，linkUrl 链接，countDown 秒杀剩余毫秒，tradeList 商品
 */
public class HomeViewPoses {
    private int vid;
    private String url;
    private String linkUrl;
    /**
     * countDown is a long because it counts milliseconds, which can go past the int range.
     */
    private long countDown;
    /**
     * tradeList reuses HomeTrade, so each product in the slot carries its own cart quantity.
     */
    private List<HomeTrade> tradeList;

    public int getVid() {
        return vid;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getCountDown() {
        return countDown;
    }

    public List<HomeTrade> getTradeList() {
        return tradeList;
    }
}
