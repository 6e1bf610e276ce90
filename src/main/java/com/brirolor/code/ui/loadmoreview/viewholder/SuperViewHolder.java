/*
 * Caches the child views of one list row. getView searches by id the first time and reuses the
 * result after that, and setText chains on top of it.
 */
package com.brirolor.code.ui.loadmoreview.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one list row and finds its views by id once.
 */
public class SuperViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A search that found nothing stores null, so the next call for that id searches again.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public SuperViewHolder setText(int id, String text) {
        // The id must name a TextView, or this assignment throws ClassCastException.
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
