/*
 * Activity base that builds its screen in onCreate from setLayout, then calls onBindView once the
 * content view exists. Messages posted to mHandler are routed to the overridable handleMessage,
 * and pending ones are dropped in onDestroy.
 */
package com.brirolor.code.mvp.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

/**
 * 界面基类：setLayout 给出布局（布局 id 或 View），onBindView 绑定视图；
 * mHandler 的消息交给 handleMessage。
 */
public abstract class BaseActivity extends PermissionBaseActivity {
    protected String TAG = getClass().getSimpleName();
    protected BaseActivity mInstance;
    /**
     * Created in the field initialiser, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    /** 布局 id（Integer）或 View */
    protected abstract Object setLayout();

    protected abstract void onBindView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        Object layout = setLayout();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            // Anything that is not a View is cast to Integer, so any other type throws
            // ClassCastException, and null throws NullPointerException on unboxing.
            setContentView((Integer) layout);
        }
        onBindView(savedInstanceState);
    }

    protected void handleMessage(Message msg) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message and callback, so none reaches handleMessage after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
