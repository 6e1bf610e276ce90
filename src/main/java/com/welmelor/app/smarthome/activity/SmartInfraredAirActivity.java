/*
 * Fills SmartInfraredKeysActivity for an air conditioner: codes start at 1 and the labels come
 * from InfraredAirActivity's static list, so both screens share one key order.
 */
package com.welmelor.app.smarthome.activity;

import com.welmelor.app.R;

/**
 * 主机的空调红外设备（类型 40）：键值同 InfraredAirActivity。
 */
public class SmartInfraredAirActivity extends SmartInfraredKeysActivity {

    @Override
    protected int firstKey() {
        return 1;
    }

    @Override
    protected String[] keyNames() {
        return InfraredAirActivity.keyNames(this);
    }

    @Override
    protected int titleRes() {
        return R.string.kong_tiao;
    }
}
