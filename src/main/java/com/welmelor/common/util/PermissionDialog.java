/*
 * Shows the two permission prompts used with the utility library's permission flow. One is a
 * non-cancellable rationale dialog that answers the pending request either way. The other is a
 * settings dialog whose OK button opens the app's details page.
 */
package com.welmelor.common.util;

import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;
import com.welmelor.common.R;

/**
 * The two permission prompts: why a permission is asked for, and where to turn on one that was
 * denied for good.
 */
public class PermissionDialog {

    /**
     * Back and outside taps are blocked, so the dialog can only close through a button, and each
     * button calls again with true or false.
     */
    public static void showRationaleDialog(Context context, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> shouldRequest.again(false))
                .setCancelable(false)
                .show();
    }

    public static void showOpenAppSettingDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_denied_forever)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
