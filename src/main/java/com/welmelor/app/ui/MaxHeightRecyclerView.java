/*
 * A RecyclerView that caps its height at a size read from its styleable attributes, growing with
 * its content until it reaches that cap.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.welmelor.app.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    /**
     * This constructor reads no attributes, so mMaxHeight stays 0 and no cap applies.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        mMaxHeight = attributes.getLayoutDimension(0, mMaxHeight);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap, for example 400 px, replaces the parent's height spec with AT_MOST 400.
        // Zero, or the negative match_parent and wrap_content codes, keep the parent's spec.
        super.onMeasure(widthMeasureSpec, mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
