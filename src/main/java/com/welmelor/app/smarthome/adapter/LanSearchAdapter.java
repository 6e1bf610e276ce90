package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.SearchLanInfo;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 局域网搜索到的摄像机列表：每行显示 UID（VideoAddModifyActivity 就地刷新同一个列表）
 */
public class LanSearchAdapter extends BaseAdapter {
    private Context context;
    private List<SearchLanInfo> list;

    public LanSearchAdapter(Context context, List<SearchLanInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout.lan_search_list_item);
        cvh.getTv(R.id.tv_lan_uid).setText(context.getString(R.string.uid_) + list.get(position).getUID());
        return cvh.convertView;
    }
}
