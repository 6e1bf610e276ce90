/*
 * List adapter for infrared gateways found on the local network; each row shows the gateway name
 * as its title.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 局域网内搜索到的红外网关：名称、机身号与地址。列表由调用方持有并改动。
 */
public class InfraredAdapter extends BaseContentAdapter<Infrared> {

    public InfraredAdapter(Context context, List<Infrared> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        Infrared infrared = dataList.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(infrared.getGatewayName());
        holder.getTv(R.id.tv_smart_msg_time).setText(infrared.getGatewayID() + "  " + infrared.getGatewayIP());
        return holder.convertView;
    }
}
