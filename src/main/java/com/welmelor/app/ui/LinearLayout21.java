/*
 * A LinearLayout whose height is forced to half of the width it is offered, keeping a 2:1 frame.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayout21 extends LinearLayout {

    public LinearLayout21(Context context) {
        super(context);
    }

    public LinearLayout21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout21(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height is half of the width (2:1)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height reuses the width spec's mode, so an exact 720 px width gives an exact 360 px
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.getMode(widthMeasureSpec)));
    }
}
