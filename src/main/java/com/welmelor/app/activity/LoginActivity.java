/*
 * Drives sign-in by phone number with either an SMS code or a password, then chains three network
 * calls before opening the main screen. The isSmsLogin flag, flipped by loginType, decides the
 * form's hints, input type and which credential slot the login request fills. A successful login
 * stores the user in SessionCache, starts the call service, fetches a UHome access token and, when
 * a token arrives, the house record. The main screen opens from getHouseInfo's onAfter or from the
 * token error path. Logout arrives through the isLogout extra, at creation via initBundle or via
 * onNewIntent, and wipes local state while keeping two preferences.
 */
package com.welmelor.app.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.call.CloudCall;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.TcService;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.ui.VerifyDialog;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.entity.uhome.House;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.MD5Utils;
import com.welmelor.common.util.ServiceUtils;
import com.welmelor.common.util.Utils;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Response;

import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {

    private LinearLayout ll_phone, ll_account;
    private TextView tv_phone, tv_account, tv_find_pwd, tv_sms;
    private View line_phone, line_account;
    private EditText et_login_name, et_login_pwd;
    private ImageView iv_account, iv_pwd;
    private Button btn_login, btn_register;
    /**
     * Starts true; loginType flips it on each tab click, and login() reads it to pick the request
     * type and which credential slot to fill.
     */
    private boolean isSmsLogin = true; // 登录类型是否为短信登录
    /**
     * Set to the trimmed name before validation runs, so it can hold a value that was then
     * rejected.
     */
    private String account;
    /**
     * Created once on the first send and reused; onDestroy cancels it so no ticks reach the views
     * afterwards.
     */
    private CountDownTimer downTimer;

    /**
     * 初始化参数
     * @param intent
     */
    @Override
    protected void initBundle(Bundle intent) {
        // A missing isLogout key reads as false, so a normal launch does not log out.
        if (intent.getBoolean("isLogout")) {
            logout();
        }
    }

    /**
     * Handles a logout request delivered to an instance that already exists instead of a newly
     * created one.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent.getBooleanExtra("isLogout", false)) {
            logout();
        }
    }

    private void logout() {
        // Both values are read before the wipe because SessionCache logout and cleanInternalSp
        // clear shared preferences; they are written back afterwards.
        String firstLoginTime = DataManager.getFirstLoginTime();
        boolean isPrivacy = DataManager.isClickPrivacy();
        CloudCall.uninit();
        QbSdk.clearAllWebViewCache(getApplicationContext(), true);
        SessionCache.get().logout();// 退出 app 清除 sp、token 等
        CleanUtils.cleanInternalCache();// 清除内部缓存
        CleanUtils.cleanInternalFiles();// 清除内部文件
        CleanUtils.cleanInternalSp();// 清除内部SP
        CleanUtils.cleanExternalCache();// 清除外部缓存
        // Restored only when a value existed, so an empty time is not written back.
        if (!TextUtils.isEmpty(firstLoginTime)) {
            DataManager.putFirstLoginTime(firstLoginTime);
        }
        // Consent is written back only when it was true; a false value is left unwritten.
        if (isPrivacy) {//同意隐私协议
            DataManager.putClickPrivacy(true);
        }
        // Closes every activity but the newest, so the back stack holds no earlier screens.
        ActivityUtils.finishAllActivitiesExceptNewest();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.login_register);

        ll_phone = findViewById(R.id.ll_login_phone);
        ll_account = findViewById(R.id.ll_login_account);

        tv_phone = findViewById(R.id.tv_login_phone);
        tv_account = findViewById(R.id.tv_login_account);

        line_phone = findViewById(R.id.line_login_phone);
        line_account = findViewById(R.id.line_login_account);

        et_login_name = findViewById(R.id.et_login_name);
        et_login_pwd = findViewById(R.id.et_login_pwd);

        iv_account = findViewById(R.id.iv_logina_account);
        iv_pwd = findViewById(R.id.iv_logina_pwd);

        tv_find_pwd = findViewById(R.id.tv_login_find_pwd);
        tv_sms = findViewById(R.id.tv_login_sms);

        btn_register = findViewById(R.id.btn_register);
    }

    @Override
    protected void initData() {
        // Prefills the stored account so a returning user only enters the credential.
        et_login_name.setText(SessionCache.get().getAccount());
        // Posted to the default EventBus each time data is initialised; subscribers decide what
        // the refresh does.
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME));
    }

    /**
     * Both tab rows call loginType, which toggles rather than sets the mode; loginType makes the
     * active tab unclickable, so tapping it again cannot flip the mode back.
     */
    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.ll_login_phone) {
            loginType();
        } else if (id == R.id.ll_login_account) {
            loginType();
        } else if (id == R.id.tv_login_sms) {
            sendSms();
        } else if (id == R.id.tv_login_find_pwd) {
            startActivity(FindPwdActivity.class);
        }
    }

    private void register() {
        startActivity(RegisterActivity.class);
    }

    /**
     * 改变登录类型是短信登录还是密码登录
     * @param loginType 1：密码登录，2：短信验证码登录
     */
    private void changeLoginType(int loginType) {
        iv_account.setImageResource(isSmsLogin ? R.drawable.ic_login_phone : R.drawable.ic_login_name);
        tv_sms.setVisibility(isSmsLogin ? View.VISIBLE : View.GONE);
        et_login_name.setHint(isSmsLogin ? R.string.qing_shu_ru_shou_ji_hao : R.string.qing_shu_ru_yong_hu_ming);
        et_login_pwd.setText("");
        et_login_pwd.setHint(isSmsLogin ? R.string.space : R.string.please_enter_pwd);
        et_login_pwd.setInputType(isSmsLogin
                ? (InputType.TYPE_CLASS_NUMBER)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    /**
     * Validates in a fixed order and stops at the first failure, focusing the failing field: empty
     * name, name not exactly 11 characters, empty credential, then a mode-specific length.
     * Example: in SMS mode an 11-digit name with code 123 fails the 4-character check.
     */
    private void login() {
        account = et_login_name.getText().toString().trim();
        String credential = et_login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.zhang_hao_bu_neng_wei_kong);
            et_login_name.requestFocus();
            return;
        }
        // The 11-character rule applies in both modes, so password login also requires a
        // phone-length name.
        if (account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_login_name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(credential)) {
            showToast(isSmsLogin ? R.string.please_input_vcode : R.string.mi_ma_bu_neng_wei_kong);
            et_login_pwd.requestFocus();
            return;
        }
        if (isSmsLogin) {
            if (credential.length() != 4) {
                showToast(R.string.please_input_correct_vcode);
                et_login_pwd.requestFocus();
                return;
            }
        } else {
            // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
            if (credential.length() < 6 || credential.length() > 20) {
                showToast(R.string.new_mi_ma_cuo_wu);
                et_login_pwd.requestFocus();
                return;
            }
        }

        // 登录接口
        login(account, credential);
    }

    /**
     * 登录类型，密码登录或者短信验证码登录
     */
    private void loginType() {
        // Every view change below derives from the new value, so the flag is flipped first.
        isSmsLogin = !isSmsLogin;
        Timber.d("loginType: %s", isSmsLogin);
        // The active tab is made unclickable and the other one clickable, so a tab click always
        // moves to the other mode.
        ll_phone.setClickable(!isSmsLogin);
        line_phone.setVisibility(isSmsLogin ? View.VISIBLE : View.INVISIBLE);
        tv_phone.setTextColor(ContextCompat.getColor(this, isSmsLogin ? R.color.text_light : R.color.text_content_black));

        ll_account.setClickable(isSmsLogin);
        line_account.setVisibility(!isSmsLogin ? View.VISIBLE : View.INVISIBLE);
        tv_account.setTextColor(ContextCompat.getColor(this, isSmsLogin ? R.color.text_content_black : R.color.text_light));

        // The credential is cleared because a code and a password are not interchangeable; the
        // name field is kept.
        et_login_pwd.setText("");//清除密码
        et_login_name.setHint(isSmsLogin ? R.string.please_input_phone_num : R.string.please_input_account);
        et_login_pwd.setHint(isSmsLogin ? R.string.please_enter_verification_code : R.string.please_enter_pwd);
        // Numeric input for the code, masked text for the password.
        et_login_pwd.setInputType(isSmsLogin
                ? (InputType.TYPE_CLASS_NUMBER)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));

        // 隐藏软键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is hidden only when the manager
        // exists.
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
        iv_account.setImageResource(isSmsLogin ? R.drawable.ic_login_phone : R.drawable.ic_login_name);
        iv_pwd.setImageResource(isSmsLogin ? R.drawable.ic_login_sms : R.drawable.ic_login_pwd);
        tv_sms.setVisibility(isSmsLogin ? View.VISIBLE : View.GONE);
        // Register shows only in SMS mode and find-password only in password mode.
        btn_register.setVisibility(isSmsLogin ? View.VISIBLE : View.GONE);
        tv_find_pwd.setVisibility(isSmsLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * 检查账号合法性并发送短信验证码
     */
    private void sendSms() {
        // Runs the same empty and 11-character checks as login before any request is made.
        String phone = et_login_name.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.please_input_phone_num);
            et_login_name.requestFocus();
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showShort(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_login_name.requestFocus();
            return;
        }
        // Type 2 marks the check as SMS-code login; the countdown does not start here.
        verifyAccount(phone, "2");
    }

    /**
     * 校验是否注册过，未注册直接引导到注册界面，已注册就直接发送短信验证码
     *
     * @param account 手机号
     * @param type    类型：2：验证码登录
     */
    private void verifyAccount(final String account, final String type) {
        OkHttpRequest.verifyAccount(this, account, type, new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Result result, Call call, Response response) {
                // Three outcomes: a success code opens VerifyDialog, 422 means the number is
                // unregistered and offers registration, anything else shows the server message.
                String resultCode = result.getResultCode();
                if (Utils.isState(resultCode)) {
                    VerifyDialog verifyDialog = new VerifyDialog(mContext);
                    // The 60-second lock on the send link starts only from the dialog's confirm
                    // callback.
                    verifyDialog.setConfirmClickListener(() -> startDownTimer());
                    verifyDialog.setVerifyInfo(account, type, "2");
                } else if ("422".equals(resultCode)) {//手机号未注册，引导注册
                    showRegisterDialog();
                } else {
                    showToast(result.getMsg());
                }

            }

            @Override
            public void onAfter(Result result, Exception e) {
                // onAfter receives either a result or an exception, so it hides the progress
                // dialog for both outcomes.
                hideProgressDialog();
            }
        });
    }

    /**
     * 引导到注册界面
     */
    private void showRegisterDialog() {
        PublicDialog dialog = new PublicDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(getString(R.string.not_register_to_register));
        dialog.setCancelClickListener(getString(R.string.not_go_to), new PublicDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.go_to_register), new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Registration opens before the dialog closes; this login screen is not finished
                // and stays in the back stack.
                register();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 开始倒计时释放按钮
     */
    private void startDownTimer() {
        // Built once and restarted on later sends; CountDownTimer.start counts again from the full
        // 60 seconds.
        if (downTimer == null) {
            downTimer = new CountDownTimer(60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds: with 42,500 ms left the link shows 42
                    // followed by the second string.
                    tv_sms.setText(millisUntilFinished / 1000 + getString(R.string.second));
                    // Disabling on every tick keeps the link locked for the whole countdown;
                    // onFinish re-enables it and shows the resend text.
                    tv_sms.setClickable(false);
                }

                public void onFinish() {
                    tv_sms.setClickable(true);
                    tv_sms.setText(R.string.send_again);
                }
            };
        }
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the timer stops tick callbacks from updating views of a
        // destroyed activity.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * 登录
     *
     * @param account    用户名
     * @param credential 用户密码
     */
    private void login(String account, String credential) {
        // 登录接口    1为密码登录，2为短信验证码登录
        OkHttpRequest.login(this, isSmsLogin ? "2" : "1", account, isSmsLogin ? "" : MD5Utils.str2MD5Up(credential), isSmsLogin ? credential : "", "", new JsonCallback<ResultObj<User>>() {

            // Password mode sends type 1 with the credential hashed by MD5Utils.str2MD5Up and an
            // empty code; SMS mode sends type 2 with an empty password and the raw code. The last
            // string argument is always empty.
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<User> resultObj, Call call, Response response) {
                // The user is stored before the service starts; the UHome token and house come next,
                // and loginToGetToken then opens the main screen.
                if (Utils.isState(resultObj.getResultCode())) {
                    // A success code with no user data still counts as a failure and shows the
                    // network-busy message.
                    User data = resultObj.getData();
                    if (data != null) {
                        SessionCache.get().setUser(data);
                        initService(getApplication());
                        loginToGetToken(account);
                    } else {
                        showToast(R.string.network_busy_try_later);
                    }
                } else {
                    showToast(resultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<User> resultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * A SecurityException from starting the service is printed and ignored, so login still
     * continues to the token step.
     */
    private void initService(Application application) {
        try {// 通话相关 service
            ServiceUtils.startService(application, new Intent(application, TcService.class));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拿 token 接口，成功后获取房屋信息；出错时读取 response 的 body，
     * 非账号密码错误的情况直接进入主界面
     *
     * @param username 用户名
     */
    private void loginToGetToken(String username) {
        OkHttpRequest.getAccessToken(this, username, new JsonCallback<UHomeToken>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(UHomeToken token, Call call, Response response) {
                // Only a 200 response with a non-empty access token is stored and leads on to
                // getHouseInfo; otherwise nothing follows and the user stays on this screen.
                if (response.code() == 200 && token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                    SessionCache.get().setUHomeToken(token);
                    getHouseInfo();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                try {
                    BufferedSource source = response.body().source();
                    // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone of the
                    // buffer leaves the source's own bytes unconsumed.
                    source.request(Long.MAX_VALUE);
                    String res = source.buffer().clone().readString(Charset.forName("UTF-8"));
                    // A body containing invalid_username_or_password keeps the user here; any
                    // other error body opens the main screen with the user already stored.
                    if (res.contains("invalid_username_or_password")) {
                        Log.i("getToken", res);
                    } else {
                        Log.i("getToken", res);
                        ActivityUtils.finishAllActivities();
                        ActivityUtils.startActivity(MainActivity.class);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ActivityUtils.finishAllActivities();
                    ActivityUtils.startActivity(MainActivity.class);
                }

            }

            @Override
            public void onAfter(UHomeToken s, Exception e) {
                super.onAfter(s, e);
                // Hides the progress dialog shown in onBefore, whichever way the token call ended.
                hideProgressDialog();
            }
        });
    }

    /**
     * 获取房屋信息并缓存，结束后进入主界面
     */
    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onSuccess(ResultObjNew<House> resultObjNew, Call call, Response response) {
                // The house is cached only when the code passes and data is present; otherwise
                // nothing is cached.
                if (Utils.isState(resultObjNew.getCode()) && resultObjNew.getData() != null) {
                    House house = resultObjNew.getData();
                    SessionCache.get().setHouse(house);
                    SessionCache.get().getHouse().getIntercomToken();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> resultObjNew, Exception e) {
                super.onAfter(resultObjNew, e);
                // The main screen opens here whether or not the house was fetched, after every
                // open activity, including this one, is finished.
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(MainActivity.class);
            }
        });
    }
}
