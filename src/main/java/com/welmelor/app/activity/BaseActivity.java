/*
 * Base screen class. onCreate sets the layout from getLayoutId, then calls initBundle with the
 * intent extras, then initView, then initData, so subclasses can read extras before building views
 * and have views ready before loading data. Clicks that reach onClick are passed to onXmlClick.
 * The show, hide and get helpers share one lazily built LoadingDialog, which is dismissed and
 * dropped on destroy. The start helpers wrap a target class and an optional bundle into an Intent.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welmelor.app.ui.LoadingDialog;

public abstract class BaseActivity extends AbsActivity implements View.OnClickListener {
    private LoadingDialog dialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // getExtras() returns null when the intent carries no extras, so overrides of initBundle
        // must handle a null bundle.
        initBundle(getIntent().getExtras());
        initView();
        initData();
    }

    protected void onXmlClick(View v) {

    }

    @Override
    public void onClick(View v) {
        onXmlClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressDialog();
    }

    /**
     * 关闭动画
     */
    private void stopProgressDialog() {
        hideProgressDialog();
        //设置为null,下次构造是新的动画
        dialog = null;
    }

    /**
     * 隐藏加载框
     */
    protected void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示动画
     */
    protected void showProgressDialog() {
        if (dialog == null) {
            // The dialog is built only when none exists yet. If getDialog or
            // showCancelProgressDialog built it first, that dialog keeps its cancelable setting,
            // so the false passed here has no effect.
            createDialog(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示可以取消的动画
     */
    protected void showCancelProgressDialog() {
        if (dialog == null) {
            createDialog(true);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 构造动画
     */
    private void createDialog() {
        dialog = new LoadingDialog(this);
    }

    private void createDialog(boolean isCancelable) {
        dialog = new LoadingDialog(this, isCancelable);
    }

    /**
     * 返回动画对象
     */
    protected LoadingDialog getDialog() {
        if (dialog == null) {
            // This path uses the one-argument constructor, so no cancelable flag is passed here.
            createDialog();
        }
        return dialog;
    }

    protected void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle leaves the intent without extras, and the target then receives a null
        // bundle in initBundle.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
