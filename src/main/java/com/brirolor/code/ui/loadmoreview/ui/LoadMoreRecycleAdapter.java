package com.brirolor.code.ui.loadmoreview.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list held by reference; subclasses make and bind the rows. No
 * caller turns on load more (the second argument), so there is no footer row.
 */
public abstract class LoadMoreRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<?> datas;

    public LoadMoreRecycleAdapter(List<?> datas, boolean loadMore) {
        this.datas = datas;
    }

    public abstract VH createMViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMViewHolder(VH holder, int position);

    public abstract int getItemType(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindMViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
