/*
 * Holds a home-page function icon's name, logo path and target, all read-only strings.
 */
package com.welmelor.app.entity;

/**
 * 首页功能图标：name 名称，logo 图标路径，newUrl 功能键（Constants.MAIN_FUNCTION_*）或页面地址
 */
public class HomeIcon {
    private String name;
    private String logo;
    /**
     * newUrl holds either a function key or a page address, so callers must work out which kind it
     * is.
     */
    private String newUrl;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getNewUrl() {
        return newUrl;
    }
}
