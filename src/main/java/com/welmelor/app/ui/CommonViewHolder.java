package com.welmelor.app.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List row holder for BaseAdapter.getView: inflates the row once, keeps itself in the row's tag
 * and caches the views looked up by id.
 */
public class CommonViewHolder {
    public final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or of a new row inflated from layoutId.
     */
    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTv(int id) {
        return (TextView) getView(id);
    }

    public ImageView getIv(int id) {
        return (ImageView) getView(id);
    }
}
