/*
 * One entry of a socket's energy list: dayTime labels the day or month as a string and totalValue
 * holds the energy used.
 */
package com.brirolor.smarthome.bean;

/**
 * Energy of one day or month (kWh).
 */
public class SocketTotalElectricSub {
    private String dayTime;
    /**
     * A float, so totals summed over many entries can pick up small rounding errors.
     */
    private float totalValue;

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public float getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }
}
