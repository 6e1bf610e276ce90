/*
 * Texts and flags live in fields, and bind copies them onto the views. Every setter calls bind,
 * and onCreate calls it once the views are found. Confirm only calls the listener.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 提示框：标题、内容、确认按钮和可隐藏的取消按钮（取消即关闭）。Setters may run before or after
 * show().
 */
public class SingleDialog extends Dialog {
    private TextView tv_title, tv_message;
    private Button btn_cancel, btn_confirm;
    private String title, message, confirmText;
    private boolean cancelVisible = true;
    private OnConfirmClickListener listener;

    public SingleDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single);
        tv_title = findViewById(R.id.tv_dialog_title);
        tv_message = findViewById(R.id.tv_dialog_message);
        btn_cancel = findViewById(R.id.btn_dialog_cancel);
        btn_confirm = findViewById(R.id.btn_dialog_confirm);
        btn_cancel.setOnClickListener(v -> dismiss());
        btn_confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
        // Applies whatever the setters stored before show.
        bind();
    }

    private void bind() {
        // Before onCreate the views are still null, so the values stay in the fields until
        // onCreate calls bind.
        if (tv_title == null) {
            return;
        }
        tv_title.setText(title);
        // A null or empty title hides the title view.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
        btn_cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        // An empty text leaves the current label, so it also keeps a custom label from an earlier
        // call.
        if (!TextUtils.isEmpty(confirmText)) {
            btn_confirm.setText(confirmText);
        }
    }

    public void setDialogTitle(String title) {
        this.title = title;
        bind();
    }

    public void setDialogMessage(String message) {
        this.message = message;
        bind();
    }

    public void setCancelVisiable(boolean visible) {
        this.cancelVisible = visible;
        bind();
    }

    /**
     * An empty text keeps the button's own label. The dialog stays open unless the listener
     * dismisses it.
     */
    public void setConfirmClickListener(String text, OnConfirmClickListener listener) {
        this.confirmText = text;
        this.listener = listener;
        bind();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
