package com.brirolor.smarthome.bean;

/**
 * Energy a metered socket used in a period (kWh).
 */
public class SocketUseElectric {
    private float totalValue;

    public float getTotalValue() {
        return totalValue;
    }
}
