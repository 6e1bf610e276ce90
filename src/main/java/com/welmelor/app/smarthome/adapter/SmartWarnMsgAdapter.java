package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机报警记录：设备、内容与时间。
 */
public class SmartWarnMsgAdapter extends BaseAdapter {

    private final List<SmartWarnMsg> mList = new ArrayList<>();

    public SmartWarnMsgAdapter(Context context) {
    }

    public void setData(List<SmartWarnMsg> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        SmartWarnMsg msg = mList.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(msg.getDeviceName() + " " + msg.getContent());
        holder.getTv(R.id.tv_smart_msg_time).setText(msg.getWarnTime());
        return holder.convertView;
    }
}
