/*
 * Shows the about screen: the installed version name, rows that open the user agreement and
 * privacy policy pages, and an update check. initData runs a silent check through
 * getAppUpdate(false), which only reveals the update marker views when the server reports a newer
 * version code with a download URL. Tapping the version row reruns the check with feedback
 * enabled, so the user gets a toast or the update dialog. showUpdateDialog hands the URL to
 * AppUpdater once the user confirms.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.king.app.updater.AppUpdater;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.SingleDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    /**
     * Update badge text and icon; they keep the layout's visibility until a check finds a newer
     * version.
     */
    private TextView tv_update;
    private TextView tv_update_iocn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.about);

        //版本号
        TextView tv_version = findViewById(R.id.tv_version);
        // The version name gets a V prefix, e.g. "1.2.0" is shown as "V1.2.0".
        tv_version.setText("V" + AppUtils.getAppVersionName());
        tv_update = findViewById(R.id.tv_update);
        tv_update_iocn = findViewById(R.id.tv_update_icon);

        //用户协议
        ItemGoto item_user_agreement = findViewById(R.id.item_user_agreement);
        item_user_agreement.showItem(getString(R.string.user_agreement), true);
        // Row clicks go to the activity's listener, which dispatches them to onXmlClick.
        item_user_agreement.setOnClickListener(this);

        //隐私政策
        ItemGoto item_user_privacy = findViewById(R.id.item_user_privacy);
        item_user_privacy.showItem(getString(R.string.privacy_policy), true);
        item_user_privacy.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Silent check: no "latest version" toast and no dialog, only the badge views change.
        getAppUpdate(false);
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            // Manual check, which shows either the "already latest" toast or the update dialog.
            case R.id.rl_update://版本
                getAppUpdate(true);
                break;

            case R.id.item_user_agreement://用户协议
                // The agreement opens through toH5Activity, while the privacy policy uses
                // toH5ActivityWithout with an .html path.
                H5Utils.toH5Activity("/agreement");
                break;

            case R.id.item_user_privacy://隐私政策
                H5Utils.toH5ActivityWithout("/privacy.html");
                break;

            default:
                break;
        }
    }

    /**
     * 升级
     */
    private void getAppUpdate(final boolean isShowDialog) {
        // isShowDialog is captured by the callback and decides whether the user gets feedback once
        // the result arrives.
        OkHttpRequest.getAppUpdate(this, new JsonCallback<ResultObj<Update>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<Update> resultObj, Call call, Response response) {
                Update update = resultObj.getData();
                // A failed result code or missing data always shows the network toast, even during
                // the silent check.
                if (!Utils.isState(resultObj.getResultCode()) || update == null) {
                    showToast(R.string.network_exception);//获取失败
                    return;
                }

                try {
                    // appvr is parsed as an integer version code. A non-numeric value throws
                    // NumberFormatException, which is caught below, so nothing is shown.
                    int vCode = Integer.parseInt(update.getAppvr());
                    // An update is offered only when the server code is strictly greater and a URL
                    // is present. For example, server 13 against installed 12 with a URL passes,
                    // while server 12 against installed 12 returns here.
                    if (vCode <= AppUtils.getAppVersionCode() || TextUtils.isEmpty(update.getVurl())) {
                        if (isShowDialog) {
                            //已是最新版本
                            showToast(R.string.is_already_latest_version);
                        }
                        return;
                    }
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update_iocn.setVisibility(View.VISIBLE);

                    // The badge is shown in both modes, but the dialog appears only on a manual
                    // check.
                    if (isShowDialog) {
                        showUpdateDialog(update.getVurl(), update.getVcontent());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(ResultObj<Update> resultObj, Exception e) {
                // Closes the progress dialog opened in onBefore.
                hideProgressDialog();
            }
        });
    }

    private void showUpdateDialog(final String url, String content) {
        final SingleDialog dialog = new SingleDialog(mContext);//初始化Dialog
        dialog.setDialogTitle(getString(R.string.update_hint));
        dialog.setDialogMessage(content);
        dialog.setConfirmClickListener(getString(R.string.update_latest_version),
                new SingleDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The download starts from the server URL only after the user confirms,
                        // and the dialog is then closed.
                        AppUpdater appUpdater = new AppUpdater(mContext, url);
                        appUpdater.start();
                        dialog.dismiss();
                    }
                });
        dialog.show();//显示Dialog
    }

}
