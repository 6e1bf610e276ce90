/*
 * Offers two ways to add a device: one button opens the gateway add/modify screen, the other the
 * infrared add screen. The guide closes itself after either choice.
 */
package com.welmelor.app.smarthome.activity;

import android.view.View;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

/**
 * 添加设备：选择添加智能网关（主机）或红外网关。
 */
public class EqAddGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eq_add_guide;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_dev);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View v) {
        // finish follows each start, so back from the add screen skips this guide.
        if (v.getId() == R.id.btn_add_guide_gateway) {
            startActivity(EqAddModifyActivity.class);
            finish();
        } else if (v.getId() == R.id.btn_add_guide_infrared) {
            startActivity(InfraredAddActivity.class);
            finish();
        }
    }
}
