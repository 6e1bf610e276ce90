/*
 * Grid adapter for an infrared gateway's scenes, one cell per scene showing its name.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 红外网关的情景宫格：点一格即执行该情景。列表由调用方持有并改动。
 */
public class InfraredSceneAdapter extends BaseContentAdapter<Scene> {

    public InfraredSceneAdapter(Context context, List<Scene> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        // Every cell uses the off scene icon; unlike ControlSceneAdapter, this grid keeps no
        // active state.
        holder.getIv(R.id.iv_equipment_control).setImageResource(R.drawable.icon_scenemode_custom_off);
        holder.getTv(R.id.tv_equipment_control).setText(dataList.get(position).getSceneName());
        return holder.convertView;
    }
}
