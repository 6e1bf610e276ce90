/*
 * Holds a version update's number, level, notes and download address, all strings.
 */
package com.welmelor.app.entity;

/**
 * 版本更新：appvr 版本号，aleve 更新级别，vcontent 说明，vurl 下载地址
 */
public class Update {
    private String appvr;
    /**
     * aleve is a string, so any comparison of update levels is done on its text.
     */
    private String aleve;
    private String vcontent;
    private String vurl;

    public String getAppvr() {
        return appvr;
    }

    public String getAleve() {
        return aleve;
    }

    public String getVcontent() {
        return vcontent;
    }

    public String getVurl() {
        return vurl;
    }
}
