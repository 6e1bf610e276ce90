/*
 * Lists door stations by name. It starts empty and replaces its whole list on setData through the
 * base class's replaceData.
 */
package com.welmelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 门口机选择列表：每行一个门口机名称
 */
public class DoorAdapter extends BaseContentAdapter<EquipmentDoor> {

    public DoorAdapter() {
        // An empty list lets the view ask for rows before any data arrives.
        super(new ArrayList<EquipmentDoor>());
    }

    public void setData(List<EquipmentDoor> data) {
        replaceData(data);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and the name is set on every call so a
        // reused row shows the right station.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_door, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_door_name);
        name.setText(dataList.get(position).getEquipmentName());
        return convertView;
    }
}
