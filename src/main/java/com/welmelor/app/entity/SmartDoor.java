/*
 * Holds a user-added smart door lock: its id, name, maker, model, gateway and code, all read-only
 * strings.
 */
package com.welmelor.app.entity;

/**
 * 用户添加的智能门锁：cs_name 厂家名，model 型号名，wg 网关，code 编码
 */
public class SmartDoor {
    private String id;
    private String name;
    /**
     * The name cs_name keeps its underscore, matching the getter getCs_name.
     */
    private String cs_name;
    private String model;
    private String wg;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCs_name() {
        return cs_name;
    }

    public String getModel() {
        return model;
    }

    public String getWg() {
        return wg;
    }

    public String getCode() {
        return code;
    }
}
