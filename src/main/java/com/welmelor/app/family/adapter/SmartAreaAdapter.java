/*
 * Fills a grid of areas, showing each cell's icon and name from a SmartAreaInfo. The icon depends
 * on that info's selected flag at the moment the cell is bound.
 */
package com.welmelor.app.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.family.entity.SmartAreaInfo;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 区域选择表格: 每格一个图标 (选中时换图) 和名称
 */
public class SmartAreaAdapter extends BaseContentAdapter<SmartAreaInfo> {

    public SmartAreaAdapter(Context context, List<? extends SmartAreaInfo> list) {
        // Wraps the list as a read-only view, so the adapter cannot change it, while changes the
        // caller makes still show through.
        super(context, Collections.<SmartAreaInfo>unmodifiableList(list));
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        // Inflates a cell only when no recycled view is offered; otherwise the recycled view is
        // filled again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_smart_area, parent, false);
        }
        // getIcon is read while the cell is bound, so after setSelected the new icon appears only
        // once the cell is bound again.
        SmartAreaInfo info = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_area)).setImageResource(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_area)).setText(info.getName());
        return convertView;
    }
}
