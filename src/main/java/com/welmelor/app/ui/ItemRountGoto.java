/*
 * Settings row inflated from item_rount_goto into this LinearLayout, with a left label, a right
 * value and a right image. Only showRightIv changes the image's visibility, and nothing here hides
 * it again.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 设置行：左侧名称、右侧取值，可显示右侧箭头。点击由外部对本视图设置。
 */
public class ItemRountGoto extends LinearLayout {

    private TextView tv_left, tv_right;
    private ImageView iv_right;

    public ItemRountGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this view and the returned
        // view is this, so the lookups search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rount_goto, this, true);
        tv_left = (TextView) view.findViewById(R.id.tv_rount_left);
        tv_right = (TextView) view.findViewById(R.id.tv_rount_right);
        iv_right = (ImageView) view.findViewById(R.id.iv_rount_right);
    }

    public void setLeftTv(String text) {
        tv_left.setText(text);
    }

    public void setRightTv(String text) {
        tv_right.setText(text);
    }

    public void showRightIv() {
        iv_right.setVisibility(VISIBLE);
    }
}
