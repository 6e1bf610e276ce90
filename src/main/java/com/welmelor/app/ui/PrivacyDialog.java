/*
 * A consent dialog whose whole layout is built in code in onCreate: a vertical column with a
 * title, the message and a row of two equal-width buttons. The buttons only call the disagree and
 * agree listeners. They never dismiss the dialog, so the caller decides what follows.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * Asks, before anything starts, for consent to the user agreement and the privacy policy.
 */
public class PrivacyDialog extends Dialog {
    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    private OnConfirmClickListener confirmListener;
    private OnCancelClickListener cancelListener;

    public PrivacyDialog(Activity activity) {
        super(activity, R.style.SmartDialogStyle);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels, for example 32 at density 2.0; used as the outer padding and as the gap
        // above and below the message.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setId(R.id.tv_dialog_title);
        title.setText(R.string.privacy_title);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView message = new TextView(getContext());
        message.setId(R.id.tv_dialog_message);
        message.setText(R.string.privacy_message);
        message.setPadding(0, pad, 0, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setId(R.id.btn_dialog_cancel);
        cancel.setText(R.string.privacy_disagree);
        // With no listener set, the button does nothing and the dialog stays up.
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick();
        });
        Button confirm = new Button(getContext());
        confirm.setId(R.id.btn_dialog_confirm);
        confirm.setText(R.string.privacy_agree);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick();
        });
        // Height -2 is WRAP_CONTENT, and width 0 with weight 1 splits the row evenly, with
        // disagree on the left and agree on the right.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
