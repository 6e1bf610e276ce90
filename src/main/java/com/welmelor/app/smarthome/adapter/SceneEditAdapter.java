package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 可编辑的红外网关场景：名称与编号。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class SceneEditAdapter extends BaseAdapter {

    private final List<Scene> mLists;

    public SceneEditAdapter(Context context, List<Scene> lists) {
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
        Scene scene = mLists.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(scene.getSceneName());
        holder.getTv(R.id.tv_smart_msg_time).setText(scene.getSceneID());
        return holder.convertView;
    }
}
