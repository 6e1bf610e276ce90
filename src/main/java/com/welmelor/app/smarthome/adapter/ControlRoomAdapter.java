package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 主机的房间宫格。
 */
public class ControlRoomAdapter extends BaseAdapter {

    private final List<ControlRoom> mLists;

    public ControlRoomAdapter(Context context, List<ControlRoom> lists) {
        mLists = lists;
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变。
     */
    public void setItem(List<ControlRoom> list) {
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
        holder.getIv(R.id.iv_equipment_control).setImageResource(R.drawable.area_icon_living_room);
        holder.getTv(R.id.tv_equipment_control).setText(mLists.get(position).getName());
        return holder.convertView;
    }
}
