/*
 * Runs the launch screen: it holds third-party SDK setup until privacy consent is given, then
 * decides where the user goes next. Once consent is recorded, dealPrivacy sets up the map SDK and
 * the X5 web engine and starts the login check. With a saved token, login auto-logs in, stores the
 * user, starts TcService and fetches an access token and then house info before opening
 * MainActivity. Without a token, skipLogin asks the server for an area and opens MainActivity with
 * a User holding only the community id and name, or opens the login screen if no community comes
 * back.
 */
package com.welmelor.app.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.Aera;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.TcService;
import com.welmelor.app.ui.PrivacyDialog;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.entity.uhome.House;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.ServiceUtils;
import com.welmelor.common.util.Utils;

import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {
    private static final int LOCATION_SUCCESS = 11;
    private static final int LOCATION_FAILED = 12;
    private static final int MSG_SET_ALIAS = 13;
    private static final int MSG_START_SHAKE = 14;

    private ViewPager viewPager;
    private ImageView iv_bottom;//底部logo
    private TextView tv_now;//立即体验
    private LinearLayout ll_dot = null;//底部小点图片
    private View dot1 = null;//第一个小点
    private View dot2 = null;//第二个小点
    private boolean isQueryArea = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_splash);
        tv_now = findViewById(R.id.tv_splash_now);
        ll_dot = findViewById(R.id.ll_splash_dot);
        dot1 = findViewById(R.id.dot1_splash);
        dot2 = findViewById(R.id.dot2_splash);
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Nothing in dealPrivacy runs until consent exists. Either the stored flag is already set,
        // or the user confirms the dialog, which saves the flag first so that later launches skip
        // the dialog.
        boolean isClickPrivacy = DataManager.isClickPrivacy();
        if (!isClickPrivacy) {
            PrivacyDialog dialog = new PrivacyDialog(this);
            // The dialog can't be dismissed by back or by an outside tap, so the user must pick
            // confirm or cancel. Cancel finishes every activity without any SDK being set up.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnConfirmClickListener(new PrivacyDialog.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    DataManager.putClickPrivacy(true);
                    dialog.dismiss();
                    dealPrivacy();
                }
            });
            dialog.setOnCancelClickListener(new PrivacyDialog.OnCancelClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    ActivityUtils.finishAllActivities();
                }
            });
            dialog.show();
        } else {
            dealPrivacy();
        }
    }

    private void dealPrivacy() {
        // The SDKs are set up here so that none of them starts before consent. The login check
        // runs last and is what leads off this screen.
        initBaiduMap(getApplication());
        initX5Webview(getApplication());
        initJPush(getApplication());
        initLogin();
    }

    private void initBaiduMap(Application application) {
        // The privacy agreement flag is set before initialize, and the map SDK is told to use
        // BD09LL coordinates.
        SDKInitializer.setAgreePrivacy(application, true);
        SDKInitializer.initialize(application);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);
    }

    private void initX5Webview(Application application) {
        // X5 gets its settings map and the download-without-wifi option before initX5Environment
        // starts the engine. The callback results are only logged and do not hold up the login
        // flow.
        QbSdk.disableSensitiveApi();
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Timber.d("onViewInitFinished: " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Timber.d("onCoreInitFinished: ");
            }
        });
    }


    private void initJPush(Application application) {

    }

    /**
     * Starting the service can throw SecurityException. It is caught and printed, so a failed
     * start does not stop the login chain; this runs only after a successful auto-login.
     */
    private void initService(Application application) {
        try {
            Intent tcService = new Intent(application, TcService.class);
            ServiceUtils.startService(application, tcService);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void initLogin() {
        String token = SessionCache.get().getToken();
        Timber.d("initLogin: " + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(token)) {
            login();
        } else {
            skipLogin();
        }
    }

    private void skipLogin() {
        // Empty strings are sent as longitude and latitude, so no device location goes with the
        // area query.
        queryAreaByLocation("", "");
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.tv_splash_now) {//第一次立即体验
            // The button is disabled before initLogin so a second tap can't start a second login
            // chain and open the next screen twice.
            tv_now.setClickable(false);
            initLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void toMainActivityNoAnim() {
        // The two zeros are passed as the enter and exit animations, and this screen finishes so
        // that back doesn't return to it.
        ActivityUtils.startActivity(MainActivity.class, 0, 0);
        finish();
    }

    private void queryAreaByLocation(String longitude, String latitude) {
        isQueryArea = true;
        OkHttpRequest.queryArea(this, "",
                longitude, latitude,
                new JsonCallback<ResultObj<Aera>>() {
                    @Override
                    public void onSuccess(ResultObj<Aera> aeraResultObj, Call call, Response response) {
                        // Only a success code with both an Aera and a community leads to
                        // MainActivity. Any other outcome, including a network error, goes to the
                        // login screen.
                        if (Utils.isState(aeraResultObj.getResultCode())) {
                            Aera aera = aeraResultObj.getData();
                            if (aera != null) {
                                //获取社区信息
                                Aera.CommunityBean bean = aera.getCommunity();
                                if (bean != null) {
                                    // A fresh User holding only the community id and name is
                                    // stored as the session user before MainActivity opens.
                                    User user = new User();
                                    user.setComId(bean.getCid());
                                    user.setCommunityName(bean.getName());
                                    SessionCache.get().setUser(user);
                                    toMainActivityNoAnim();
                                } else {
                                    startToLogin();
                                }
                            } else {
                                startToLogin();
                            }
                        } else {
                            startToLogin();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        startToLogin();
                    }
                });
    }

    private void login() {
        OkHttpRequest.autoLogin(this, new JsonCallback<ResultObj<User>>() {
            @Override
            public void onSuccess(ResultObj<User> stringResultObj, Call call, Response response) {
                if (Utils.isState(stringResultObj.getResultCode())) {
                    User user = stringResultObj.getData();
                    // A success code with no user data is treated like a failure: a busy-network
                    // toast, then the login screen. With a user, the service starts and the user
                    // is stored before the token request, which needs the user's account.
                    if (user != null) {
                        initService(getApplication());
                        SessionCache.get().setUser(user);
                        loginToGetToken(user.getAccount());
                    } else {
                        showToast(R.string.network_busy_try_later);
                        startToLogin();
                    }
                } else {
                    showToast(stringResultObj.getMsg());
                    startToLogin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                startToLogin();
            }
        });
    }

    private void startToLogin() {
        // Finishing here keeps the splash screen out of the back stack behind the login screen.
        startActivity(LoginActivity.class);
        finish();
    }


    //获取token
    private void loginToGetToken(String name) {
        OkHttpRequest.getAccessToken(this, name, new JsonCallback<UHomeToken>() {
            @Override
            public void onSuccess(final UHomeToken token, Call call, Response response) {
                // Only an HTTP 200 with a non-empty access_token stores the token and moves on to
                // getHouseInfo. Every other success case still opens MainActivity, just without a
                // token.
                if (response.code() == 200) {
                    if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                        //登陆成功
                        SessionCache.get().setUHomeToken(token);
                        getHouseInfo();
                        return;
                    }
                }
                toMainActivityNoAnim();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                try {
                    // The error body is read through its source: request(Long.MAX_VALUE) buffers
                    // the whole body, and clone() reads a copy so the buffer itself is not
                    // consumed. A body containing invalid_username_or_password is only logged and
                    // no screen is opened. Any other body, or any exception while reading it, such
                    // as one from a null response, opens MainActivity.
                    BufferedSource bufferedSource = response.body().source();
                    bufferedSource.request(Long.MAX_VALUE);
                    Buffer buffer = bufferedSource.buffer();
                    String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));
                    if (responseBodyString.contains("invalid_username_or_password")) {
                        Log.i("getToken", responseBodyString);
                        //登陆失败
                    } else {
                        Log.i("getToken", responseBodyString);
                        toMainActivityNoAnim();
                    }
                } catch (Exception e1) {
                    toMainActivityNoAnim();
                }
            }
        });
    }


    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onSuccess(ResultObjNew<House> house, Call call, Response response) {
                // The house is stored only on a success code with data; otherwise the session
                // house is left as it was.
                if (Utils.isState(house.getCode())) {
                    if (house.getData() != null) {
                        House h = house.getData();
                        SessionCache.get().setHouse(h);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> house, Exception e) {
                super.onAfter(house, e);
                toMainActivityNoAnim();
            }
        });
    }

}
