package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 网关的周边设备：名称与编号。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class PeripheralAdapter extends BaseAdapter {

    private final List<DevInfo> mLists;

    public PeripheralAdapter(Context context, List<DevInfo> lists) {
        mLists = lists;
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
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        DevInfo dev = mLists.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(dev.getDevName());
        holder.getTv(R.id.tv_smart_msg_time).setText(String.valueOf(dev.getDevId()));
        return holder.convertView;
    }
}
