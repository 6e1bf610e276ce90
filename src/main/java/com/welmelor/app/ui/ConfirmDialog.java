/*
 * A one-button confirmation dialog. Its title and button label are kept in fields until onCreate
 * and only then copied onto the views, so setter calls made after the dialog is first created
 * change only the fields. The confirm tap goes to the listener, and the dialog stays open unless
 * that listener dismisses it.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;

public class ConfirmDialog extends Dialog {

    private TextView tv_title, tv_confirm;
    private String title, yesStr;
    private OnConfirmClickListener mConfirmClickListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
    }

    private void initData() {
        // A null or empty string leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(yesStr)) {
            tv_confirm.setText(yesStr);
        }
    }

    private void initEvent() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmClickListener(String text, OnConfirmClickListener listener) {
        // An empty label keeps any earlier label instead of clearing it, but the listener is
        // always replaced, even with null.
        if (!TextUtils.isEmpty(text)) {
            yesStr = text;
        }
        this.mConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
