package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Linkage;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 设备联动：触发设备与所启动的场景。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class LinkageAdapter extends BaseAdapter {

    private final List<Linkage> mLists;

    public LinkageAdapter(Context context, List<Linkage> lists) {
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
        Linkage linkage = mLists.get(position);
        String dev = String.valueOf(linkage.getDevID());
        for (DevInfo info : SmartConfigs.mDevInfos) {
            if (info.getDevId() == linkage.getDevID()) dev = info.getDevName();
        }
        holder.getTv(R.id.tv_smart_msg_title).setText(dev);
        holder.getTv(R.id.tv_smart_msg_time).setText(TimeTaskAdapter.sceneName(linkage.getSceneID()));
        return holder.convertView;
    }
}
