/*
 * Base for borderless dialogs. On creation it builds the root view from the subclass's
 * setRootLayout, sets it as content, fills the shared title, and then calls initViews followed by
 * initListeners with the same root. The close icon cancels the dialog. checkControllingEquipment
 * lets subclasses stop when no machine is being controlled.
 */
package com.brirolor.smarthome.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.code.R;
import com.brirolor.util.ControllingMachineHolder;

/**
 * 通用弹窗
 */
public abstract class CommonDialog extends Dialog {
    /**
     * Kept for inflating layouts and showing toasts.
     */
    protected final Context CONTEXT;
    protected View rootView;

    protected TextView tv_dialog_title;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog_No_Border);
        this.CONTEXT = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener(rootView);
    }

    private void initView() {
        // Accepts a ready View or a layout resource id; anything else throws, so a misconfigured
        // subclass fails the first time the dialog is created.
        Object layout = setRootLayout();
        if (layout instanceof View) {
            rootView = (View) layout;
        } else if (layout instanceof Integer) {
            // With a null parent, attachToRoot has no effect and the inflated view itself is
            // returned.
            rootView = LayoutInflater.from(CONTEXT).inflate((Integer) layout, null, true);
        } else {
            throw new RuntimeException("setChildContentView type err");
        }
        setContentView(rootView);

        // The layout must contain tv_dialog_title and imv_close, because both are used without a
        // null check.
        tv_dialog_title = (TextView) rootView.findViewById(com.welmelor.common.R.id.tv_dialog_title);
        String title = setTitle();
        // A null title keeps whatever text the layout defines.
        if (title != null) tv_dialog_title.setText(title);

        initViews(rootView);
    }

    protected abstract Object setRootLayout();

    protected abstract String setTitle();

    protected abstract void initViews(View rootView);

    private void initListener(View rootView) {
        rootView.findViewById(com.welmelor.common.R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        initListeners(rootView);
    }

    protected abstract void initListeners(View rootView);

    /**
     * Returns false and cancels the dialog when the holder has no machine, so callers should stop
     * on false.
     */
    protected boolean checkControllingEquipment() {
        if (ControllingMachineHolder.getInstance().getEquipment() == null) {
            Toast.makeText(CONTEXT, "主机错误信息错误，请重试", Toast.LENGTH_SHORT).show();
            cancel();
            return false;
        }
        return true;
    }

    protected boolean isAlive() {
        return isShowing();
    }
}
