// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout: the support library's
// SwipeRefreshLayout (pull down with its spinner) reporting to the SmartRefresh listener. A pull
// or autoRefresh() calls onRefresh; finishRefresh() hides the spinner. There is no load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnMultiPurposeListener mListener;
    private RefreshState mState = RefreshState.None;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mListener = listener;
    }

    /** Shows the spinner and refreshes as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        startRefresh();
    }

    public void finishRefresh() {
        setRefreshing(false);
        setState(RefreshState.None);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (old != state && mListener != null) {
            mListener.onStateChanged(this, old, state);
        }
    }
}
