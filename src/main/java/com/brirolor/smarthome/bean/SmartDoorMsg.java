package com.brirolor.smarthome.bean;

/**
 * An opening record of a smart door lock.
 */
public class SmartDoorMsg {
    private String content;
    private String openTime;

    public String getContent() {
        return content;
    }

    public String getOpenTime() {
        return openTime;
    }
}
