package com.welmelor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel page transform: pages beside the current one turn about their vertical axis, away
 * from the middle, up to 45 degrees.
 */
public class RotateYTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATE = 45f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotY(page.getHeight() / 2f);
        if (position < -1) {
            page.setRotationY(-MAX_ROTATE);
            page.setPivotX(page.getWidth());
        } else if (position <= 1) {
            page.setRotationY(position * MAX_ROTATE);
            page.setPivotX(page.getWidth() * (position < 0 ? 1f : 0f));
        } else {
            page.setRotationY(MAX_ROTATE);
            page.setPivotX(0);
        }
    }
}
