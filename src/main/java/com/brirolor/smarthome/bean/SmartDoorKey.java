package com.brirolor.smarthome.bean;

/**
 * A key (password, card or fingerprint) of a smart door lock.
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
