/*
 * A two-button dialog. The confirm tap goes to one listener and the cancel tap to another, and
 * when no cancel listener is set the dialog dismisses itself instead. Both listeners are read at
 * tap time, so they may be set before or after the dialog is shown.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welmelor.app.R;

public class LocationDialog extends Dialog {

    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;

    public LocationDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(view -> {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onConfirmClick();
            }
        });
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(view -> {
            // Once a cancel listener is set, the dialog no longer closes itself on cancel, and
            // that listener has to call dismiss if the dialog should close.
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancelClick();
            } else {
                dismiss();
            }
        });
    }

    public void setConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.mConfirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
