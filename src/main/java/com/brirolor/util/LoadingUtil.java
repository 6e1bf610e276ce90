/*
 * Keeps a single static loading dialog; showing a new one first closes the old one, and both
 * synchronized methods lock on the class.
 */
package com.brirolor.util;

import android.content.Context;

import com.welmelor.app.ui.LoadingDialog;

/**
 * 全局的加载框：同一时间最多一个，showLoadingDialog 显示，stopLoadingDialog 关闭。
 */
public class LoadingUtil {
    private static LoadingDialog dialog;

    /** 不可取消的加载框 */
    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, false);
    }

    public static synchronized void showLoadingDialog(Context context, boolean cancelable) {
        // Closing first keeps at most one dialog open; otherwise the earlier dialog would stay up
        // with no reference left to dismiss it.
        stopLoadingDialog();
        dialog = new LoadingDialog(context, cancelable);
        dialog.show();
    }

    public static synchronized void stopLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
