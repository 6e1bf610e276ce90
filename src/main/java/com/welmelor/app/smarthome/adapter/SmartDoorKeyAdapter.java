package com.welmelor.app.smarthome.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.smarthome.bean.SmartDoorKey;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.ui.CommonViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁钥匙列表；点“修改标签”发出 SmartEvent(210, 行号)。
 */
public class SmartDoorKeyAdapter extends BaseAdapter {

    private final List<SmartDoorKey> mList = new ArrayList<>();

    public void setData(List<SmartDoorKey> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_door_key);
        SmartDoorKey key = mList.get(position);
        holder.getTv(R.id.tv_door_key_label).setText(key.getLabel());
        holder.getTv(R.id.tv_door_key_id).setText(key.getPwdId());
        holder.getTv(R.id.tv_door_key_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SmartEvent(SmartEvent.MODIFY_SMART_DOOR_KEY, position));
            }
        });
        return holder.convertView;
    }
}
