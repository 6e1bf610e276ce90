/*
 * Row view holder for ListView/GridView. createCVH reuses the holder stored in a recycled row's
 * tag, or inflates a new row and tags it. getView caches findViewById results per id.
 */
package com.welmelor.app.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView/GridView 通用 ViewHolder：复用 convertView，并缓存按 id 找到的子 View
 */
public class CommonViewHolder {
    public final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView, or inflates layoutRes into a new row.
     */
    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutRes) {
        // A recycled row whose tag isn't a holder isn't reused; a new row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        // attachToRoot is false because the list adds the returned row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new CommonViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id is cached as null, which the next call treats as absent and searches
            // again.
            views.put(id, view);
        }
        // Unchecked cast, so a wrong type argument fails with ClassCastException at the caller.
        return (T) view;
    }

    public TextView getTv(int id) {
        return getView(id);
    }

    public ImageView getIv(int id) {
        return getView(id);
    }
}
