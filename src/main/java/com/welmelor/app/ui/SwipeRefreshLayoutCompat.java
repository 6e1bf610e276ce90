/*
 * Tracks each gesture from its down position. Once a move goes past the touch slop and is more
 * sideways than vertical, the gesture is marked horizontal and is not intercepted again until it
 * ends.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh that holds a horizontal ViewPager: a mostly sideways drag goes to the pager
 * instead of starting a refresh.
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean horizontal;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts undecided.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example with a slop of 8: a move of dx 20 and dy 5 is horizontal, while dx 6 and
                // dy 1 stays undecided and goes to the normal refresh logic.
                if (dx > touchSlop && dx > dy) {
                    horizontal = true;
                    return false;
                }
                break;
            default:
                // Up, cancel and any other action clear the flag.
                horizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
