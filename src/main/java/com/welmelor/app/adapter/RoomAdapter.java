/*
 * Shows the name of each entry at the current level in Android's one-line list item, starting from
 * an empty list.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋选择列表：当前一级（楼栋、单元或房间）的名称
 */
public class RoomAdapter extends BaseContentAdapter<RoomInfo> {

    public RoomAdapter() {
        super(new ArrayList<RoomInfo>());
    }

    public void setData(List<RoomInfo> list) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // after the next notifyDataSetChanged.
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, android.R.layout.simple_list_item_1);
        TextView tv = cvh.getTv(android.R.id.text1);
        tv.setText(dataList.get(position).getName());
        return cvh.convertView;
    }
}
