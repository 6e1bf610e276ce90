/*
 * A loading overlay dialog that touches outside can't close. The back key closes it only when the
 * two-argument constructor was given true.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.RelativeLayout;

import com.welmelor.app.R;

public class LoadingDialog extends Dialog {

    private boolean isCancelable;

    /**
     * This constructor leaves isCancelable false, so the back key does not cancel the dialog.
     */
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    public LoadingDialog(@NonNull Context context, boolean isCancelable){
        this(context, R.style.loadingDialogStyle);
        this.isCancelable = isCancelable;
    }

    private LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // An alpha of 150 out of 255 leaves the background about 59% opaque.
        rl_loading.getBackground().setAlpha(150);
        setCanceledOnTouchOutside(false);
        setCancelable(isCancelable);
    }
}
