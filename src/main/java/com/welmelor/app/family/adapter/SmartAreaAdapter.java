package com.welmelor.app.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.family.entity.SmartAreaInfo;

import java.util.List;

/**
 * 区域选择表格: 每格一个图标 (选中时换图) 和名称
 */
public class SmartAreaAdapter extends BaseAdapter {
    private Context context;
    private List<? extends SmartAreaInfo> list;

    public SmartAreaAdapter(Context context, List<? extends SmartAreaInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_smart_area, parent, false);
        }
        SmartAreaInfo info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_area)).setImageResource(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_area)).setText(info.getName());
        return convertView;
    }
}
