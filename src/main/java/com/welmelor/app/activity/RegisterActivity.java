/*
 * Runs the registration screen, which collects a phone number, an SMS verification code, a
 * community and agreement consent, then submits them. Start-up asks for location permission. A
 * location fix, or a denial with empty coordinates, calls queryArea, which stores the
 * province/city/community tree in areaList and may preselect the community the server returns.
 * Tapping the community row either queries again or opens a three-level picker that initPickerData
 * builds from areaList, and a selection there sets communityId and communityName. The SMS button
 * first verifies the account, and only a confirmed verify dialog starts the 60-second resend
 * countdown.
 */
package com.welmelor.app.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.Aera;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.ui.VerifyDialog;
import com.welmelor.app.utils.LocationUtils;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.BDMapUtils;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * <p>描述：注册</p>
 *
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Holds the phone number used as the account for both the SMS check and registration.
     */
    private EditText et_name;
    private EditText et_code;
    private TextView tv_sms;
    private TextView tv_community;
    private TextView tv_agreement;
    private CheckBox cb_agreement;
    /**
     * Created on first use by startDownTimer, reused on later sends, and cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer downTimer;
    private boolean isChecked;
    /**
     * Written by register so the asynchronous requestRegist callback can read the same account
     * later.
     */
    private String account;
    /**
     * Coordinates are kept as strings and stay null until a fix arrives, so a manual reload before
     * any fix passes null to queryArea.
     */
    private String lng;
    private String lat;
    /**
     * Set either by a location-based queryArea or by the picker, and register refuses to proceed
     * while it is empty.
     */
    private String communityId;
    private String communityName;
    /**
     * Source for the picker; its indices line up with options1Items and the outer indices of the
     * other option lists.
     */
    private List<Aera.AreaBean> areaList;
    private Address address;
    /**
     * Created once when permission is granted, and stays null if permission is denied or creation
     * threw.
     */
    private LocationClient mLocationClient;
    /**
     * On failure the client keeps running, so later callbacks can still deliver a fix. On the
     * first usable fix it stops location, so that fix is the only one used, and queries areas with
     * isLoaction true.
     */
    private BDAbstractLocationListener mBDAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result or one of these three error types counts as failure, and any other
            // location type is treated as a usable fix.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                Timber.d("onReceiveLocation: 定位失败");
                showToast(R.string.location_failed_try_again);
            } else {
                stopLocation();
                lat = bdLocation.getLatitude() + "";
                lng = bdLocation.getLongitude() + "";
                Timber.d("onReceiveLocation: " + lat + ", " + lng);
                queryArea(lat, lng, true);
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * btn_register and ll_community are not bound here; their clicks reach onXmlClick by id.
     */
    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.register);

        et_name = (EditText) findViewById(R.id.et_register_account);
        et_code = (EditText) findViewById(R.id.et_register_code);
        tv_sms = (TextView) findViewById(R.id.tv_register_sms);

        tv_community = (TextView) findViewById(R.id.tv_community);

        tv_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        cb_agreement = (CheckBox) findViewById(R.id.iv_agreement);

    }

    @Override
    protected void initData() {
        // Builds the agreement text before the permission request starts the location and
        // area-query chain.
        initAgreement();
        //请求定位权限
        requestLocationPermission();

    }

    /**
     * Wraps each of the two strings in a ClickableSpan covering its whole length and coloured with
     * the theme colour.
     */
    private void initAgreement() {
        SpannableString spanAgreement = new SpannableString(getString(R.string.agreement));
        spanAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));//设置字体颜色
            }

            @Override
            public void onClick(View widget) {
                // The agreement and the privacy page open through two different H5Utils helpers.
                H5Utils.toH5Activity("/agreement");
            }
        }, 0, spanAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanPrivacy = new SpannableString(getString(R.string.privacy_policy));
        spanPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));//设置字体颜色
            }

            @Override
            public void onClick(View widget) {
                H5Utils.toH5ActivityWithout("/privacy.html");
            }
        }, 0, spanPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appends rather than sets, so any text the layout already gave the view stays in front of
        // the links, giving: existing text, " ", agreement, " 和 ", privacy, " ".
        tv_agreement.append(" ");
        tv_agreement.append(spanAgreement);
        tv_agreement.append(" 和 ");
        tv_agreement.append(spanPrivacy);
        tv_agreement.append(" ");
        // Without LinkMovementMethod the spans would draw but never receive clicks.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_sms:
                sendSms();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.ll_community:
                // Stops location so a late fix cannot call queryArea with isLoaction true and
                // overwrite a community the user is about to pick.
                stopLocation();
                // An empty list means the earlier query failed, returned no areas or has not
                // finished. The reload passes isLoaction false so the current community is kept,
                // and the picker only opens on a later tap.
                if (ObjectUtils.isEmpty(areaList)) {
                    //重新请求
                    queryArea(lat, lng, false);
                } else {
                    showPickerView();
                }
                break;
            case R.id.tv_user_agreement:
                // Tapping the agreement text outside the links toggles the checkbox as well.
                if (tv_agreement.getSelectionStart() == -1 && tv_agreement.getSelectionEnd() == -1) {
                    cb_agreement.setChecked(!cb_agreement.isChecked());
                }
                break;
        }
    }

    //请求定位权限
    private void requestLocationPermission() {
        LocationUtils.requestLocation(mContext, new PermissionHelper.OnPermissionGrantedListener() {

            @Override
            public void onPermissionGranted() {
                Timber.d("onPermissionGranted: ");
                if (mLocationClient == null) {
                    //定位
                    try {
                        // An exception here is only printed; the client stays null, location never
                        // starts and no area query follows on this path.
                        mLocationClient = BDMapUtils.regesterAndSetLocationClient(mBDAbstractLocationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mLocationClient != null) {
                    BDMapUtils.startLocation(mLocationClient);
                }
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                ToastUtils.showShort(R.string.refuse_location_permission);
                queryArea("", "", true);
            }
        });
    }

    /**
     * The null check covers the denied and failed-creation cases, where no client exists.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            BDMapUtils.stopLocation(mLocationClient);
        }
    }

    /**
     * 发送短信
     */
    private void sendSms() {
        String account = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showLong(R.string.zhang_hao_bu_neng_wei_kong);
        } else if (account.length() != 11) {
            ToastUtils.showLong(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
        } else {
            //注册
            String type = "0";
            verifyAccount(account, type);
        }
    }

    /**
     * The progress dialog is shown in onBefore and hidden in onAfter. A success code opens
     * VerifyDialog, and the countdown starts only when that dialog is confirmed. Code "422" offers
     * to go to login, and any other code shows the server message.
     */
    private void verifyAccount(String account, String type) {
        OkHttpRequest.verifyAccount(this, account, type, new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Result result, Call call, Response response) {
                String code = result.getResultCode();
                if (Utils.isState(code)) {
                    VerifyDialog dialog = new VerifyDialog(mContext);
                    dialog.setConfirmClickListener(() -> {
                        startDownTimer();
                    });
                    // Passes the account, the type from sendSms and the fixed value "3" to the
                    // dialog.
                    dialog.setVerifyInfo(account, type, "3");
                } else if ("422".equals(code)) {//已经注册
                    showLoginDialog();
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

    /**
     * Cancel only dismisses the dialog, while confirm also finishes this activity, leaving
     * registration.
     */
    private void showLoginDialog() {
        PublicDialog dialog = new PublicDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(getString(R.string.already_register_to_login));
        dialog.setCancelClickListener(getString(R.string.not_go_to), new PublicDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.go_to_login), new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Counts 60000 ms in 1000 ms steps. Each tick shows whole seconds left (59999 ms shows 59) and
     * keeps the button unclickable. onFinish makes it clickable again with the resend label.
     */
    private void startDownTimer() {
        if (downTimer == null) {
            downTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    tv_sms.setText(l / 1000 + getString(R.string.second));
                    tv_sms.setClickable(false);
                }

                @Override
                public void onFinish() {
                    Timber.d("onFinish: ");
                    tv_sms.setClickable(true);
                    tv_sms.setText(R.string.send_again);
                }
            };
        }
        // Calling start again on the existing timer restarts the count from 60 seconds.
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching tv_sms after the activity is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        stopLocation();
    }

    /**
     * 注册
     */
    private void register() {
        // Checks run in a fixed order, and only the first failure is reported: phone (empty or not
        // 11 characters, focusing the account field), code (focusing the code field), community,
        // then agreement. When all pass, a dialog asks the user to confirm communityName, and only
        // confirming sends the request.
        account = et_name.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_name.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_enter_verification_code);
            et_code.requestFocus();
        } else if (TextUtils.isEmpty(communityId)) {
            showToast(R.string.please_select_your_community_first);
        } else if (!cb_agreement.isChecked()) {
            showToast(R.string.please_agree);
        } else {
            //弹出对话框，确认归属小区
            PublicDialog dialog = new PublicDialog(mContext);
            dialog.setMessage(String.format(getString(R.string.string_comfirm_register_community), communityName));
            // "Select again" only closes the dialog; the user then reopens the picker through the
            // community row.
            dialog.setCancelClickListener(getString(R.string.select_again), new PublicDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    requestRegist(code);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * On a success code with a non-null user, stores the user, finishes every activity including
     * this one and opens MainActivity. A success code with null data changes nothing visible.
     */
    private void requestRegist(String code) {
        OkHttpRequest.regist(this, account, communityId, code, new JsonCallback<ResultObj<User>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<User> result, Call call, Response response) {
                // The account is saved to the session before the result code is checked, so it is
                // stored even when registration fails.
                SessionCache.get().setAccount(account);
                if (Utils.isState(result.getResultCode())) {
                    User user = result.getData();
                    if (user != null) {
                        showToast(R.string.register_successful);
                        SessionCache.get().setUser(user);
                        ActivityUtils.finishAllActivities();
                        startActivity(MainActivity.class);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<User> result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * A successful result replaces areaList only when it has areas, so an empty result shows a
     * toast and keeps any earlier list. With isLoaction true, the returned community sets
     * communityId and communityName.
     */
    private void queryArea(String lat, String lng, boolean isLoaction) {
        OkHttpRequest.queryArea(this, "", lat, lng, new JsonCallback<ResultObj<Aera>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<Aera> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    Aera aera = result.getData();
                    if (aera != null) {
                        if (!ObjectUtils.isEmpty(aera.getArea())) {
                            areaList = aera.getArea();
                        } else {
                            showToast(R.string.no_more_data);
                        }

                        if (isLoaction) {
                            Aera.CommunityBean community = aera.getCommunity();
                            if (community != null) {
                                communityId = community.getCid() + "";
                                communityName = community.getName();
                                String fullname = community.getFullname();
                                if (!TextUtils.isEmpty(fullname)) {
                                    // The full name must split on "-" into exactly three parts.
                                    // For example "A-B-C" fills oldCity with A, B, C and shows
                                    // "ABC". Any other shape leaves the label and oldCity
                                    // unchanged, although the id and name are already set.
                                    String[] split = fullname.split("-");
                                    if (split != null && split.length == 3) {
                                        oldCity[0] = split[0];
                                        oldCity[1] = split[1];
                                        oldCity[2] = split[2];
                                        tv_community.setText(oldCity[0] + oldCity[1] + oldCity[2]);
                                    }
                                }
                            }
                        }
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<Aera> result, Exception e) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Holds the last chosen province, city and community names, filled by either the location
     * query or the picker, and read by initPickerData to find the indices to preselect.
     */
    private String[] oldCity = new String[3];
    /**
     * Wheel indices to preselect, written by initPickerData's name matching; entries keep earlier
     * values when no name matches.
     */
    private int option[] = new int[3];
    /**
     * Parallel lists: options1Items[i] is a province, options2Items[i][k] a city in it, and
     * options3Items[i][k][j] a community in that city.
     */
    private ArrayList<String> options1Items = new ArrayList();
    private List<ArrayList<String>> options2Items = new ArrayList();
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList();
    /**
     * Becomes true once all three oldCity entries are non-empty, and nothing resets it to false.
     */
    boolean isSelected = false;

    /**
     * pickerview
     * 显示三级级联选择弹框
     */
    private void showPickerView() {
        //收起输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through et_code's window token so it does not cover the picker.
        imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0); //强制隐藏键盘

        //初始化数据
        initPickerData();
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String opt1tx = options1Items.get(options1);
                oldCity[0] = opt1tx;

                // The picker's indices map directly into the parallel lists because initPickerData
                // built them in areaList order.
                String opt2tx = options2Items.get(options1).get(option2);
                oldCity[1] = opt2tx;

                String opt3tx = options3Items.get(options1).get(option2).get(options3);
                oldCity[2] = opt3tx;
                tv_community.setText(oldCity[0] + oldCity[1] + oldCity[2]);

                //添加获取小区ID
                communityName = oldCity[2];
                // The same indices are used to look the id up in areaList. A city with no
                // communities shows only a blank entry, and picking it sets communityId to null,
                // which register then rejects.
                Aera.AreaBean areaBean = areaList.get(options1);
                Aera.AreaBean.CityListBean cityListBean = areaBean.getCityList().get(option2);
                List<Aera.AreaBean.CityListBean.CommunitysBean> communitys = cityListBean.getCommunitys();
                communityId = ObjectUtils.isEmpty(communitys) ? null : communitys.get(options3).getId() + "";
                Timber.d("onOptionsSelect: " + communityId);
            }
        }).setTitleText(getString(R.string.cart_commnuity))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        //默认选中项
        if (isSelected) {
            for (int i : option) {
                Timber.d("showPickerView: " + i);
            }
            // Preselection has to be applied before show.
            pvOptions.setSelectOptions(option[0], option[1], option[2]); //在 show()前调用
        }
        pvOptions.show();
    }

    /**
     * Rebuilds the three lists from areaList on each open, clearing them first so repeated opens
     * do not add duplicates; the caller only reaches this when areaList is non-empty. option[1] is
     * set only when the province also matches, and option[2] only when all three names match.
     */
    private void initPickerData() {
        if (!TextUtils.isEmpty(oldCity[0]) && !TextUtils.isEmpty(oldCity[1]) && !TextUtils.isEmpty(oldCity[2])) {
            isSelected = true;
        }
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        for (int i = 0; i < areaList.size(); i++) {//遍历省份
            Aera.AreaBean areaBean = areaList.get(i);
            String areaName = areaBean.getName();
            if (isSelected) {
                //此处比较
                if (oldCity[0].equals(areaName)) {
                    // Each level is matched by name within its parent, so a later entry with the
                    // same name replaces an earlier match.
                    option[0] = i;
                }
            }
            ArrayList<String> areaNameList = new ArrayList<>();
            ArrayList<ArrayList<String>> commmunityNameList = new ArrayList<>();
            for (int k = 0; k < areaBean.getCityList().size(); k++) {//遍历该省份的所有城市
                Aera.AreaBean.CityListBean cityListBean = areaBean.getCityList().get(k);
                String cityName = cityListBean.getCityName();
                if (isSelected) {
                    if (oldCity[0].equals(areaName) && oldCity[1].equals(cityName)) {
                        option[1] = k;
                    }
                }
                areaNameList.add(cityName);//添加城市
                ArrayList<String> commmunityNameListChild = new ArrayList<>();
                List<Aera.AreaBean.CityListBean.CommunitysBean> communitys = cityListBean.getCommunitys();
                //该城市对应小区数据
                if (ObjectUtils.isEmpty(communitys)) {
                    // A single empty string keeps the third wheel non-empty for cities without
                    // communities.
                    commmunityNameListChild.add("");
                } else {
                    for (int i1 = 0; i1 < communitys.size(); i1++) {
                        Aera.AreaBean.CityListBean.CommunitysBean communitysBean = communitys.get(i1);
                        String communityName = communitysBean.getName();
                        if (isSelected) {
                            if (oldCity[0].equals(areaName) && oldCity[1].equals(cityName)
                                    && oldCity[2].equals(communityName)) {
                                option[2] = i1;
                            }
                        }
                        commmunityNameListChild.add(communityName);
                    }
                }
                commmunityNameList.add(commmunityNameListChild);
            }
            options1Items.add(areaName);
            options2Items.add(areaNameList);
            options3Items.add(commmunityNameList);
        }
    }
}
