/*
 * A vertical LinearLayout built entirely in code: a themed bar holding the back text, a centered
 * title and two right-side views, then a divider. Both right views start hidden and share the same
 * right-edge position, so showing both makes them overlap. The setters only change text, images,
 * visibility or click listeners on the views made in the constructor.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * Top bar of a screen: back on the left (finishes the activity unless another listener is set),
 * the title in the middle, an optional image or text on the right, a line underneath.
 */
public class TitleBar extends LinearLayout {
    private final TextView tv_left;
    private final TextView tv_title;
    private final ImageView iv_right;
    private final TextView tv_right;
    private final View line;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp in pixels, the shared padding for the back text and both right views.
        int pad = dp(12);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        bar.setMinimumHeight(dp(48));

        tv_left = new TextView(context);
        tv_left.setText(R.string.back);
        tv_left.setTextColor(Color.WHITE);
        tv_left.setPadding(pad, pad, pad, pad);
        // The default back action finishes the activity only when the context is an Activity;
        // otherwise a tap does nothing. setOnLeftIvClickListener replaces this action.
        tv_left.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // -2 is WRAP_CONTENT; the back text sits at the left edge, centered vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(tv_left, lp);

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        // Centered in the whole bar, not in the space left between the side views, so a long title
        // can run under them.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(tv_title, lp);

        iv_right = new ImageView(context);
        iv_right.setPadding(pad, pad, pad, pad);
        iv_right.setVisibility(GONE);
        // A fixed 48dp square at the right edge.
        lp = new RelativeLayout.LayoutParams(dp(48), dp(48));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(iv_right, lp);

        tv_right = new TextView(context);
        tv_right.setTextColor(Color.WHITE);
        tv_right.setPadding(pad, pad, pad, pad);
        tv_right.setVisibility(GONE);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(tv_right, lp);

        // -1 is MATCH_PARENT width; the bar's height wraps its content but is at least 48dp.
        addView(bar, new LayoutParams(-1, -2));
        line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.divider));
        // A height of 1 is one pixel, not one dp.
        addView(line, new LayoutParams(-1, 1));
    }

    private int dp(int value) {
        // The result is truncated: 12 at density 2.75 gives 33, and 48 gives 132.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    public void hideLeft() {
        tv_left.setVisibility(GONE);
    }

    /**
     * Replaces the default finish action.
     */
    public void setOnLeftIvClickListener(OnClickListener listener) {
        tv_left.setOnClickListener(listener);
    }

    public void setRightIv(int resId) {
        iv_right.setImageResource(resId);
        iv_right.setVisibility(VISIBLE);
    }

    /**
     * Shows the image view without changing its image, for callers that set the image through
     * getIv_right.
     */
    public void showRightIv() {
        iv_right.setVisibility(VISIBLE);
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    public void setOnRightIvClickListener(OnClickListener listener) {
        iv_right.setOnClickListener(listener);
    }

    public void showRightTv(String text) {
        tv_right.setText(text);
        tv_right.setVisibility(VISIBLE);
    }

    public void setOnRightTvClickListener(OnClickListener listener) {
        tv_right.setOnClickListener(listener);
    }

    public void setLineShow(boolean show) {
        line.setVisibility(show ? VISIBLE : GONE);
    }
}
