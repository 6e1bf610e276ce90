/*
 * Read-only city record: name and fzm have getters and no setters.
 */
package com.welmelor.common.entity;

/**
 * 城市，fzm 为首字母分组
 */
public class City {
    private String name;
    private String fzm;

    public String getName() {
        return name;
    }

    public String getFzm() {
        return fzm;
    }
}
