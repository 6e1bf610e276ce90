/*
 * Keeps one shared loading dialog in a static field. showLoading builds a transparent dialog
 * around a ProgressBar in the theme colour, and stopLoading dismisses it and forgets it.
 * RequestCallbacks calls the two around a request when a loading context is set.
 */
package com.brirolor.code.ui.avloading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.brirolor.code.app.AppGlobal;

/**
 * 加载框: one spinner dialog (in the theme colour) at a time, shown over the given page and closed
 * by stopLoading.
 */
public class AVLoadingUtil {

    /**
     * Null when no dialog has been shown, or after stopLoading.
     */
    private static Dialog dialog;

    public static void showLoading(Context context) {
        showLoading(context, true);
    }

    public static void showLoading(Context context, boolean cancelable) {
        // While a dialog is showing, further calls are ignored, so the dialog keeps the cancelable
        // flag of the first call.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A finishing activity should not get a new window, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.getIndeterminateDrawable().setColorFilter(AppGlobal.getThemeColor(), PorterDuff.Mode.SRC_IN);
        dialog.setContentView(progressBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Outside touches never close it; only the back key does, and only when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void stopLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the page holding it is already gone
            }
            // Reset even when dismiss threw, so the next showLoading builds a fresh dialog.
            dialog = null;
        }
    }
}
