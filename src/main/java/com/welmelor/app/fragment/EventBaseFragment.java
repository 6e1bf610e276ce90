package com.welmelor.app.fragment;

import com.welmelor.common.base.BaseFragment;

/**
 * A {@link BaseFragment} that is registered on EventBus while it lives; subclasses give their
 * layout through getContentLayoutRes.
 */
public abstract class EventBaseFragment extends BaseFragment {

    protected abstract int getContentLayoutRes();

    @Override
    protected int getLayoutRes() {
        return getContentLayoutRes();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
