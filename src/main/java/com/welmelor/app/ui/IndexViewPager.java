package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The family page's pager: its pages are chosen by the tabs above it, not by swiping, so a swipe
 * stays with the pull-to-refresh around it.
 */
public class IndexViewPager extends NoScrollViewPager {

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
