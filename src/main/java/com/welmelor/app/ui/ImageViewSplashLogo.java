/*
 * An image view that always measures as a square whose side is half the device screen width,
 * whatever size its parent offers.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ScreenUtils;

public class ImageViewSplashLogo extends AppCompatImageView {

    public ImageViewSplashLogo(Context context) {
        super(context);
    }

    public ImageViewSplashLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSplashLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Square of half the screen width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils.getScreenWidth();
        // On a 1080 px wide screen this gives an exact 540 x 540 measure. Integer division drops
        // any odd pixel.
        int w = MeasureSpec.makeMeasureSpec(screenWidth / 2, MeasureSpec.EXACTLY);
        super.onMeasure(w, w);
    }
}
