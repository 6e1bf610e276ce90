package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 时间场景的步骤：设备（或遥控器）、状态与延时（秒）。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class TimeSceneAdapter extends BaseAdapter {

    private final List<TimeScene> mLists;

    public TimeSceneAdapter(Context context, List<TimeScene> lists) {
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
        TimeScene step = mLists.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(step.getDeviceID() + " / " + step.getRemoteID() + " : " + step.getStatus());
        holder.getTv(R.id.tv_smart_msg_time).setText(step.getTime() + "s");
        return holder.convertView;
    }
}
