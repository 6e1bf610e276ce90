/*
 * Carries a single name field, exposed through a getter only.
 */
package com.welmelor.app.entity;

/**
 * 省份（或城市）名称
 */
public class BaseProvinces {
    private String name;

    public String getName() {
        return name;
    }
}
