/*
 * List adapter for scene editing. Each row shows a scene name and two buttons that hand the row's
 * Scene to static dialog methods on SceneEditActivity, one to rename and one to delete.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 情景编辑列表：每行情景名称，及改名、删除按钮（交给 SceneEditActivity 的对话框）。
 */
public class SceneEditAdapter extends BaseContentAdapter<Scene> {

    public SceneEditAdapter(Context context, List<Scene> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_ir_edit);
        // Captured as final so the listeners below act on this row's scene.
        final Scene scene = dataList.get(position);
        holder.getTv(R.id.txtIrName).setText(scene.getSceneName());
        // Listeners are set again on every call, so a reused row view acts on the scene now at
        // this position, not the one it showed before.
        holder.getView(R.id.btnIrModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneEditActivity._showModifyDialog(scene);
            }
        });
        holder.getView(R.id.btnIrDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the delete dialog; the list itself is not changed here.
                SceneEditActivity._showDeleteDialog(scene);
            }
        });
        return holder.convertView;
    }
}
