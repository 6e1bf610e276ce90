/*
 * Fragment base class that delays data loading until its view exists and the user can see it.
 * Visibility comes from setUserVisibleHint or onHiddenChanged, and readiness from onViewCreated
 * and onDestroyView. Both paths funnel into lazyLoad. That method calls loadVisiableData each time
 * the fragment is prepared and visible, but calls loadLazyData only once per created view.
 */
package com.welmelor.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import timber.log.Timber;

/**
 * 带懒加载的基类
 * <p>
 * 强制重载：
 * - {@link BaseLazyFragment#loadLazyData()}
 * <p>
 * 可重载：
 * - {@link BaseLazyFragment#loadVisiableData()}
 * - {@link BaseLazyFragment#onVisible()}
 * - {@link BaseLazyFragment#onInvisible()}
 */
public abstract class BaseLazyFragment extends com.welmelor.common.base.BaseFragment {
    private boolean isFirstLoad = true;
    private boolean isPrepared;
    private boolean isVisible;

    public BaseLazyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Resetting the flag here makes loadLazyData run again when the view is recreated after
        // onDestroyView.
        isFirstLoad = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.i(TAG + " onViewCreated: ");
        // The prepared flag is set before lazyLoad, so a fragment already marked visible loads
        // right away. Note that this happens before super.onViewCreated runs.
        isPrepared = true;
        lazyLoad();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // With the prepared flag cleared, lazyLoad does nothing until a new view exists. isVisible
        // keeps its last value.
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.i(TAG + " setUserVisibleHint: " + isVisibleToUser +", " + getUserVisibleHint());
        if (getUserVisibleHint()) {
            // 显示
            isVisible = true;
            onVisible();
        } else {
            // 不显示
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.i(TAG + " onHiddenChanged: " + hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }

    protected void onInvisible() {

    }

    /**
     * 显示时加载数据
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 延迟加载，即避免frame未创建完成，导致控件获取为null
     */
    protected void lazyLoad() {
        Timber.i(TAG + " lazyLoad: "+isPrepared+", "   + isVisible+", " +isFirstLoad);
        // Trace for a prepared, visible first load: loadVisiableData runs, the guard below passes,
        // isFirstLoad becomes false, and loadLazyData runs. On the next onVisible only
        // loadVisiableData runs.
        if (isPrepared && isVisible) {
            //遵循判断使用流程
            loadVisiableData();
        }

        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        // The flag is cleared before loadLazyData runs, so a nested lazyLoad call from inside it
        // cannot trigger a second first load.
        isFirstLoad = false;
        loadLazyData();
    }

    /**
     * 可重载的加载数据方法
     */
    protected void loadVisiableData() {
        Timber.i(TAG + " loadVisiableData: ");
    }

    /**
     * 需要重载的加载数据方法
     */
    protected abstract void loadLazyData();


}
