/*
 * A view that draws the 27 index labels from top to bottom in equal slots and maps a touch's
 * vertical position to a slot. choose holds the highlighted slot for both drawing and touch
 * handling, so the listener fires only when the touched slot changes. selectLetter moves the
 * highlight without calling the listener.
 */
package com.welmelor.app.ui.citylist.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：按下或滑过一个字母时回调该字母；selectLetter 高亮列表当前所在的字母
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight(), width = getWidth();
        // Each label gets an equal slice of the height, and the text size is 80% of the smaller of
        // the slice and the width. For example, a height of 540 gives 20px slices and 16px text if
        // the view is wide enough.
        float single = height * 1f / LETTERS.length;
        paint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            float x = (width - paint.measureText(LETTERS[i])) / 2;
            // The text baseline sits at the bottom of slot i.
            canvas.drawText(LETTERS[i], x, single * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100/540*27, which truncates to 5, the letter F.
        // Touches outside the view can give an index outside 0..26, which is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling keeps the current highlight and reports nothing.
            return true;
        }
        if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }

    public void selectLetter(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            // A letter not in LETTERS leaves the highlight unchanged.
            if (LETTERS[i].equals(letter)) {
                choose = i;
                invalidate();
                return;
            }
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
