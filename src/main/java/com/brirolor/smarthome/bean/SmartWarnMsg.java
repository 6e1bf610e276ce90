package com.brirolor.smarthome.bean;

/**
 * An alarm record of a host: which device, what and when.
 */
public class SmartWarnMsg {
    private String deviceName;
    private String content;
    private String warnTime;

    public String getDeviceName() {
        return deviceName;
    }

    public String getContent() {
        return content;
    }

    public String getWarnTime() {
        return warnTime;
    }
}
