/*
 * A bottom popup with two share choices and a cancel row. Each choice passes its code, 0 or 1, to
 * the callback without dismissing, while cancel only dismisses. showType can hide the second
 * choice before showing, and show anchors the popup at the bottom of the given parent with no
 * offset.
 */
package com.welmelor.app.ui;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welmelor.app.R;

/**
 * 分享到微信的选择弹窗: 好友 (0) 或朋友圈 (1), 所选交给 Callback.
 */
public class SharePopup extends PopupWindow {
    /** showType: 只显示好友 (如小程序, 只能分享给好友) */
    public static final int SHOW_FRIEND_ONLY = 1;

    private Callback callback;

    public SharePopup(AppCompatActivity activity) {
        super(View.inflate(activity, R.layout.item_share_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        view.findViewById(R.id.tv_share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onShare(0);
            }
        });
        view.findViewById(R.id.tv_share_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onShare(1);
            }
        });
        view.findViewById(R.id.item_popupwindows_cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showType(int showType) {
        // Any value other than SHOW_FRIEND_ONLY makes the second choice visible again, so one
        // popup can serve both cases.
        getContentView().findViewById(R.id.tv_share_wx_circle)
                .setVisibility(showType == SHOW_FRIEND_ONLY ? View.GONE : View.VISIBLE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface Callback {
        /**
         * @param type 0 好友, 1 朋友圈
         */
        void onShare(int type);
    }
}
