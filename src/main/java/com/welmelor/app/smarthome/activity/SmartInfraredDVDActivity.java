/*
 * Fills SmartInfraredKeysActivity for a DVD player: codes start at 91, the labels follow the
 * player's keys, and the dvd string is the title when the device has no name.
 */
package com.welmelor.app.smarthome.activity;

import com.welmelor.app.R;

/**
 * 主机的 DVD 红外设备（类型 42）：键值 91–113，同 InfraredDVDActivity。
 */
public class SmartInfraredDVDActivity extends SmartInfraredKeysActivity {

    @Override
    protected int firstKey() {
        return 91;
    }

    @Override
    protected String[] keyNames() {
        // The 23 labels cover 91–113 in array order; eject at index 7 sends 98. Keep the array
        // exactly this long and in this order.
        return new String[]{getString(R.string.close), getString(R.string.jin_yin), getString(R.string.up),
                getString(R.string.down), getString(R.string.left), getString(R.string.right), getString(R.string.que_ding),
                getString(R.string.chu_cang), getString(R.string.vol_jian), getString(R.string.vol_jia),
                getString(R.string.sheng_dao), getString(R.string.zan_ting), getString(R.string.bo_fang),
                getString(R.string.ting_zhi), getString(R.string.back), getString(R.string.shang_yi_shou),
                getString(R.string.kuai_tui), getString(R.string.kuai_jin), getString(R.string.xia_yi_shou),
                getString(R.string.A), getString(R.string.B), getString(R.string.C), getString(R.string.D)};
    }

    @Override
    protected int titleRes() {
        return R.string.dvd;
    }
}
