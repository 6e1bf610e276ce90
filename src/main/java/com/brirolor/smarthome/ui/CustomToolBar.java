/*
 * Toolbar whose title, after the parent sets it up, is drawn with a font loaded from the app's
 * assets on every initTitle call.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brirolor.code.ui.topbar.MToolBar;

public class CustomToolBar extends MToolBar {
    public CustomToolBar(Context context) {
        super(context);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTitle(String title, int titleColorId, int titleSize) {
        super.initTitle(title, titleColorId, titleSize);
        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(myTypeface);
    }
}
