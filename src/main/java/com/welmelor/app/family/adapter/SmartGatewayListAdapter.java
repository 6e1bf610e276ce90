/*
 * Shows each saved gateway ID as one row of a plain text list.
 */
package com.welmelor.app.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;

import java.util.List;

/**
 * 已保存网关列表, 每行显示网关ID. The list is the caller's own, so it calls notifyDataSetChanged after
 * changing it.
 */
public class SmartGatewayListAdapter extends BaseContentAdapter<String> {

    public SmartGatewayListAdapter(List<String> gateways) {
        super(gateways);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The built-in simple_list_item_1 layout has a TextView as its root, which is why the
            // cast below works.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(dataList.get(position));
        return convertView;
    }
}
