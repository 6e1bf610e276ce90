package com.brirolor.smarthome.bean;

/**
 * 主机上的场景。
 */
public class ControlScene {

    private String id;
    private String name;
    /** 是否为最近启动的场景 */
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }
}
