/*
 * List adapter for device linkages. Each row turns the linkage's device ID and scene ID into names
 * by scanning the cached device and scene lists in SmartConfigs. It then shows the device name
 * with its state, and the scene name on the second line.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Linkage;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 设备联动列表：设备及其状态（0 关、1 开、2 触发），下一行为联动的情景。设备和情景的名称取自
 * SmartConfigs 中缓存的设备和情景。
 */
public class LinkageAdapter extends BaseContentAdapter<Linkage> {

    public LinkageAdapter(Context context, List<Linkage> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_msg);
        Linkage linkage = dataList.get(position);
        // Starts as the bare ID, so a linkage whose device is not cached still shows something,
        // e.g. "12".
        String devName = String.valueOf(linkage.getDevID());
        // The loop has no break, so if several non-remote entries share the ID, the last one's
        // name wins.
        for (DevInfo dev : SmartConfigs.mDevInfos) {
            // a linkage names a peripheral by its ID; the remotes listed beside them share those IDs
            if (dev.getDevId() == linkage.getDevID() && dev.getStatus() != TimeSceneAdapter.REMOTE_STATUS) {
                devName = dev.getDevName();
            }
        }
        String sceneName = String.valueOf(linkage.getSceneID());
        for (Scene scene : SmartConfigs.scenes) {
            // Scene IDs are held as strings, so the int ID is converted before comparing; ID 3
            // matches only "3", not "03".
            if (scene.getSceneID().equals(String.valueOf(linkage.getSceneID()))) {
                sceneName = scene.getSceneName();
            }
        }
        // Status 2 means trigger and 1 means open; any other value, such as 0 or 5, shows as
        // close.
        int state = linkage.getDevStatus() == 2 ? R.string.linkage_trigger
                : linkage.getDevStatus() == 1 ? R.string.linkage_open : R.string.linkage_close;
        // The title is the device name, two spaces, then the state text.
        holder.getTv(R.id.tv_smart_msg_title).setText(devName + "  " + mContext.getString(state));
        holder.getTv(R.id.tv_smart_msg_time).setText(sceneName);
        return holder.convertView;
    }
}
