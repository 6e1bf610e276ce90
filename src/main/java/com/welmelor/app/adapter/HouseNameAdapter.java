package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.Community;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 小区名称列表（CommunityListDialog）
 */
public class HouseNameAdapter extends BaseAdapter {
    private List<Community> list;

    public HouseNameAdapter(List<Community> list) {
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
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout.item_community);
        cvh.getTv(R.id.tv_community).setText(list.get(position).getName());
        return cvh.convertView;
    }
}
