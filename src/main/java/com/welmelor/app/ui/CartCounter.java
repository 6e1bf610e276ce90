/*
 * A counter view with a number label between minus and plus buttons. It builds its layout once in
 * the constructor and passes button taps to an optional listener. The owner pushes the shown
 * number back in through updateGoodsNumber. The view never changes the number itself, so a tap
 * shows nothing new until the listener's code calls updateGoodsNumber.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welmelor.app.R;

public class CartCounter extends FrameLayout {

    private TextView tv_counter;
    private OnNumberListener listener;

    public CartCounter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated with attachToRoot false so that it is attached once, explicitly,
        // by the addView call below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cart_counter, this, false);
        tv_counter = view.findViewById(R.id.tv_cart_counter);
        view.findViewById(R.id.iv_cart_sub).setOnClickListener(view1 -> {
            if (listener != null) {
                listener.subNumber();
            }
        });
        view.findViewById(R.id.iv_cart_add).setOnClickListener(view1 -> {
            if (listener != null) {
                listener.addNumber();
            }
        });

        addView(view);
    }

    public void updateGoodsNumber(int number) {
        tv_counter.setText(String.valueOf(number));
    }

    public void setOnNumberListener(OnNumberListener listener) {
        this.listener = listener;
    }

    public interface OnNumberListener {
        void addNumber();

        void subNumber();
    }

}
