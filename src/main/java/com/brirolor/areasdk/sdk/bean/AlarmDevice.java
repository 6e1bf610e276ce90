/*
 * Extends Device with three alarm settings held as plain ints: intoDelay and alarmDelay, in
 * seconds, and alarmType. The setters store any value, negative ones included, without checks.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 报警设备: a device with its alarm settings (delays in seconds).
 */
public class AlarmDevice extends Device {
    private int intoDelay;
    private int alarmDelay;
    private int alarmType;

    public int getIntoDelay() {
        return intoDelay;
    }

    public void setIntoDelay(int intoDelay) {
        this.intoDelay = intoDelay;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }
}
