/*
 * Wraps an AlertDialog that the constructor builds once and show displays later. Each button
 * forwards to the callback, which may be null.
 */
package com.brirolor.code.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 提示框: a message with 确定 and, if asked for, 取消.
 */
public class TipDialog {

    public interface TipClickCallBack {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialog dialog;

    public TipDialog(Context context, String tip, boolean showCancel, final TipClickCallBack callBack) {
        // The back key closes the dialog only when a cancel button is offered, and closing it that
        // way calls neither callback method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(tip)
                .setCancelable(showCancel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBack != null) callBack.onConfirm();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callBack != null) callBack.onCancel();
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
