/*
 * Supplies the TV remote's key layout to InfraredKeysActivity by overriding its hooks: remote
 * number 2, the first key code, the key labels and the screen title.
 */
package com.welmelor.app.smarthome.activity;

import com.welmelor.app.R;

/**
 * 电视遥控器（遥控器 2）的按键，键值 36–61（同 SmartInfraredTVActivity）。
 */
public class InfraredTVActivity extends InfraredKeysActivity {

    @Override
    protected int remoteNO() {
        return 2;
    }

    @Override
    protected int firstKey() {
        return 36;
    }

    @Override
    protected String[] keyNames() {
        // The 26 labels line up with codes 36–61 in array order, so "1" at index 11 pairs with 47.
        // Adding, removing or moving a label shifts the code of every later key.
        return new String[]{getString(R.string.close), getString(R.string.jin_yin), getString(R.string.up),
                getString(R.string.down), getString(R.string.left), getString(R.string.right), getString(R.string.que_ding),
                getString(R.string.ir_channel_minus), getString(R.string.ir_channel_plus), getString(R.string.vol_jian),
                getString(R.string.vol_jia), "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", getString(R.string.back),
                getString(R.string.A), getString(R.string.B), getString(R.string.C), getString(R.string.D)};
    }

    @Override
    protected int titleRes() {
        return R.string.dian_shi;
    }
}
