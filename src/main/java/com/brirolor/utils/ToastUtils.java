/*
 * Shows a short toast of a string resource, using the application context.
 */
package com.brirolor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
