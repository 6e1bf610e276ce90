package com.welmelor.app.activity;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * The older activity base: a log tag and toasts. Subclasses set their own content view.
 */
public abstract class AbsActivity extends AppCompatActivity {
    protected String TAG = this.getClass().getSimpleName();

    protected void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    protected void showToast(int resId) {
        ToastUtils.showShort(resId);
    }
}
