/*
 * Supplies the air conditioner's remote number 1, first key 1 and 35 key names to the shared key
 * grid.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;

import com.welmelor.app.R;

/**
 * 空调遥控器（遥控器 1）的按键：1 关，2–16 制冷 16–30℃，17–31 制热 16–30℃，32 扫风，33 风速，
 * 34 A，35 B（同 InfraredAirCtrlActivity 发送的键值）。
 */
public class InfraredAirActivity extends InfraredKeysActivity {

    /** 各按键名称，键值自 1 起 */
    static String[] keyNames(Context c) {
        // Index is key minus 1. Cooling t lands at t - 15 and heating t at t, so cooling 16℃ is
        // index 1 (key 2) and heating 30℃ is index 30 (key 31), leaving indexes 31–34 for keys
        // 32–35.
        String[] names = new String[35];
        names[0] = c.getString(R.string.close);
        for (int t = 16; t <= 30; t++) {
            names[t - 15] = c.getString(R.string.cold) + t + "℃";
            names[t] = c.getString(R.string.hot) + t + "℃";
        }
        names[31] = c.getString(R.string.sao_feng);
        names[32] = c.getString(R.string.feng_su);
        names[33] = c.getString(R.string.A);
        names[34] = c.getString(R.string.B);
        return names;
    }

    @Override
    protected int remoteNO() {
        return 1;
    }

    @Override
    protected int firstKey() {
        return 1;
    }

    @Override
    protected String[] keyNames() {
        return keyNames(this);
    }

    @Override
    protected int titleRes() {
        return R.string.kong_tiao;
    }
}
