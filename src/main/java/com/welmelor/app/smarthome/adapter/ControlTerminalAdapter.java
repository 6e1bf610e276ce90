/*
 * Grid adapter for the user's hosts, showing each host's device name and an icon chosen by its
 * device type.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.common.entity.Equipment;

import java.util.List;

/**
 * 主机（智能网关、红外主机 dtid 4）宫格。
 */
public class ControlTerminalAdapter extends BaseContentAdapter<Equipment> {

    public ControlTerminalAdapter(Context context, List<Equipment> lists) {
        super(context, lists);
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变，点击位置因而对应调用方的列表。
     */
    public void setItem(List<Equipment> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        Equipment equipment = dataList.get(position);
        // dtid 4 picks the infrared icon; any other dtid, including an unknown one, gets the
        // gateway icon.
        holder.getIv(R.id.iv_equipment_control).setImageResource(
                equipment.getDtid() == 4 ? R.drawable.ic_smart_infrared : R.drawable.ic_smart_gateway);
        // Shows device_name, not the device number.
        holder.getTv(R.id.tv_equipment_control).setText(equipment.getDevice_name());
        return holder.convertView;
    }
}
