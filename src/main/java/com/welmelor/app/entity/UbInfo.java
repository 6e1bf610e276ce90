/*
 * Holds the balance ubye as a string, which is read through its getter.
 */
package com.welmelor.app.entity;

/**
 * U币账户: ubye 为余额.
 */
public class UbInfo {
    private String ubye;

    public String getUbye() {
        return ubye;
    }
}
