/*
 * Placeholder fragment that inflates fragment_blank and does no work in its data and view hooks.
 */
package com.welmelor.app.fragment;

import android.view.View;

import com.welmelor.app.R;
import com.welmelor.common.base.BaseFragment;

public class BlankFragment extends BaseFragment {

    /**
     * Takes no arguments and sets no Bundle.
     */
    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_blank;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }
}
