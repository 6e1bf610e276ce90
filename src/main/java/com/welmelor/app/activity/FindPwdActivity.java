/*
 * Resets a forgotten password through an SMS code. The account field is prefilled from
 * SessionCache. Tapping send checks for an 11-character account and asks the server to verify it
 * with type "1"; on success a VerifyDialog opens, and confirming it starts a 60-second countdown
 * on the send button. Submitting checks the account, code and both password fields in turn and,
 * once forgetPwd succeeds, shows a toast and finishes. The timer is created once, restarted on
 * each confirm and cancelled in onDestroy.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.ui.VerifyDialog;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class FindPwdActivity extends BaseActivity {

    private EditText et_account, et_code, et_pwd, et_pwd_verify;
    private TextView tv_send;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setTitle(R.string.find_back_pwd);
        et_account = findViewById(R.id.et_forget_account);
        et_code = findViewById(R.id.et_forget_code);
        et_pwd = findViewById(R.id.et_forget_pwd);
        et_pwd_verify = findViewById(R.id.et_forget_pwd_verify);
        tv_send = findViewById(R.id.tv_forget_send_sms);

    }

    @Override
    protected void initData() {
        SessionCache cache = SessionCache.get();
        // Prefills the account held in the session cache so the user need not retype it.
        et_account.setText(cache.getAccount());
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_send_sms:
                sendSms();
                break;
            // findPwd then falls through into default, which only breaks.
            case R.id.btn_forget_commit:
                findPwd();
            default:
                break;
        }
    }

    private void sendSms() {
        String account = et_account.getText().toString().trim();
        Timber.d("sendSms: " + account.length());
        // Only the trimmed length is checked, not the characters; "1380013800" with 10 characters
        // is rejected.
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            return;
        }
        // Type "1" is passed on to the server and later to the dialog.
        verifyAccount(account, "1");
    }

    private void verifyAccount(final String account, final String type) {
        OkHttpRequest.verifyAccount(this, account, type, new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Result result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    // The countdown starts only when the user confirms the dialog, not when the
                    // server accepts the account; the dialog gets the account, the type and an
                    // empty third argument.
                    VerifyDialog vd = new VerifyDialog(mContext);
                    vd.setConfirmClickListener(() -> startDownTimer());
                    vd.setVerifyInfo(account, type, "");
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(Result result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private CountDownTimer downTimer;
    /**
     * Whole seconds left, recomputed on each tick.
     */
    private long codeTime;

    private void startDownTimer() {
        // Built only once; each later confirm restarts the same timer from the full 60 seconds.
        if (downTimer == null) {
            downTimer = new CountDownTimer(60000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so 59400 ms shows as 59 followed by
                    // the seconds string.
                    codeTime = millisUntilFinished / 1000;
                    tv_send.setText(codeTime + getString(R.string.second));
                    // The button stays unclickable on every tick until onFinish turns it back on
                    // and shows the resend text.
                    tv_send.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tv_send.setClickable(true);
                    tv_send.setText(R.string.send_again);
                }
            };
        }
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to tv_send after the activity
        // is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    private void findPwd() {
        String account = et_account.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwdVerify = et_pwd_verify.getText().toString().trim();
        // Checks run in order and stop at the first failure, focusing the field at fault; since
        // every value is trimmed, leading and trailing spaces never become part of the password.
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_account.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_enter_verification_code);
            et_code.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.pwd_is_not_null);
            et_pwd.requestFocus();
            return;
        }
        // Rejects only passwords shorter than 6 characters, so "abc12" fails and "abc123" passes.
        if (pwd.length() < 6) {
            showToast(R.string.please_set_6_20_pwd);
            et_pwd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pwdVerify)) {
            showToast(R.string.verify_pwd_is_not_null);
            et_pwd_verify.requestFocus();
            return;
        }
        if (!pwd.equals(pwdVerify)) {
            showToast(R.string.mi_ma_inconsistent);
            et_pwd_verify.requestFocus();
            return;
        }
        // On success the activity shows the success toast and closes; otherwise the server message
        // is shown, and onAfter closes the progress dialog either way.
        OkHttpRequest.forgetPwd(this, account, code, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                if (Utils.isState(resultString.getResultCode())) {
                    showToast(R.string.success);
                    finish();
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
