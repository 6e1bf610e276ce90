/*
 * Lets the user key in a numeric door code on an on-screen grid keypad and sends it for checking.
 * initBundle reads the door id and display name from the bundle, and initView puts the name in the
 * title bar and masks the code field. initData wires the keypad so that taps build up the pwd
 * field, which checkSmartDoorPwd then posts together with the door id. A success result closes the
 * screen; any other result shows the server's message and keeps the code that was entered.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorPwdAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 智能门密码
 */
public class SmartDoorPwdActivity extends BaseActivity {

    private String doorId;
    private String name;

    private GridView gv;
    private TextView tv_pwd;
    /**
     * Digits typed so far. It starts empty so the length check and the string append in the click
     * handler never see null, and it is capped at 20 characters.
     */
    private String pwd = "";

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            doorId = bundle.getString("doorId");
            name = bundle.getString("doorName");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_pwd;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(name);
        tv_pwd = findViewById(R.id.tv_smart_door_pwd);
        // Masks the shown code with dots, while pwd itself keeps the real digits that get sent.
        PasswordTransformationMethod mt = PasswordTransformationMethod.getInstance();
        tv_pwd.setTransformationMethod(mt);
        gv = findViewById(R.id.gv_num_keybord);
    }

    @Override
    protected void initData() {
        SmartDoorPwdAdapter adapter = new SmartDoorPwdAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map to keys: 9 clears, 11 submits, 10 appends "0", and every
                // other position appends position + 1, so position 0 gives "1" and position 8
                // gives "9".
                if (position == 9) {
                    clearPwd();
                } else if (position == 11) {
                    if (TextUtils.isEmpty(pwd)) {
                        showToast(R.string.please_input_smart_door_pwd);
                        return;
                    } else {
                        checkSmartDoorPwd();
                    }
                } else {
                    // Once 20 digits are entered, further digit taps return early and leave pwd
                    // and the display unchanged; clear and submit still work.
                    if (pwd.length() != 20) {
                        if (position == 10) {
                            pwd = pwd + "0";
                        } else {
                            pwd = pwd + (position + 1);
                        }
                    } else {
                        return;
                    }
                }
                // Only a non-empty pwd is pushed to the view; after a clear, clearPwd has already
                // emptied the field.
                if (!TextUtils.isEmpty(pwd)) {
                    tv_pwd.setText(pwd);
                }
            }
        });
    }

    private void clearPwd() {
        pwd = "";
        tv_pwd.setText("");
    }

    /**
     * 校验密码
     */
    private void checkSmartDoorPwd() {
        // The progress dialog opens in onBefore and closes in onAfter. On a success code the
        // unlock toast shows and the activity finishes; otherwise the server message is shown.
        OkHttpRequest.checkSmartDoorPwd(this, doorId, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString stringResultObj, Call call, Response response) {
                if (Utils.isState(stringResultObj.getResultCode())) {
                    showToast(R.string.unlock_success);
                    finish();
                } else {
                    showToast(stringResultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString stringResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
