/*
 * Carries a single city name in the field text, exposed through a getter only.
 */
package com.welmelor.app.entity;

/**
 * 城市：text 为城市名
 */
public class BaseCities {
    private String text;

    public String getText() {
        return text;
    }
}
