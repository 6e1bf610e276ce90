/*
 * List adapter for peripheral devices. Each row shows a device name and two buttons that hand the
 * row's DevInfo to static dialog methods on PeripheralAddActivity, one to edit and one to delete.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.PeripheralAddActivity;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 周边设备列表：每行设备名称，及修改、删除按钮（交给 PeripheralAddActivity 的对话框）。
 */
public class PeripheralAdapter extends BaseContentAdapter<DevInfo> {

    public PeripheralAdapter(Context context, List<DevInfo> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_ir_edit);
        // Captured as final so the listeners below act on this row's device.
        final DevInfo dev = dataList.get(position);
        holder.getTv(R.id.txtIrName).setText(dev.getDevName());
        // Listeners are set again on every call, so a reused row view acts on the device now at
        // this position, not the one it showed before.
        holder.getView(R.id.btnIrModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeripheralAddActivity._showModifyDialog(dev);
            }
        });
        holder.getView(R.id.btnIrDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the delete dialog; the list itself is not changed here.
                PeripheralAddActivity._showDeleteDialog(dev);
            }
        });
        return holder.convertView;
    }
}
