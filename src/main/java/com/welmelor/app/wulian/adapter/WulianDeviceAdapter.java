package com.welmelor.app.wulian.adapter;

import android.app.Activity;

import com.welmelor.app.family.adapter.SmartDeviceAdapter;

/**
 * 网关设备列表, the same list as {@link SmartDeviceAdapter}.
 */
public class WulianDeviceAdapter extends SmartDeviceAdapter {
    public WulianDeviceAdapter(Activity activity) {
        super(activity);
    }
}
