/*
 * Lets the user set a first password or change an existing one. The isSetPwd flag from the launch
 * bundle picks the title and decides whether the old-password row is shown. The confirm button
 * checks the three fields in a fixed order and sends input that passes to OkHttpRequest.modifyPwd.
 * A progress dialog is shown around the request, and the screen closes only when the server result
 * code passes Utils.isState.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Result;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe：修改密码
 */
public class ModifyPwdActivity extends BaseActivity {

    //旧密码所在行及其分割线，首次设置密码时隐藏
    private LinearLayout ll_old_pwd;
    private View dividing_old_pwd;
    //注：旧密码
    private EditText et_pwd_old;
    //注：输入密码
    private EditText et_pwd;
    //注：确认密码
    private EditText et_pwd_confirm;
    //判断密码是否为首次设置
    private boolean isSetPwd;


    @Override
    protected void initBundle(Bundle bundle) {
        // getBoolean returns false when the key is absent, so a launch without it falls into
        // change mode, with the old-password row visible and required. initView and initData both
        // read this flag, so it must be set before they run.
        isSetPwd = bundle.getBoolean("isSetPwd");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(isSetPwd ? R.string.set_pwd : R.string.modify_pwd);
        ll_old_pwd = findViewById(R.id.ll_old_pwd);
        dividing_old_pwd = findViewById(R.id.dividing_old_pwd);

        et_pwd_old = findViewById(R.id.et_pwd_old);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
    }

    @Override
    protected void initData() {
        // GONE, unlike INVISIBLE, also removes the space the row takes, so the new-password fields
        // move up in set mode.
        ll_old_pwd.setVisibility(isSetPwd ? View.GONE : View.VISIBLE);
        dividing_old_pwd.setVisibility(isSetPwd ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // All three fields are trimmed before checking, so surrounding spaces neither
                // count toward the length nor break the equality test; e.g. "  abc12 " becomes
                // "abc12", five characters, and is rejected by the length check.
                String passwordOld = et_pwd_old.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                String passwordConfirm = et_pwd_confirm.getText().toString().trim();
                //注：修改密码时旧密码不能为空
                if (!isSetPwd && TextUtils.isEmpty(passwordOld)) {
                    showToast(R.string.pwd_is_not_null);
                    return;
                }
                // Checks stop at the first failure and show one toast each, in this order: empty
                // new password, fewer than 6 characters, empty confirmation, then mismatch. The
                // old field is read even in set mode but is only checked when changing.
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.new_mi_ma_bu_neng_wei_kong);
                    return;
                } else if (password.length() < 6) {
                    showToast(R.string.please_set_6_20_pwd);
                    return;
                } else if (TextUtils.isEmpty(passwordConfirm)) {
                    showToast(R.string.que_mi_ma_bu_neng_wei_kong);
                    return;
                } else if (!password.equals(passwordConfirm)) {
                    showToast(R.string.register_pass_error);
                    return;
                }
                //注：首次设置密码时，默认的旧密码为123456
                modifyUserPwd(isSetPwd ? "123456" : passwordOld, password);
                break;
            default:
                break;
        }

    }

    private void modifyUserPwd(String oldPwd, String newPwd) {
        OkHttpRequest.modifyPwd(this, oldPwd, newPwd, new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Result modifyPwd, Call call, Response response) {
                // A passing result code closes the screen; any other code keeps it open and shows
                // the server's message so the user can try again.
                if (Utils.isState(modifyPwd.getResultCode())) {
                    ModifyPwdActivity.this.showToast(R.string.pwd_change_successful);
                    finish();
                } else {
                    ModifyPwdActivity.this.showToast(modifyPwd.getMsg());
                }
            }

            @Override
            public void onAfter(Result result, Exception e) {
                // Hides the dialog opened in onBefore once the request has ended.
                hideProgressDialog();
            }
        });
    }

}
