/*
 * Draws a solid line under every visible RecyclerView item. getItemOffsets reserves the space
 * below each item and onDraw paints a rectangle into it, between the list's left and right
 * padding. Color and height come from chainable setters, and drawing uses their current values.
 */
package com.welmelor.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：每一项下方一条给定颜色、给定高度（px）的线
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * Defaults to 1 px, and the Paint's default color makes the line black until setColor is
     * called.
     */
    private float dividerHeight = 1;

    public MyDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public MyDecoration setDividerHeight(float height) {
        dividerHeight = height;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The height is cut to whole pixels here, so 1.5 reserves 1 px.
        outRect.set(0, 0, 0, (int) dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
