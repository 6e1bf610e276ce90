/*
 * List adapter for a host's alarm records; each row shows what happened and when.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机报警记录：设备、内容与时间。
 */
public class SmartWarnMsgAdapter extends BaseContentAdapter<SmartWarnMsg> {

    /**
     * Starts empty; setData fills it with records.
     */
    public SmartWarnMsgAdapter(Context context) {
        super(context, new ArrayList<SmartWarnMsg>());
    }

    public void setData(List<SmartWarnMsg> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        SmartWarnMsg msg = dataList.get(position);
        // Device name and content share the title with one space between, e.g. "Door sensor" and
        // "opened" become "Door sensor opened". The warn time goes on the second line.
        holder.getTv(R.id.tv_smart_msg_title).setText(msg.getDeviceName() + " " + msg.getContent());
        holder.getTv(R.id.tv_smart_msg_time).setText(msg.getWarnTime());
        return holder.convertView;
    }
}
