/*
 * Supplies twelve fixed key labels with no data list, and both the item and the id are the
 * position.
 */
package com.welmelor.app.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

/**
 * 智能门锁密码数字键盘：位置 0–8 为 1–9，9 清除，10 为 0，11 确定（SmartDoorPwdActivity 按位置处理）
 */
public class SmartDoorPwdAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // There are twelve keys: nine digits, clear, zero and confirm.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same one-line item layout serves every key.
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, android.R.layout.simple_list_item_1);
        TextView key = cvh.getTv(android.R.id.text1);
        key.setGravity(Gravity.CENTER);
        // Positions 9 to 11 are special and the rest show position + 1. For example, position 4
        // shows "5", so only position 10 shows "0".
        if (position == 9) {
            key.setText(R.string.smart_door_pwd_clear);
        } else if (position == 10) {
            key.setText("0");
        } else if (position == 11) {
            key.setText(R.string.confirm);
        } else {
            key.setText(String.valueOf(position + 1));
        }
        return cvh.convertView;
    }
}
