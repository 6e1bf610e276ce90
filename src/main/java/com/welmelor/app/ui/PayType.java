/*
 * A radio group of payment methods inflated from a layout. buttons and types are parallel arrays,
 * so the button at index i stands for code types[i]. A checked change finds the checked button's
 * index and passes its code to the listener, and setDiscount uses the same index to append offer
 * titles to the labels.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welmelor.app.R;
import com.welmelor.app.entity.OrderDiscount;

import java.util.List;

/**
 * 支付方式选择: 2 支付宝, 3 微信, 4 银联, 5 U币. 选中一项时把它的编号交给 OnPayTypeClickListener.
 */
public class PayType extends FrameLayout {
    private final RadioButton[] buttons;
    /**
     * Parallel to buttons: the order alipay, wechat, unionpay, U-money in the constructor must
     * match these codes.
     */
    private final String[] types = {"2", "3", "4", "5"};
    private final RadioButton rb_umoney;
    private OnPayTypeClickListener listener;

    public PayType(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_pay_type, this);
        rb_umoney = (RadioButton) findViewById(R.id.rb_pay_umoney);
        buttons = new RadioButton[]{(RadioButton) findViewById(R.id.rb_pay_alipay),
                (RadioButton) findViewById(R.id.rb_pay_wechat), (RadioButton) findViewById(R.id.rb_pay_unionpay), rb_umoney};
        // Gives the U-money button a label showing a balance of 0 until setUMoney is called with
        // the real one.
        setUMoney("0");
        ((RadioGroup) findViewById(R.id.rg_pay_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < buttons.length; i++) {
                    // Without a listener, the check still changes but nothing is reported.
                    if (buttons[i].getId() == checkedId && listener != null) {
                        listener.onPayTypeClick(types[i]);
                    }
                }
            }
        });
    }

    public void setPayTypeClickListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * U币余额
     */
    public void setUMoney(String money) {
        rb_umoney.setText(getContext().getString(R.string.pay_type_umoney, money));
    }

    public void hideUMoney() {
        rb_umoney.setVisibility(GONE);
    }

    /**
     * 每个优惠显示在它的支付方式后面.
     */
    public void setDiscount(List<OrderDiscount> discounts) {
        // Titles are appended, not replaced, so each call adds to the labels. A discount whose
        // payType matches no code, or whose title is empty, is skipped. For example, payType "3"
        // with title X makes the wechat label end in two spaces and X.
        for (OrderDiscount discount : discounts) {
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(discount.getPayType()) && !TextUtils.isEmpty(discount.getTitle())) {
                    buttons[i].append("  " + discount.getTitle());
                }
            }
        }
    }

    public interface OnPayTypeClickListener {
        void onPayTypeClick(String payType);
    }
}
