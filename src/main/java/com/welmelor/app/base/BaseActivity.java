/*
 * Base class for activities. onCreate sets the layout from getLayoutId, optionally registers with
 * EventBus, passes intent extras to initBundle, and then calls initView and initData in that
 * order. Subclasses can therefore rely on the content view and bundle-derived fields being ready
 * in initView. The class also owns one lazily created LoadingDialog and routes clicks to
 * onXmlClick. In onDestroy it unregisters EventBus, cancels OkGo requests tagged with the
 * activity, and drops the dialog.
 */
package com.welmelor.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.common.okhttp.OkGo;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected AppCompatActivity mContext;
    /**
     * The tag uses the runtime subclass name plus a trailing space, so log lines read like
     * "MainActivity onCreate: ".
     */
    protected String TAG = this.getClass().getSimpleName() + " ";
    /**
     * The dialog is shared by all show and hide methods. It is created on first need and set back
     * to null in onDestroy.
     */
    private LoadingDialog dialog;

    /**
     * 该activity是否使用了 EventBus
     *
     * @return true 注册了bus
     */
    protected boolean useEventBus() {
        // Overrides must return the same value in onCreate and onDestroy, because both register
        // and unregister are guarded by this call.
        return false;
    }

    /**
     * 展示布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化bundle数据
     *
     * @param bundle 获取的上一界面传递过来的bundle
     */
    protected void initBundle(Bundle bundle) {
    }

    /**
     * @param v 在子类需要实现该方法以保证click回调正常工作
     */
    protected void onXmlClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // The activity is itself the click listener, so subclasses pass this to views and handle
        // the clicks in onXmlClick.
        onXmlClick(v);
    }

    /**
     * 停止进度框并回收
     */
    private void stopProgressDialog() {
        hideProgressDialog();
        // Clearing the field after dismissing means that any later show call builds a new dialog.
        this.dialog = null;
    }

    /**
     * 隐藏进度框
     */
    protected void hideProgressDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * 显示进度框
     */
    protected void showProgressDialog() {
        // The cancelable flag is fixed when the dialog is first built. If showProgressDialog
        // created it with false, a later showCancelProgressDialog reuses that non-cancelable
        // dialog.
        if (this.dialog == null) {
            createDialog(false);
        }
        // Returning early while the dialog is showing stops repeated calls from calling show
        // twice.
        if (this.dialog.isShowing()) {
            return;
        }
        this.dialog.show();
    }

    protected void showCancelProgressDialog() {
        if (this.dialog == null) {
            createDialog(true);
        }
        if (this.dialog.isShowing()) {
            return;
        }
        this.dialog.show();
    }

    /**
     * 创建进度框
     */
    private void createDialog() {
        dialog = new LoadingDialog(this);
    }

    /**
     * 创建进度框
     */
    private void createDialog(boolean b) {
        dialog = new LoadingDialog(this, b);
    }

    /**
     * When no dialog exists yet, this builds one with the single-argument constructor rather than
     * either flag-based path.
     */
    protected LoadingDialog getDialog() {
        if (dialog == null) {
            createDialog();
        }
        return dialog;
    }

    @Override
    protected void onStart() {
        Timber.v(TAG + "onStart: ");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Timber.v(TAG + "onResume: ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Timber.v(TAG + "onPause: ");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Timber.v(TAG + "onStop: ");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Timber.v(TAG + "onRestart: ");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Timber.v(TAG + "onDestroy: ");
        super.onDestroy();
        if (useEventBus()) { // 如果要使用EventBus请将此方法返回true
            EventBus.getDefault().unregister(this);
        }
        // Any pending OkGo requests tagged with this activity are cancelled when it is destroyed.
        OkGo.get().cancelTag(this);

        stopProgressDialog();
    }

    protected void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null bundle is allowed, and the intent is then sent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String text) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    protected void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v(TAG + "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // mContext is set after setContentView but before initView, so it is already available to
        // subclasses there.
        mContext = this;
        if (useEventBus()) { // 如果要使用EventBus请将此方法返回true
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        Bundle bundle;
        // initBundle runs only when the intent carries extras. Otherwise, the fields a subclass
        // sets there keep their defaults.
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
            initBundle(bundle);
        }
        initView();
        initData();
    }
}
