package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 智能门锁厂家/型号选择列表：每行一个名称
 */
public class SmartDoorSelectAdapter extends BaseAdapter {
    private List<SmartDoorSelect> list;

    public SmartDoorSelectAdapter(List<SmartDoorSelect> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, android.R.layout.simple_list_item_1);
        cvh.getTv(android.R.id.text1).setText(list.get(position).getName());
        return cvh.convertView;
    }
}
