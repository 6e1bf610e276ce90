/*
 * Pull-to-refresh layout that sets its spinner to the common theme color, so every construction
 * path, whether from code or from XML, looks the same.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.welmelor.common.R;

public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    public MSwipeRefreshLayout(Context context) {
        super(context);

        setColorSchemeColors(getResources().getColor(R.color.theme_color));
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeColors(getResources().getColor(R.color.theme_color));
    }
}
