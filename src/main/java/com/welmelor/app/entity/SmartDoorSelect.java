/*
 * Holds one maker or model choice as an id and name pair.
 */
package com.welmelor.app.entity;

/**
 * 智能门锁的厂家或型号（添加门锁时选择）
 */
public class SmartDoorSelect {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
