/*
 * Horizontal RecyclerView tab strip that holds a list of Tab items and one selected index. Tabs
 * are added with addTab or addTabs and appear after notifyDataSetChange. RcvTabAdapter reads the
 * same list object and calls setSelectedPosition when a tab is clicked; TabViewPager calls it when
 * the page changes. setSelectedPosition flips the selection flags, refreshes the two affected
 * rows, reports the old and new index to the listener and scrolls the strip.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滚动的TabView
 */
public class RcvScrollTabView extends RecyclerView {

    private final Context CONTEXT;
    /**
     * Shared by reference with RcvTabAdapter, so changes here reach the adapter without copying,
     * but rows only redraw after a notify call.
     */
    private List<Tab> listTab = new ArrayList<>();//保存数据列表
    /**
     * -1 means nothing is selected; clearTab resets it to -1.
     */
    private int currentPosition = -1;//选中的position,用于判断重复选择相同的
    private OnTabChangeListener mOnTabChangeListener;//TabView监听,用于主动设置选中时使用

    private RcvTabAdapter mAdapter;

    public RcvScrollTabView(Context context) {
        super(context);
        this.CONTEXT = context;
        init();
    }

    public RcvScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.CONTEXT = context;
        init();
    }

    public RcvScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.CONTEXT = context;
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        mAdapter = new RcvTabAdapter(listTab, CONTEXT, this);
        setAdapter(mAdapter);
    }

    /**
     * 设置选中
     */
    public void setSelectedPosition(int position) {
        // Reselecting the current tab does nothing, so the listener only fires on a real change;
        // an index at or beyond the list size is ignored.
        if (position == currentPosition || listTab.size() <= position) return;
        listTab.get(position).setSelected(true);
        if (currentPosition != -1) listTab.get(currentPosition).setSelected(false);
        mAdapter.notifyItemChanged(currentPosition);
        mAdapter.notifyItemChanged(position);
        if (mOnTabChangeListener != null) {
            // Called before currentPosition is updated, so the first argument is the old index, or
            // -1 on the first selection.
            mOnTabChangeListener.onTabChange(currentPosition, position);
        }
        currentPosition = position;

        // Tabs 0 to 2 keep the strip at its start; from index 3 on, the selected tab is scrolled
        // into view, e.g. selecting 5 scrolls to 5.
        if (position < 3)
            scrollToPosition(0);
        else
            scrollToPosition(position);
    }


    /**
     * 获取当前选中位置
     */
    public int getPosition() {
        return currentPosition;
    }

    /**
     * Does not refresh the adapter, so call notifyDataSetChange after adding.
     */
    public void addTab(String text) {
        Tab tab = new Tab();
        tab.setText(text);
        listTab.add(tab);
    }

    /**
     * 添加tab
     */
    public void addTabs(List<String> texts) {
        for (String str : texts) {
            Tab tab = new Tab();
            tab.setText(str);
            listTab.add(tab);
        }
    }

    public void clearTab() {
        listTab.clear();
        // With the index reset, a later setSelectedPosition(0) runs instead of being treated as a
        // repeat.
        currentPosition = -1;
    }

    public int getCount() {
        return listTab.size();
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.mOnTabChangeListener = onTabChangeListener;
    }

    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }

    public interface OnTabChangeListener {
        void onTabChange(int oldPosition,int currentPosition);
    }
}
