/*
 * Grid adapter for a host's scenes: each cell shows the scene name and an on or off scene icon
 * chosen by the scene's active flag.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.bean.ControlScene;
import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 主机的场景宫格；最近启动的场景显示为点亮。
 */
public class ControlSceneAdapter extends BaseContentAdapter<ControlScene> {

    public ControlSceneAdapter(Context context, List<ControlScene> lists) {
        super(context, lists);
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变。
     */
    public void setItem(List<ControlScene> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_control_grid_item);
        ControlScene scene = dataList.get(position);
        // isActive() alone picks the icon. True shows the lit custom-scene icon and false the
        // dimmed one, so a cell changes only when it is drawn again from updated data.
        holder.getIv(R.id.iv_equipment_control).setImageResource(
                scene.isActive() ? R.drawable.icon_scenemode_custom_on : R.drawable.icon_scenemode_custom_off);
        holder.getTv(R.id.tv_equipment_control).setText(scene.getName());
        return holder.convertView;
    }
}
