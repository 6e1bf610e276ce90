package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 门锁的一个临时密码。
 */
public class SmartDoorTempPwd implements Serializable {

    private static final long serialVersionUID = -6088205736429941537L;

    private String pwdID;
    private String tempPWD;
    /** 生效时间 yyyy/MM/dd HH:mm:ss */
    private String effectTime;
    /** 有效时长（分钟） */
    private double effectiveTime;
    /** 剩余可用次数 */
    private int effectiveNum;
    /** 1 待生效 2 生效中 3 已失效 4 异常 */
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
