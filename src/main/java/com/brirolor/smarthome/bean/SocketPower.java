package com.brirolor.smarthome.bean;

/**
 * A power reading of a metered socket: time (ms) and watts.
 */
public class SocketPower {
    private long recordTime;
    private float recordValue;

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public float getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(float recordValue) {
        this.recordValue = recordValue;
    }
}
