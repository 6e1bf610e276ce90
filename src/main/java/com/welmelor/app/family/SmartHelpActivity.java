/*
 * Help screen that sets only its title bar text; all other content comes from the layout, and
 * there is no data to load.
 */
package com.welmelor.app.family;

import com.welmelor.app.R;
import com.welmelor.app.activity.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class SmartHelpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_help;
    }

    @Override
    protected void initView() {
        initTitle();
    }

    private void initTitle() {
        TitleBar titlebar = findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.help);
    }

    @Override
    protected void initData() {

    }
}
