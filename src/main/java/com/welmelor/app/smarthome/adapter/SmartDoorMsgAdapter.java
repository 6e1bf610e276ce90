/*
 * List adapter for a smart lock's unlock records, each row showing the record content as the title
 * and the open time below it.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁开锁记录：所用钥匙与时间。
 */
public class SmartDoorMsgAdapter extends BaseContentAdapter<SmartDoorMsg> {

    /**
     * Begins empty, so rows appear only after setData supplies records.
     */
    public SmartDoorMsgAdapter(Context context) {
        super(context, new ArrayList<SmartDoorMsg>());
    }

    public void setData(List<SmartDoorMsg> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        SmartDoorMsg msg = dataList.get(position);
        // getContent() fills the title line; there is no separate key field.
        holder.getTv(R.id.tv_smart_msg_title).setText(msg.getContent());
        holder.getTv(R.id.tv_smart_msg_time).setText(msg.getOpenTime());
        return holder.convertView;
    }
}
