package com.brirolor.smarthome.bean;

/**
 * Last set temperature and mode of an air unit, kept on the phone.
 */
public class AirBean {
    private int temp;
    private int mode;

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
