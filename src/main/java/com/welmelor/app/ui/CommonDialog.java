package com.welmelor.app.ui;

import android.content.Context;

import com.welmelor.app.family.ui.SmartDialog;

/**
 * Message dialog with confirm and cancel: the same dialog as {@link SmartDialog}, whose listener
 * types it shares.
 */
public class CommonDialog extends SmartDialog {
    public CommonDialog(Context context) {
        super(context);
    }
}
