/*
 * Shows each community's name in one row, using the list passed to the constructor.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.entity.Community;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 小区名称列表（CommunityListDialog）
 */
public class HouseNameAdapter extends BaseContentAdapter<Community> {

    public HouseNameAdapter(List<Community> list) {
        super(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout.item_community);
        // The name is set on every call, so a recycled row never keeps an earlier community's
        // name.
        cvh.getTv(R.id.tv_community).setText(dataList.get(position).getName());
        return cvh.convertView;
    }
}
