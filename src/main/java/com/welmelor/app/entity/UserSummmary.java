/*
 * Holds only the user's page links, grouped in one LinkUrls object.
 */
package com.welmelor.app.entity;

/**
 * 用户概况中的页面链接.
 */
public class UserSummmary {
    private LinkUrls linkUrls;

    public LinkUrls getLinkUrls() {
        return linkUrls;
    }
}
