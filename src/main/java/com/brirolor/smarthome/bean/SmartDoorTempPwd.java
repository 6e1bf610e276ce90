package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A temporary password of a smart door lock: the password, from when and for how long (hours)
 * it is valid, how many uses are left, and its state.
 */
public class SmartDoorTempPwd implements Serializable {
    private String pwdID;
    private String tempPWD;
    private String effectTime;
    private double effectiveTime;
    private int effectiveNum;
    private double state;

    public String getPwdID() {
        return pwdID;
    }

    public String getTempPWD() {
        return tempPWD;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public double getEffectiveTime() {
        return effectiveTime;
    }

    public int getEffectiveNum() {
        return effectiveNum;
    }

    public double getState() {
        return state;
    }
}
