/*
 * Shows one name per row from the list given to the constructor, in Android's one-line list item.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 智能门锁厂家/型号选择列表：每行一个名称
 */
public class SmartDoorSelectAdapter extends BaseContentAdapter<SmartDoorSelect> {

    public SmartDoorSelectAdapter(List<SmartDoorSelect> list) {
        super(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, android.R.layout.simple_list_item_1);
        // The text is set on every call, so a recycled row always shows its own entry's name.
        cvh.getTv(android.R.id.text1).setText(dataList.get(position).getName());
        return cvh.convertView;
    }
}
