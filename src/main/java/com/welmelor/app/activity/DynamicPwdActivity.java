/*
 * Shows a door password passed in the bundle under "pwd" and copies it to the clipboard when the
 * copy view is tapped. initBundle fills the field and initView puts it on screen.
 */
package com.welmelor.app.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

/**
 * 动态密码：显示门口机的开门密码（bundle 的 "pwd"），可复制。
 */
public class DynamicPwdActivity extends BaseActivity {
    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A null bundle leaves pwd null.
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.dynamic_pwd);
        TextView tv_pwd = findViewById(R.id.tv_pwd);
        tv_pwd.setText(pwd);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View v) {
        // Only the copy view is handled, and other clicks do nothing.
        if (v.getId() == R.id.tv_pwd_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the same string that initView displayed, then confirms with a toast.
            cmb.setText(pwd);
            showToast(R.string.copy_success);
        }
    }
}
