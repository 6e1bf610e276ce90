package com.brirolor.smarthome.bean;

/**
 * 主机的一条报警记录。
 */
public class SmartWarnMsg {

    /** 报警时间 yyyy-MM-dd HH:mm:ss */
    private String warnTime;
    /** 报警设备名称 */
    private String devName;
    private String content;

    public String getWarnTime() {
        return warnTime;
    }

    public String getDevName() {
        return devName;
    }

    public String getContent() {
        return content;
    }
}
