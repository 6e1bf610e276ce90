package com.welmelor.app.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 已保存网关列表, 每行显示网关ID. The list is the caller's own, so it calls notifyDataSetChanged after
 * changing it.
 */
public class SmartGatewayListAdapter extends BaseAdapter {
    private List<String> gateways;

    public SmartGatewayListAdapter(List<String> gateways) {
        this.gateways = gateways;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(gateways.get(position));
        return convertView;
    }
}
