package com.welmelor.app.activity;

import com.welmelor.app.base.BaseActivity;

/**
 * A {@link BaseActivity} that is registered on EventBus while it lives.
 */
public abstract class EventBaseActivity extends BaseActivity {
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
