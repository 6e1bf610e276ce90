/*
 * Base activity whose onCreate asks the subclass for its content, sets it, and only then calls
 * onBindView, so the views exist before they are bound. It also offers a typed findView and a
 * short toast helper.
 */
package com.brirolor.global.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

/**
 * Base of the brirolor activities: setLayout gives the content (a layout id or a View) and
 * onBindView fills it.
 */
public abstract class TcSwipeBackActivity extends PermissionBaseActivity {

    protected Activity mInstance;

    /**
     * Must return an Integer layout resource id or a View.
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // super.onCreate runs first, so the base classes are set up before the content is chosen.
        Object layout = setLayout();
        // Any value that is not an Integer goes through the View cast, and an object of another
        // type fails there.
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else {
            setContentView((View) layout);
        }
        onBindView(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast to the type the caller expects. A wrong type shows up as a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
