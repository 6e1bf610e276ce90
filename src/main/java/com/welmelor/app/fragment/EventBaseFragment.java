package com.welmelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;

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

    protected void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /** Starts the screen with the bundle as its extras (none when null). */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
