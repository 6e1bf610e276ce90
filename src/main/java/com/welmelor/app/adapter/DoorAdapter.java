package com.welmelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.EquipmentDoor;

import java.util.ArrayList;
import java.util.List;

/**
 * 门口机选择列表：每行一个门口机名称
 */
public class DoorAdapter extends BaseAdapter {
    private final List<EquipmentDoor> list = new ArrayList<>();

    public void setData(List<EquipmentDoor> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_door, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_door_name);
        name.setText(list.get(position).getEquipmentName());
        return convertView;
    }
}
