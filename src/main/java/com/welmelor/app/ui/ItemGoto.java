/*
 * A settings-style row with a title, an attribute text and an optional arrow icon, inflated from
 * one layout and added as this view's only child. Callers fill it through showItem and showAttr,
 * and clicks are hooked on the inner row container rather than on this view itself.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

public class ItemGoto extends LinearLayout {

    private TextView tv_title, tv_attr;
    private RelativeLayout rl_item;
    private ImageView iv_goto;

    public ItemGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemGoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the layout root's own params are dropped and addView
        // gives it this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goto, null);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        tv_title = (TextView) view.findViewById(R.id.tv_name);
        tv_attr = (TextView) view.findViewById(R.id.tv_attr);
        iv_goto = (ImageView) view.findViewById(R.id.iv_goto);
        addView(view);
    }

    public void showItem(String nameStr, boolean isShowGoto) {
        if (!TextUtils.isEmpty(nameStr)) {
            tv_title.setText(nameStr);
        }
        if (isShowGoto) {
            iv_goto.setVisibility(VISIBLE);
        } else {
            // Without the arrow, the attribute text is pinned to the row's right edge instead. The
            // arrow's visibility otherwise stays whatever the layout sets.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    public void showItem(int resId, boolean isShowGoto) {
        tv_title.setText(resId);
        if (isShowGoto) {
            iv_goto.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    public void showAttr(String attrStr) {
        if (!TextUtils.isEmpty(attrStr)) {
            tv_attr.setText(attrStr);
        }
    }

    /**
     * Unlike the String overload, this always replaces the text.
     */
    public void showAttr(int resId) {
        tv_attr.setText(resId);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        rl_item.setOnClickListener(listener);
    }
}
