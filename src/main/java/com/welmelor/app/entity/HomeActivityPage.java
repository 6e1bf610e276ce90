/*
 * Holds the activity-page settings for the home screen: two URL strings, a heading string and a
 * show flag, each read and written only through its plain getter and setter, with no checks.
 */
package com.welmelor.app.entity;

public class HomeActivityPage {
    private String activePageNewUrl;
    /**
     * This is a primitive, so it reads false until setActivePageShow is called, while the three
     * string fields start as null.
     */
    private boolean activePageShow;
    private String activePageHead;
    private String activePageUrl;

    public String getActivePageNewUrl() {
        return activePageNewUrl;
    }

    public void setActivePageNewUrl(String activePageNewUrl) {
        this.activePageNewUrl = activePageNewUrl;
    }

    public boolean isActivePageShow() {
        return activePageShow;
    }

    public void setActivePageShow(boolean activePageShow) {
        this.activePageShow = activePageShow;
    }

    public String getActivePageHead() {
        return activePageHead;
    }

    public void setActivePageHead(String activePageHead) {
        this.activePageHead = activePageHead;
    }

    public String getActivePageUrl() {
        return activePageUrl;
    }

    public void setActivePageUrl(String activePageUrl) {
        this.activePageUrl = activePageUrl;
    }
}
