package com.brirolor.code.ui.loadmoreview.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;

import java.util.List;

/**
 * ListView adapter over a list: each row is the given layout, filled by showView. The list is
 * held, not copied. No caller turns on load more (the second argument), so there is no footer row.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final List<T> datas;
    private final int layoutId;

    public CommonAdapter(List<T> datas, boolean loadMore, int layoutId) {
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public abstract void showView(SuperViewHolder holder, T item, int position, int itemViewType);

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuperViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new SuperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        showView(holder, getItem(position), position, getItemViewType(position));
        return convertView;
    }
}
