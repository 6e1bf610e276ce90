/*
 * Edits an existing smart door received as JSON under "smartDoor" in the launch bundle. Factory,
 * type, gateway and encoding are only displayed; the user may change the name, the password, or
 * both. updateSmartDoor() validates the inputs and hands them to the overload that sends the
 * request with the door's gateway and id. A passing result posts REFRESH_SMART_DOOR so the list
 * screen reloads, and then this screen closes.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorModifyActivity extends BaseActivity {

    private TextView tv_factory;
    private TextView tv_gateway;
    private TextView tv_encoding;
    private TextView tv_type;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_name;
    private ImageView iv_old_pwd;
    private ImageView iv_new_pwd;
    /**
     * Door being edited. It stays null when no bundle arrives, in which case initData leaves the
     * fields blank.
     */
    private SmartDoor mSmartDoor;
    /**
     * Each password field has its own visibility flag and eye icon.
     */
    private boolean isOldPwdVisible = false;
    private boolean isNewPwdVisible = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (null != bundle) {
            mSmartDoor = JsonConvert.fromJson(bundle.getString("smartDoor"), SmartDoor.class);
        }
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.smart_door_modify);
        tv_factory = findViewById(R.id.tv_smart_door_modify_factory);
        tv_type = findViewById(R.id.tv_smart_door_modify_type);
        tv_gateway = findViewById(R.id.tv_smart_door_modify_gateway);
        tv_encoding = findViewById(R.id.tv_smart_door_modify_encoding);
        et_name = findViewById(R.id.et_smart_door_modify_name);
        et_old_pwd = findViewById(R.id.et_smart_door_modify_old_pwd);
        et_new_pwd = findViewById(R.id.et_smart_door_modify_new_pwd);
        iv_old_pwd = findViewById(R.id.iv_smart_door_modify_old_pwd);
        iv_new_pwd = findViewById(R.id.iv_smart_door_modify_new_pwd);
    }

    @Override
    protected void initData() {
        if (null != mSmartDoor) {
            // The current name is set as a hint, not as text, so an untouched name field reads as
            // empty and counts as no name change.
            et_name.setHint(mSmartDoor.getName());
            tv_factory.setText(mSmartDoor.getCs_name());
            tv_type.setText(mSmartDoor.getModel());
            tv_gateway.setText(mSmartDoor.getWg());
            tv_encoding.setText(mSmartDoor.getCode());
        }
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.btn_smart_door_modify:
                updateSmartDoor();
                break;
            case R.id.iv_smart_door_modify_old_pwd:
                // Same toggle as the new-password field: the flag still holds the old state when
                // the transformation is chosen, and it is flipped before the icon is chosen.
                et_old_pwd.setTransformationMethod(isOldPwdVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                // Swapping the transformation resets the cursor, so it is moved back to the end of
                // the text.
                et_old_pwd.setSelection(et_old_pwd.getText().toString().trim().length());
                isOldPwdVisible = !isOldPwdVisible;
                iv_old_pwd.setImageResource(isOldPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
            case R.id.iv_smart_door_modify_new_pwd:
                et_new_pwd.setTransformationMethod(isNewPwdVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
                isNewPwdVisible = !isNewPwdVisible;
                iv_new_pwd.setImageResource(isNewPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
        }
    }

    private void updateSmartDoor() {
        String name = et_name.getText().toString().trim();
        String oldPwd = et_old_pwd.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        // Typing in either password field makes this a password change, which needs both fields
        // filled with different values; otherwise a new name is required. Example: old "1234" with
        // an empty new field gives the set-new-password toast, and all three fields empty gives
        // the combined name-or-password toast.
        if (!TextUtils.isEmpty(oldPwd) || !TextUtils.isEmpty(newPwd)) {
            if (TextUtils.isEmpty(oldPwd)) {
                showToast(R.string.please_input_smart_door_old_pwd);
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                showToast(R.string.please_set_smart_door_new_pwd);
                return;
            }
            if (oldPwd.equals(newPwd)) {
                showToast(R.string.old_pwd_not_and_new_pwd_inconsistent);
                return;
            }
        } else if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_smart_door_modify_name_or_gateway_pwd);
            return;
        }
        // The name may still be empty here when only the password changes; it is then sent as an
        // empty string.
        updateSmartDoor(name, oldPwd, newPwd);
    }

    private void updateSmartDoor(String name, String oldPwd, String newPwd) {
        // Sends the stored door's gateway and id alongside the edited values, so the request
        // identifies the door without user input.
        OkHttpRequest.updateSmartDoor(this, name, mSmartDoor.getWg(), mSmartDoor.getId(), oldPwd, newPwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // The message is shown whatever the result code. Only a passing code posts the
                // refresh and closes the screen.
                showToast(resultString.getMsg());
                if (Utils.isState(resultString.getResultCode())) {
                    EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_SMART_DOOR));
                    finish();
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                // Dismisses the progress dialog opened in onBefore; this callback also receives
                // any exception.
                hideProgressDialog();
            }
        });
    }
}
