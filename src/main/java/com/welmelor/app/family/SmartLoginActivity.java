/*
 * Gets a gateway ID and password, typed in, scanned as a code for the ID, or taken from the last
 * saved login, and connects to that gateway through the SDK. The login button normalizes the input
 * and hashes the password. A background task then closes any open gateway links and connects.
 * Results come back as DeviceEvents on the main thread: on success the credentials are saved as
 * the default gateway, a LOGIN_SUCCESS event with the ID and password is posted for the gateway
 * list, and the screen closes. The search button runs an SDK gateway search whose result is only
 * logged.
 */
package com.welmelor.app.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.EventBaseActivity;
import com.welmelor.app.family.callback.CallBackDevice;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.SmartUtils;
import com.welmelor.app.ui.TitleBar;
import com.zxing.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartLoginActivity extends EventBaseActivity {

    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60000;
    /**
     * Grows by 10 percent on each EXECEPTION event, for example from 10000 to 11000 and then
     * 12100. loginGateway compares the time since the last connect against it.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;

    private EditText et_smart_id;
    private EditText et_smart_pwd;

    private String id;
    private String pwd;
    private CallBackDevice mCallBack;

    /**
     * Set after each connect call returns, on the executor thread.
     */
    private long lastSignTime = 0;

    private RegisterInfo registerInfo;

    private boolean isFromFamily = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_login;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            isFromFamily = bundle.getBoolean("isFromFamily");
        }
    }

    @Override
    protected void initView() {
        initTitle();
        et_smart_id = findViewById(R.id.et_smart_id);
        et_smart_pwd = findViewById(R.id.et_smart_pwd);
        ImageView iv_smart_scan = findViewById(R.id.iv_smart_scan);
        iv_smart_scan.setOnClickListener(this);
        Button btn_smart_login = findViewById(R.id.btn_smart_login);
        btn_smart_login.setOnClickListener(this);
        Button btn_smart_search = findViewById(R.id.btn_smart_search);
        btn_smart_search.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBar titlebar = findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.add_equipment);
    }

    @Override
    protected void initData() {
        // The form is prefilled only when both saved values are non-empty. The saved password is
        // the already-hashed value stored on success.
        id = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        Log.d(TAG, "initData: " + id);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            et_smart_id.setText(id);
            et_smart_pwd.setText(pwd);
        }
        NetSDK.init(new CallBackDevice());
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smart_scan:
                scanEquipmentCode();
                break;
            case R.id.btn_smart_login:
                getLoingData();
                break;
            case R.id.btn_smart_search:
                searchGateway();
                break;
        }
    }

    private void searchGateway() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The result only goes to the log, including the
                // first entry's gwID when the list is not empty.
                List<JSONObject> list = NetSDK.search();
                Log.d(TAG, "run1: " + list);
                if (list != null && list.size() > 0) {
                    Log.d(TAG, "run: " + list.get(0).getString("gwID"));
                }
            }
        });
    }

    /**
     * 打开扫描界面扫描条码
     */
    private void scanEquipmentCode() {
        startActivityForResult(CaptureActivity.class, null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used by scanEquipmentCode. The scanned text fills only
        // the ID, upper-cased like typed IDs in getLoingData, and any old password is cleared so
        // it is not paired with the new ID.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Log.d(TAG, "onActivityResult: " + scanResult);
            if (!TextUtils.isEmpty(scanResult)) {
                et_smart_id.setText(scanResult.toUpperCase());
                et_smart_pwd.setText("");
            }
        }
    }

    private void getLoingData() {
        // The ID is upper-cased, so typed and scanned IDs reach the SDK and the saved gateway list
        // in the same form.
        id = et_smart_id.getText().toString().trim().toUpperCase();
        pwd = et_smart_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
            showToast("设备账号和密码不能为空");
            return;
        }
        // A 32-character password is taken as already hashed and sent unchanged; anything else is
        // hashed with MD5. For example, a saved hash prefilled by initData is sent as it is, while
        // a typed 6-character password is hashed first.
        if (pwd.length() != 32) {
            pwd = MD5Util.encrypt(pwd);
        }
        loginGateway();
    }

    private void loginGateway() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastSignTime < SHOULD_WAIT_MILLIS_FROM_LAST) {
            Log.i(TAG, "Should not connect gateway too frequently.");
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Closes every open gateway link first, so only this gateway ends up connected.
                // The dialog is shown through runOnUiThread because this code runs on an executor
                // thread.
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                NetSDK.connect(id, pwd, SmartUtils.getRegisterInfo(SmartLoginActivity.this, registerInfo));
                lastSignTime = System.currentTimeMillis();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case EventConstants.CONNECT_FAILED: {
                Log.d(TAG, "deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
            }
            break;

            case EventConstants.CONNECT_SUCCESS: {
                //登陆成功
                Log.d(TAG, "handleMessage: 网关登陆成功");
                hideProgressDialog();
                // Stores the normalized ID and hashed password as the default gateway. initData
                // prefills it next time, and the gateway list blanks it if that gateway is
                // deleted.
                SPUtils.get().putString("gateway_id", id);
                SPUtils.get().putString("gateway_pwd", pwd);
                // The gateway list learns of the new entry through this LOGIN_SUCCESS event.
                EventBus.getDefault().post(new DeviceEvent(EventConstants.LOGIN_SUCCESS, id, pwd));
                finish();
            }
            break;

            case EventConstants.LOGIN_FAILED: {
                //登陆失败
                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_FAILED");
                showToast(R.string.toast_gateway_login_error);
            }
            break;

            case EventConstants.EXECEPTION: {
                Log.d(TAG, "handleMessage: EXECEPTION");

                // Same growth as on the device list: the cap is checked before multiplying, so
                // 55585 becomes 61143 and growth then stops.
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    SHOULD_WAIT_MILLIS_FROM_LAST = (long) (SHOULD_WAIT_MILLIS_FROM_LAST * 1.1);
                }

                showToast(R.string.toast_gateway_login_exception);
            }
            break;

            case EventConstants.ATTEMP_CONNECT: {
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                // An ATTEMP_CONNECT event starts a new full login with the current id and pwd
                // fields, which again closes all links first.
                loginGateway();
            }
            break;

            case EventConstants.LOGIN_CONNECT_FAILED: {
                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_CONNECT_FAILED");
                showToast(R.string.toast_gateway_login_failed);
            }
            break;

            // Any other action also hides the dialog, so an unlisted event does not leave it
            // showing.
            default:
                hideProgressDialog();
                break;
        }
    }

}
