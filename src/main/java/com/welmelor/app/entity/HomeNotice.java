/*
 * Holds only a home-page notice's text, which is read through its getter.
 */
package com.welmelor.app.entity;

/**
 * 首页公告
 */
public class HomeNotice {
    private String content;

    public String getContent() {
        return content;
    }
}
