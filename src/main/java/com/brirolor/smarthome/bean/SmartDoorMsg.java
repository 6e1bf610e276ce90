package com.brirolor.smarthome.bean;

/**
 * 门锁的一条开锁记录。
 */
public class SmartDoorMsg {

    /** 开锁时间 yyyy-MM-dd HH:mm:ss */
    private String openTime;
    /** 开锁所用钥匙的标签 */
    private String label;

    public String getOpenTime() {
        return openTime;
    }

    public String getLabel() {
        return label;
    }
}
