/*
 * A room with a string id and a name, Serializable so it can be put into an Intent or Bundle.
 * ControlDevice refers to rooms through an int roomId, so matching the two needs a conversion.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A room of a host.
 */
public class ControlRoom implements Serializable {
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
