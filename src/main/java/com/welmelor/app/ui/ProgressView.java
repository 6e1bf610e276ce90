/*
 * A horizontal-style progress bar, created from a layout, whose maximum is fixed at 100 so
 * progress values read as percentages.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条 (0-100).
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
