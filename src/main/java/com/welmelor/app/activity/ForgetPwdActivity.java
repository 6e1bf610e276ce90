/*
 * Lets the user reset a password with an SMS code; the modifyPwd extra only switches the title.
 * The send action checks for an 11 character account, requests a code with type "1", and starts a
 * 60 second countdown only on a success result. The submit action checks the account, a 4
 * character code and two matching 6 to 20 character passwords before calling forgetPwd, and
 * finishes on success. The seconds left at the last countdown tick are saved under "codeTime" on
 * destroy.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.entity.SmsInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPwdActivity extends BaseActivity {

    private TextView tv_send;
    private EditText et_name, et_code, et_pwd, et_pwd_verify;
    private CountDownTimer downTimer;
    /**
     * Updated only in onTick and never reset, so after the countdown ends it keeps the last tick's
     * value. It stays 0 if no countdown ran.
     */
    private long codeTime;
    private boolean modifyPwd;          //true:修改密码   false:忘记密码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without extras, modifyPwd stays false and the forget-password title is used.
        if (bundle != null) {
            modifyPwd = bundle.getBoolean("modifyPwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(modifyPwd ? R.string.setpsw : R.string.forget_pwd);
        et_name = (EditText) findViewById(R.id.et_register_name);
        et_code = (EditText) findViewById(R.id.et_register_code);
        et_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_pwd_verify = (EditText) findViewById(R.id.et_register_pwd_verify);
        tv_send = (TextView) findViewById(R.id.tv_send_sms);
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_sms:      //发送验证码
                sendSms();
                break;
            case R.id.btn_find_pwd:     //提交
                findPwd();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendSms() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.zhang_hao_bu_neng_wei_kong, Toast.LENGTH_SHORT).show();
        } else if (name.length() != 11) {
            Toast.makeText(this, R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma, Toast.LENGTH_SHORT).show();
        } else {
            // The timer is built on every valid tap but is started only after the server reports
            // success.
            downTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 59400 ms left gives 59, which is shown as "59" followed by the
                    // seconds text.
                    codeTime = millisUntilFinished / 1000;
                    Log.d(TAG, "onTick: " + codeTime);
                    tv_send.setText(millisUntilFinished / 1000 + getString(R.string.tv_second));
                    // The send text stays unclickable for the whole countdown, which blocks repeat
                    // requests until onFinish.
                    tv_send.setClickable(false);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish: ");
                    tv_send.setClickable(true);
                    tv_send.setText(R.string.tv_send_again);
                }
            };
            OkHttpRequest.sendSms(this, name, "1", new JsonCallback<ResultObj<SmsInfo>>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultObj<SmsInfo> object, Call call, Response response) {
                    // The server message is shown whether or not the request succeeded.
                    showToast(object.getMsg());
                    if (Utils.isState(object.getResultCode())) {
                        downTimer.start();
                    }
                }

                @Override
                public void onAfter(ResultObj<SmsInfo> newResultString, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the seconds left from the last tick; the running timer is then cancelled so it
        // stops updating views.
        SPUtils.get().put("codeTime", codeTime);
        Log.d(TAG, "onDestroy: " + codeTime);
        if (downTimer != null) {
            downTimer.cancel();     //取消定时器
        }
    }

    /**
     * 忘记密码
     */
    private void findPwd() {
        String account = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwdVerify = et_pwd_verify.getText().toString().trim();
        // The checks run in order and the first failure shows a toast and stops; for account and
        // code errors the matching field also gets focus.
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_name.requestFocus();
        } else if (TextUtils.isEmpty(code) || code.length() != 4) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_code.requestFocus();
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdVerify)) {
            showToast(R.string.pwd_is_not_null);
        } else if (pwd.length() < 6 || pwd.length() > 20 || pwdVerify.length() < 6 ||
                pwdVerify.length() > 20) {
            showToast(R.string.hint_register_password);
        } else if (!pwd.equals(pwdVerify)) {
            showToast(R.string.mi_ma_inconsistent);
        } else {
            OkHttpRequest.forgetPwd(this, account, code, pwd, new JsonCallback<ResultString>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultString object, Call call, Response response) {
                    // The server message is shown in both cases, but the screen closes only on a
                    // success result code.
                    if (Utils.isState(object.getResultCode())) {
                        showToast(object.getMsg());
                        finish();
                    } else
                        showToast(object.getMsg());
                }

                @Override
                public void onAfter(ResultString object, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }
}
