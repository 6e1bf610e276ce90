/*
 * List adapter for a smart lock's keys. Rows show each key's label and password ID, and the edit
 * text posts an event instead of opening anything itself.
 */
package com.welmelor.app.smarthome.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.bean.SmartDoorKey;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁钥匙列表；点“修改标签”发出 SmartEvent(210, 行号)。
 */
public class SmartDoorKeyAdapter extends BaseContentAdapter<SmartDoorKey> {

    /**
     * Starts with an empty list and no context; setData fills it later.
     */
    public SmartDoorKeyAdapter() {
        super(new ArrayList<SmartDoorKey>());
    }

    public void setData(List<SmartDoorKey> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_door_key);
        SmartDoorKey key = dataList.get(position);
        holder.getTv(R.id.tv_door_key_label).setText(key.getLabel());
        holder.getTv(R.id.tv_door_key_id).setText(key.getPwdId());
        holder.getTv(R.id.tv_door_key_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the row index, not the key. The subscriber must read the key
                // from the same list this adapter shows, at that index.
                EventBus.getDefault().post(new SmartEvent(SmartEvent.MODIFY_SMART_DOOR_KEY, position));
            }
        });
        return holder.convertView;
    }
}
