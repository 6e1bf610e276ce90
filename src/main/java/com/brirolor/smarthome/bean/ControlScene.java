package com.brirolor.smarthome.bean;

/**
 * A scene of a host; active marks the one running now.
 */
public class ControlScene {
    private String id;
    private String name;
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
