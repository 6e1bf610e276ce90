/*
 * Shows each timed task as two lines: the time and the scene's name, then the weekdays it repeats
 * on followed by on or off. The scene name is looked up in SmartConfigs.scenes by comparing IDs as
 * strings, and DAYS maps the day characters of cyclic to labels.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeTaskInfo;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 定时任务列表：时间和执行的情景，下一行为重复的星期和开关。星期串同 TimedTaskActivity：
 * 第 1 到 7 位依次为六、五、四、三、二、一、日。
 */
public class TimeTaskAdapter extends BaseContentAdapter<TimeTaskInfo> {

    /**
     * Label i stands for character i + 1 of cyclic; character 0 is not shown.
     */
    private static final int[] DAYS = {R.string.saturday, R.string.friday, R.string.thursday, R.string.wednesday,
            R.string.tuesday, R.string.monday, R.string.weekday};

    public TimeTaskAdapter(Context context, List<TimeTaskInfo> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        TimeTaskInfo task = dataList.get(position);
        // Falls back to the scene number as text. The loop has no break, so when several scenes
        // share the ID, the last one's name is used.
        String sceneName = String.valueOf(task.getSceneID());
        for (Scene scene : SmartConfigs.scenes) {
            if (scene.getSceneID().equals(String.valueOf(task.getSceneID()))) {
                sceneName = scene.getSceneName();
            }
        }
        holder.getTv(R.id.tv_smart_msg_title).setText(
                String.format(Locale.US, "%02d:%02d  %s", task.getTime_H(), task.getTime_M(), sceneName));
        StringBuilder days = new StringBuilder();
        String cyclic = task.getCyclic();
        for (int i = 0; i < DAYS.length; i++) {
            // Only a string of exactly 8 characters is read. E.g. "01000001" gives saturday, then
            // weekday (the last label). Any other length, or null, shows no days, only the on/off
            // state.
            if (cyclic != null && cyclic.length() == 8 && cyclic.charAt(i + 1) == '1') {
                days.append(mContext.getString(DAYS[i])).append(' ');
            }
        }
        // taskStatus 1 shows on; any other value shows off.
        days.append(mContext.getString(task.getTaskStatus() == 1 ? R.string.on : R.string.off));
        holder.getTv(R.id.tv_smart_msg_time).setText(days);
        return holder.convertView;
    }
}
