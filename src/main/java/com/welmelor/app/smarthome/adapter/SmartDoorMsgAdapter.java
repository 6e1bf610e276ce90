package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁开锁记录：所用钥匙与时间。
 */
public class SmartDoorMsgAdapter extends BaseAdapter {

    private final List<SmartDoorMsg> mList = new ArrayList<>();

    public SmartDoorMsgAdapter(Context context) {
    }

    public void setData(List<SmartDoorMsg> list) {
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
        SmartDoorMsg msg = mList.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(msg.getContent());
        holder.getTv(R.id.tv_smart_msg_time).setText(msg.getOpenTime());
        return holder.convertView;
    }
}
