/*
 * Holds a bottom navigation entry: its name, its target, and its selected and unselected icon
 * paths, all read-only strings.
 */
package com.welmelor.app.entity;

/**
 * 底部导航：name 名称（首页/我的/家庭/购物车按名称识别），newUrl 功能或页面地址（"unlock"、"http…"、"/路由"），
 * logo 选中图标，unlogo 未选中图标（相对 idnName 的路径）
 */
public class Navigation {
    private String name;
    private String newUrl;
    private String logo;
    /**
     * logo and unlogo are separate paths, so the caller picks one by the tab's selected state.
     */
    private String unlogo;

    public String getName() {
        return name;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public String getLogo() {
        return logo;
    }

    public String getUnlogo() {
        return unlogo;
    }
}
