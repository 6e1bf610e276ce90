package com.welmelor.app.ui;

import android.content.Context;

import com.welmelor.app.wulian.ui.WulianDialog;

/**
 * The app's message dialog with a confirm and a cancel button: the same dialog as
 * {@link WulianDialog}, whose listener types it shares.
 */
public class PublicDialog extends WulianDialog {
    public PublicDialog(Context context) {
        super(context);
    }
}
