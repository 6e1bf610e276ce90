/*
 * A dialog listing strings in a ListView, with an optional title. Title and data are stored by the
 * setters and read once in onCreate, so they must be set before the first show. A tap reports the
 * row position to the callback and leaves closing to it. setGravity, called afterwards, moves the
 * window to the bottom at full screen width.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 选项列表弹窗：点击一项时回调其位置，是否关闭由回调决定。
 */
public class PopListDialog extends Dialog {

    private CharSequence title;
    /**
     * Starts as an empty array, so a dialog shown without setListData shows no rows.
     */
    private String[] listData = new String[0];
    private OnItemClickListener mOnItemClickListener;

    public PopListDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pop_list);
        TextView tv_title = (TextView) findViewById(R.id.tv_pop_list_title);
        // The title view is made visible only for non-empty text; otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        ListView lv = (ListView) findViewById(R.id.lv_pop_list);
        lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, listData));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listData: 0 is the first string.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /** 标题在 show 之前设置才显示；为空时不显示标题栏 */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setListData(String[] data) {
        listData = data;
    }

    public void setOnItemCallback(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 弹窗贴在屏幕底部、与屏幕同宽；在 show 之后调用。
     */
    public void setGravity(Activity activity) {
        Window window = getWindow();
        // Without a window, nothing is changed.
        if (window == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width is the display's full pixel width, taken from the activity's metrics.
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
