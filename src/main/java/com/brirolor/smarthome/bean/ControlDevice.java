package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A controllable device of a host: id, name, room, type (DeviceType), unit code, switch state
 * (on/off, a percentage or a packed state), a core value (e.g. a set temperature) and the URL
 * that switches it over the cloud.
 */
public class ControlDevice implements Serializable {
    private String id;
    private String name;
    private int roomId;
    private int type;
    private int unitCode;
    private int switchState;
    private int coreParamvalue;
    private String control_url;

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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getCoreParamvalue() {
        return coreParamvalue;
    }

    public void setCoreParamvalue(int coreParamvalue) {
        this.coreParamvalue = coreParamvalue;
    }

    public String getControl_url() {
        return control_url;
    }

    @Override
    public String toString() {
        return "ControlDevice{id=" + id + ", name=" + name + ", type=" + type + ", switchState=" + switchState + "}";
    }
}
