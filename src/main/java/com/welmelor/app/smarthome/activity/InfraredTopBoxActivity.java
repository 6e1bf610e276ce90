/*
 * Supplies the set-top box remote's key layout to InfraredKeysActivity by overriding its hooks:
 * remote number 3, first key code 62, its key labels and its title.
 */
package com.welmelor.app.smarthome.activity;

import com.welmelor.app.R;

/**
 * 机顶盒遥控器（遥控器 3）的按键，键值 62–90（同 SmartInfraredTopBoxActivity）。
 */
public class InfraredTopBoxActivity extends InfraredKeysActivity {

    @Override
    protected int remoteNO() {
        return 3;
    }

    @Override
    protected int firstKey() {
        return 62;
    }

    @Override
    protected String[] keyNames() {
        // The 29 labels line up with codes 62–90 in array order, so "1" at index 15 pairs with 77.
        // Keep the array exactly this long and in this order, or later keys get the wrong codes.
        return new String[]{getString(R.string.close), getString(R.string.jin_yin), getString(R.string.up),
                getString(R.string.down), getString(R.string.left), getString(R.string.right), getString(R.string.que_ding),
                getString(R.string.ir_channel_minus), getString(R.string.ir_channel_plus), getString(R.string.vol_jian),
                getString(R.string.vol_jia), getString(R.string.shang_yi_shou), getString(R.string.xia_yi_shou),
                getString(R.string.home), getString(R.string.back), "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                getString(R.string.A), getString(R.string.B), getString(R.string.C), getString(R.string.D)};
    }

    @Override
    protected int titleRes() {
        return R.string.top_box;
    }
}
