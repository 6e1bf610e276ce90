package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 主机下的房间；设备以 roomId 归属于它。
 */
public class ControlRoom implements Serializable {

    private static final long serialVersionUID = 2214930375118457901L;

    private String id;
    private String name;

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
}
