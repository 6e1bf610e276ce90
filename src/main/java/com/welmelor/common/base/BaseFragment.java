/*
 * Base for the app's fragments. It keeps the host activity and context from onAttach and drives
 * the subclass setup hooks from onCreateView. In onDestroy it unregisters EventBus, cancels
 * network requests tagged with the fragment and closes its progress dialog. That dialog is created
 * lazily and reused.
 */
package com.welmelor.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.common.okhttp.OkGo;

import org.greenrobot.eventbus.EventBus;

/**
 * onCreateView inflates getLayoutRes, registers EventBus when useEventBus, then runs
 * initBundle (only with arguments), initView and initData.
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = this.getClass().getSimpleName();
    protected AppCompatActivity mActivity;
    protected Context mContext;
    private Dialog progressDialog;

    protected abstract int getLayoutRes();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void initBundle(Bundle bundle) {
    }

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be an AppCompatActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutRes(), container, false);
        // onCreateView runs again when the view is rebuilt, for instance on return from the back
        // stack, and EventBus throws on a second register of the same subscriber.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            initBundle(getArguments());
        }
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Requests tagged with this fragment end with it, so their callbacks don't arrive after.
        OkGo.get().cancelTag(this);
        hideProgressBar();
    }

    protected void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    protected void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    protected void showProgressBar() {
        if (progressDialog == null) {
            // Built on first use from the attached context and kept for later calls.
            progressDialog = new Dialog(mContext);
            progressDialog.setContentView(new ProgressBar(mContext));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgressBar() {
        // Does nothing when no dialog was created or it is already closed, which lets onDestroy
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
