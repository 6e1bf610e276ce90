/*
 * Grid adapter for a host's rooms: each cell shows the room name under one shared room icon.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 主机的房间宫格。
 */
public class ControlRoomAdapter extends BaseContentAdapter<ControlRoom> {

    public ControlRoomAdapter(Context context, List<ControlRoom> lists) {
        super(context, lists);
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变。
     */
    public void setItem(List<ControlRoom> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        // Every room gets the same living-room icon, so cells differ only by the name text.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        holder.getIv(R.id.iv_equipment_control).setImageResource(R.drawable.area_icon_living_room);
        holder.getTv(R.id.tv_equipment_control).setText(dataList.get(position).getName());
        return holder.convertView;
    }
}
