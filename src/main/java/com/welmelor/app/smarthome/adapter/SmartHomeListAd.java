/*
 * Grid menu adapter: each GridAdapterModel supplies both the image resource and the name for one
 * cell, so the caller decides the menu's contents and order.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.until.GridAdapterModel;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 网格菜单：每格一个图标和名称。
 */
public class SmartHomeListAd extends BaseContentAdapter<GridAdapterModel> {

    public SmartHomeListAd(Context context, List<GridAdapterModel> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        GridAdapterModel model = dataList.get(position);
        // getImageRes() is passed straight to setImageResource, so it must be a valid drawable
        // resource ID.
        holder.getIv(R.id.iv_equipment_control).setImageResource(model.getImageRes());
        holder.getTv(R.id.tv_equipment_control).setText(model.getName());
        return holder.convertView;
    }
}
