/*
 * Collects a gateway id and password, typed or scanned from a code, and connects to that gateway
 * through NetSDK. getLoingData normalises the input into the id and pwd fields, which loginGateway
 * then reads on the TaskExecutor thread. Outcomes arrive as DeviceEvents on the main thread: on
 * CONNECT_SUCCESS the pair is stored in DataManager, rebroadcast as LOGIN_SUCCESS for the gateway
 * list, and the screen closes. EXECEPTION events widen a wait interval, and ATTEMP_CONNECT starts
 * another login.
 */
package com.welmelor.app.wulian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONObject;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianUtils;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.zxing.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WulianLoginActivity extends BaseActivity {
    /**
     * Starting value and ceiling, in milliseconds, of the gap between connection attempts;
     * EXECEPTION events grow the gap from the first toward the second.
     */
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60000;

    private EditText et_smart_id;
    private EditText et_smart_pwd;

    private CallBackDevice mCallBack;
    /**
     * Credentials from the last attempt or prefill, read by the worker thread in loginGateway and
     * saved on CONNECT_SUCCESS, so they must be set before loginGateway runs.
     */
    private String id, pwd;
    private RegisterInfo registerInfo;
    /**
     * Set when connect returns; starting at 0 means the first attempt is never inside the wait
     * gap.
     */
    private long lastSignTime = 0;
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    private boolean isFromFamily = false;

    @Override
    protected void initBundle(Bundle extras) {
        if (extras != null) {
            this.isFromFamily = extras.getBoolean("isFromFamily");
        }
    }
    @Override
    protected void initView() {
        initTitle();

        et_smart_id = (EditText) findViewById(R.id.et_smart_id);
        et_smart_pwd = (EditText) findViewById(R.id.et_smart_pwd);

        ImageView iv_scan = (ImageView) findViewById(R.id.iv_smart_scan);
        Button btn_login = (Button) findViewById(R.id.btn_smart_login);
        Button btn_search = (Button) findViewById(R.id.btn_smart_search);

        iv_scan.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_equipment);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_login;
    }

    @Override
    protected void initData() {
        // Prefills the last gateway that connected, only when both values were stored. The stored
        // password is the 32-character hash, so logging in again sends it without hashing a second
        // time.
        id = DataManager.getGatewayId();
        pwd = DataManager.getGatewayPwd();
        Timber.d("initData: "+id);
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
            default:
                break;
        }
    }

    private void searchGateway() {
        //异步发起搜索请求
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The result is only logged; the first entry is cast to a fastjson JSONObject to
                // log its gwID field.
                List ret;
                ret = NetSDK.search();
                Timber.d("run1: "+ret);

                if (ret != null && ret.size() > 0) {
                    Timber.d("run: "+((JSONObject) ret.get(0)).getString("gwID"));
                }
            }
        });
    }

    private void scanEquipmentCode() {
        PermissionHelper.requestCamera(mContext, () -> {
            // Request code 1 is the one onActivityResult matches.
            startActivityForResult(CaptureActivity.class, null, 1);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            Timber.d("onActivityResult: "+result);
            if (!TextUtils.isEmpty(result)) {
                // Upper-cased like typed ids; the password is cleared so the one for the new
                // gateway must be entered.
                et_smart_id.setText(result.toUpperCase());
                et_smart_pwd.setText("");
            }
        }
    }

    private void getLoingData() {
        id = et_smart_id.getText().toString().trim().toUpperCase();
        pwd = et_smart_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
            showToast("设备账号和密码不能为空");
        } else {
            // a 32-character password is taken as already hashed
            if (pwd.length() != 32) {
                // This hashed value is the one later stored and passed on with LOGIN_SUCCESS.
                pwd = MD5Util.encrypt(pwd);
            }

            loginGateway();
        }
    }


    private void loginGateway() {
        // The check only logs; the connection below starts either way.
        if (System.currentTimeMillis() - lastSignTime < SHOULD_WAIT_MILLIS_FROM_LAST) {
            Timber.i("Should not connect gateway too frequently.");
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the dialog is posted to the UI thread; the result
                // comes back as a DeviceEvent.
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                NetSDK.connect(id, pwd, WulianUtils.getRegisterInfo(WulianLoginActivity.this, registerInfo));
                // Compared against in the next loginGateway call.
                lastSignTime = System.currentTimeMillis();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case WulianConstants.CONNECT_SUCCESS:
                Timber.d("handleMessage: 网关登陆成功");
                hideProgressDialog();
                // Credentials are saved only here, so a failed attempt never overwrites the last
                // working pair.
                DataManager.putGatewayId(id);
                DataManager.putGatewayPwd(pwd);

                // WulianGatewayActivity adds or updates its entry from this event before this
                // screen finishes.
                EventBus.getDefault().post(new DeviceEvent(WulianConstants.LOGIN_SUCCESS, id, pwd));
                finish();
                break;
            case WulianConstants.LOGIN_FAILED:
                hideProgressDialog();
                Timber.d("handleMessage: LOGIN_FAILED");
                showToast(R.string.toast_gateway_login_error);
                break;
            case WulianConstants.EXECEPTION:
                Timber.d("handleMessage: EXECEPTION");
                // The gap is a long, so multiplying by 1.1 truncates to whole milliseconds: 10000
                // becomes 11000, then 12100, then 13310. Growth stops once the value reaches
                // 60000, and the last step can end slightly above it.
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;
                }
                showToast(R.string.toast_gateway_login_exception);
                break;
            case WulianConstants.CONNECT_FAILED:
                Timber.d("deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
                break;
            case WulianConstants.ATTEMP_CONNECT:
                Timber.d("handleMessage: ATTEMP_CONNECT");
                // Retries with the current id and pwd, again disconnecting everything and showing
                // the dialog.
                loginGateway();
                break;
            case WulianConstants.LOGIN_CONNECT_FAILED:
                hideProgressDialog();
                Timber.d("handleMessage: LOGIN_CONNECT_FAILED");
                showToast(R.string.toast_gateway_login_failed);
                break;
            default:
                // Any action not named above hides the progress dialog.
                hideProgressDialog();
                break;
        }
    }


}
