/*
 * Holds only a community's name, which is read through its getter.
 */
package com.welmelor.app.entity;

/**
 * 小区（按名称列出）
 */
public class Community {
    private String name;

    public String getName() {
        return name;
    }
}
