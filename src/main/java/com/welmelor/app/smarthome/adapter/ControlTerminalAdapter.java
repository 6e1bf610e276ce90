package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.common.entity.Equipment;

import java.util.List;

/**
 * 主机（智能网关、红外主机 dtid 4）宫格。
 */
public class ControlTerminalAdapter extends BaseAdapter {

    private final List<Equipment> mLists;

    public ControlTerminalAdapter(Context context, List<Equipment> lists) {
        mLists = lists;
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变，点击位置因而对应调用方的列表。
     */
    public void setItem(List<Equipment> list) {
        if (list != mLists) {
            mLists.clear();
            if (list != null) {
                mLists.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        Equipment equipment = mLists.get(position);
        holder.getIv(R.id.iv_equipment_control).setImageResource(
                equipment.getDtid() == 4 ? R.drawable.ic_smart_infrared : R.drawable.ic_smart_gateway);
        holder.getTv(R.id.tv_equipment_control).setText(equipment.getDevice_name());
        return holder.convertView;
    }
}
