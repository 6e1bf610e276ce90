/*
 * A RecyclerView that installs its own horizontal, non-reversed LinearLayoutManager when it is
 * inflated from a layout, so items scroll sideways without any setup by the caller.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向滑动的卡片列表（家庭页的设备卡片）。
 */
public class RecyclerCoverFlow extends RecyclerView {

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
