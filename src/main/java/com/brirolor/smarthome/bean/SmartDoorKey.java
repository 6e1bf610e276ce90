package com.brirolor.smarthome.bean;

/**
 * 门锁上的一把钥匙（密码、指纹、卡），标签可改。
 */
public class SmartDoorKey {

    private String pwdId;
    private String label;

    public String getPwdId() {
        return pwdId;
    }

    public String getLabel() {
        return label;
    }
}
