/*
 * List adapter for cameras found on the local network, one row per search result.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.SearchLanInfo;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 局域网内搜索到的摄像头：UID 与地址。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class LanSearchAdapter extends BaseContentAdapter<SearchLanInfo> {

    public LanSearchAdapter(Context context, List<SearchLanInfo> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.lan_search_list_item);
        SearchLanInfo info = dataList.get(position);
        // UID and IP are set as given, each in its own text view, with no formatting or lookup.
        holder.getTv(R.id.tv_lan_uid).setText(info.getUID());
        holder.getTv(R.id.tv_lan_ip).setText(info.getIP());
        return holder.convertView;
    }
}
