package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋选择列表：当前一级（楼栋、单元或房间）的名称
 */
public class RoomAdapter extends BaseAdapter {
    private List<RoomInfo> list = new ArrayList<>();

    public void setData(List<RoomInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public RoomInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, android.R.layout.simple_list_item_1);
        TextView tv = cvh.getTv(android.R.id.text1);
        tv.setText(list.get(position).getName());
        return cvh.convertView;
    }
}
