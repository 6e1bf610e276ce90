/*
 * Fills SmartInfraredKeysActivity for a custom remote whose code range and title both depend on
 * one intent flag.
 */
package com.welmelor.app.smarthome.activity;

import com.welmelor.app.R;

/**
 * 主机的自定义红外设备（类型 44、45，extra "isCustom1" 区分）：24 个按键，自定义1 键值 114–137，
 * 自定义2 键值 138–161，同 InfraredCustom1Activity / InfraredCustom2Activity。
 */
public class SmartInfraredCustomActivity extends SmartInfraredKeysActivity {

    private boolean isCustom1() {
        // A missing extra counts as custom 1.
        return getIntent().getBooleanExtra("isCustom1", true);
    }

    @Override
    protected int firstKey() {
        return isCustom1() ? 114 : 138;
    }

    @Override
    protected String[] keyNames() {
        String[] names = new String[24];
        for (int i = 0; i < names.length; i++) {
            // Labels are just "1" to "24", so on custom 2 the cell labelled "1" sends 138 and "24"
            // sends 161.
            names[i] = String.valueOf(i + 1);
        }
        return names;
    }

    @Override
    protected int titleRes() {
        return isCustom1() ? R.string.custom1 : R.string.custom2;
    }
}
