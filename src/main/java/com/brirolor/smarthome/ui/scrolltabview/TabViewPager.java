/*
 * ViewPager of fragments kept in step with an RcvScrollTabView and a SwipeRefreshLayout. Callers
 * chain setFragmentManager, setFragment, setScrollTabView and optionally setSwipeRefreshLayout,
 * then call build. build creates the pager adapter from the stored manager and list and attaches
 * the page listener. When a page is selected, the listener selects the matching tab. While pages
 * are dragged it turns pull-to-refresh off, so a horizontal swipe is not taken as a refresh
 * gesture.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.brirolor.code.utils.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class TabViewPager extends ViewPager {

    private static final String TAG = "TabViewPager";

    private BaseFragmentPagerAdapter mAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Starts as an empty list rather than null.
     */
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    private RcvScrollTabView mScrollTabView;
    private OnPageChangeListener onPageChangeListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public TabViewPager(Context context) {
        super(context);
        init();
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Left alone while a refresh is running, so an active refresh keeps its state.
                if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                    // Past 15% of a page width the swipe counts as horizontal and refresh is
                    // disabled; at offset 0 the page has settled and refresh is enabled again.
                    if (positionOffset > 0.15) {//fragment滑动超过0.15,禁用SwipeRefreshLayout
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                    if (positionOffset == 0) {//fragment停止滑动
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // mScrollTabView is used without a null check, so setScrollTabView must be called
                // before pages can be selected.
                mScrollTabView.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * 设置Fragment列表
     */
    public TabViewPager setFragment(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public TabViewPager clearFragment() {
        FragmentUtil.clearFragment(mFragmentManager, fragmentList);
        return this;
    }

    public void build() {
        // Uses the manager and list stored at this moment, so the setters must run first; the
        // braces create an anonymous subclass of BaseFragmentPagerAdapter.
        mAdapter = new BaseFragmentPagerAdapter(mFragmentManager, fragmentList) {};
        setAdapter(mAdapter);
        setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 获取TabViewPager中数据条数
     */
    public int getItemCount() {
        // Returns 0 until build has created the adapter.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * 更新数据
     */
    public void notifyDataSetChanged() {
        // Exceptions from the refresh are printed and swallowed, so callers never see them.
        try {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TabViewPager setScrollTabView(RcvScrollTabView scrollTabView) {
        mScrollTabView = scrollTabView;
        return this;
    }

    public TabViewPager setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public TabViewPager setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mSwipeRefreshLayout = refreshLayout;
        return this;
    }

}
