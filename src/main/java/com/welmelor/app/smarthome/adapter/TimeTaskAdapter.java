package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeTaskInfo;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 定时任务：时间、是否启用与所启动的场景。 列表由调用方持有并改动，改动后调用 notifyDataSetChanged。
 */
public class TimeTaskAdapter extends BaseAdapter {

    private final List<TimeTaskInfo> mLists;

    public TimeTaskAdapter(Context context, List<TimeTaskInfo> lists) {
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
        TimeTaskInfo task = mLists.get(position);
        holder.getTv(R.id.tv_smart_msg_title).setText(String.format(java.util.Locale.US, "%02d:%02d  %s", task.getTime_H(),
                task.getTime_M(), parent.getContext().getString(task.getTaskStatus() == 1 ? R.string.on : R.string.off)));
        holder.getTv(R.id.tv_smart_msg_time).setText(sceneName(task.getSceneID()));
        return holder.convertView;
    }

    /** 网关场景的名称（SmartConfigs.scenes 中没有时为编号） */
    static String sceneName(int sceneID) {
        for (Scene scene : SmartConfigs.scenes) {
            if (String.valueOf(sceneID).equals(scene.getSceneID())) {
                return scene.getSceneName();
            }
        }
        return String.valueOf(sceneID);
    }
}
