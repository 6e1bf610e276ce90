/*
 * Collects the fields for registering a new smart door, fills some of them from QR scans and
 * server lists, and submits them. Gateway and encoding can be typed or scanned: a scan starts
 * CaptureActivity, and onActivityResult writes its "result" extra into the matching field. Any
 * gateway change rewrites the password field. Factory and type come from the server, and the type
 * list needs a chosen factory first. When more than one entry comes back, the pick returns as a
 * SmartEvent whose position indexes the stored list. A successful add posts REFRESH_SMART_DOOR and
 * closes the screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;
import com.welmelor.common.zxing.CaptureActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SmartDoorAddActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which field a
     * scan result belongs to. Both codes open the same scanner.
     */
    private static final int REQUEST_SMART_DOOR_GATEWAY = 30;
    private static final int REQUEST_SMART_DOOR_ENCODING = 31;
    private EditText et_name;
    private TextView tv_factory;
    private TextView tv_type;
    private EditText et_gateway;
    private EditText et_encoding;
    private EditText et_pwd;
    private ImageView iv_pwd;
    /**
     * Ids sent with the add request. They are set either by auto-selecting a single-entry list or
     * by deviceEvent, and typeId is cleared when a different factory is picked there.
     */
    private String factoryId;
    private String typeId;
    /**
     * Last lists fetched from the server, kept so that the position carried by a SmartEvent can be
     * mapped back to an entry.
     */
    private List<SmartDoorSelect> factoryList;
    private List<SmartDoorSelect> typeList;

    /**
     * Tracks whether the password is shown as plain text. The toggle reads it before flipping it.
     */
    private boolean isPwdVisible = false;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_add;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.smart_door_add);
        et_name = findViewById(R.id.et_smart_door_add_name);
        et_gateway = findViewById(R.id.et_smart_door_add_gateway);
        et_encoding = findViewById(R.id.et_smart_door_add_encoding);
        et_pwd = findViewById(R.id.et_smart_door_add_pwd);
        tv_factory = findViewById(R.id.tv_smart_door_add_factory);
        tv_type = findViewById(R.id.tv_smart_door_add_type);
        iv_pwd = findViewById(R.id.iv_smart_door_add_pwd);
    }

    @Override
    protected void initData() {
        // Keeps the password field derived from the gateway on every edit, including text written
        // by a scan result.
        et_gateway.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Timber.d("beforeTextChanged: " + s + "start: " + start + ", count: " + count + ", after: " + after);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("beforeTextChanged: " + s + "start: " + start + ", before: " + before + ", count: " + count);
                // The password defaults to the last six characters of the gateway
                if (s.length() >= 6) {
                    et_pwd.setText(s.subSequence(s.length() - 6, s.length()));
                } else {
                    et_pwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Timber.d("afterTextChanged: " + s);
            }
        });

    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.btn_smart_door_add:
                addSmartDoor();
                break;
            case R.id.iv_smart_door_add_encoding:
                // Camera permission is requested first, and the scanner is started from the
                // callback handed to PermissionHelper, tagged with the encoding request code.
                PermissionHelper.requestCamera(mContext, () -> startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_DOOR_ENCODING));
                break;
            case R.id.iv_smart_door_add_gateway:
                PermissionHelper.requestCamera(mContext, () -> startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_DOOR_GATEWAY));
                break;
            case R.id.iv_smart_door_add_pwd:
                // While the flag says shown, this swaps back to the password mask; while hidden,
                // HideReturnsTransformationMethod displays the plain text. The flag is flipped
                // only after the swap, so it then describes the new state and picks the matching
                // icon.
                et_pwd.setTransformationMethod(isPwdVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                isPwdVisible = !isPwdVisible;
                iv_pwd.setImageResource(isPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
            case R.id.rl_smart_door_add_factory:
                // Each tap fetches a fresh list from the server instead of reusing factoryList.
                getSmartDoorFactoryList();
                break;
            case R.id.rl_smart_door_add_type:
                getSmartDoorTypeList();
                break;
        }
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one with its own toast.
     * Values are trimmed, so whitespace-only input counts as empty.
     */
    private void addSmartDoor() {
        String name = et_name.getText().toString().trim();
        String gateway = et_gateway.getText().toString().trim();
        String encoding = et_encoding.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_smart_door_name);
            return;
        }
        if (TextUtils.isEmpty(factoryId)) {
            showToast(R.string.please_select_smart_door_factory);
            return;
        }
        if (TextUtils.isEmpty(typeId)) {
            showToast(R.string.please_select_smart_door_type);
            return;
        }
        if (TextUtils.isEmpty(gateway)) {
            showToast(R.string.please_input_smart_door_gateway);
            return;
        }
        if (TextUtils.isEmpty(encoding)) {
            showToast(R.string.please_input_smart_door_encoding);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.please_input_smart_door_pwd);
            return;
        }
        OkHttpRequest.addSmartDoor(this, name, factoryId, typeId, gateway, encoding, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // The server message is shown whether or not the result code passes. Only a
                // passing code refreshes the list screen through EventBus and closes this one.
                showToast(resultString.getMsg());
                if (Utils.isState(resultString.getResultCode())) {
                    EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_SMART_DOOR));
                    finish();
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                // Receives any exception as its last argument; the progress dialog opened in
                // onBefore is dismissed here.
                hideProgressDialog();
            }
        });
    }

    private void getSmartDoorFactoryList() {
        OkHttpRequest.getSmartDoorFactoryList(this, new JsonCallback<ResultList<SmartDoorSelect>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorSelect> smartDoorSelectResultList, Call call, Response response) {
                if (Utils.isState(smartDoorSelectResultList.getResultCode())) {
                    factoryList = smartDoorSelectResultList.getData();
                    if (!ObjectUtils.isEmpty(factoryList)) {
                        // A single factory is applied directly without opening the picker. With
                        // two or more, SmartDoorSelectActivity gets the kind "factory" and the
                        // list as JSON.
                        if (factoryList.size() == 1) {
                            factoryId = factoryList.get(0).getId();
                            tv_factory.setText(factoryList.get(0).getName());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "factory");
                            bundle.putString("list", JsonConvert.toJson(factoryList));
                            startActivity(SmartDoorSelectActivity.class, bundle);
                        }
                    } else {
                        showToast(R.string.no_smart_door_factory);
                    }
                } else {
                    showToast(smartDoorSelectResultList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorSelect> smartDoorSelectResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void getSmartDoorTypeList() {
        // Types are fetched per factory, so a factory must be chosen before the type picker can
        // load.
        if (TextUtils.isEmpty(factoryId)) {
            showToast(R.string.please_select_smart_door_factory_first);
            return;
        }
        OkHttpRequest.getSmartDoorTypeList(this, factoryId, new JsonCallback<ResultList<SmartDoorSelect>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorSelect> smartDoorSelectResultList, Call call, Response response) {
                if (Utils.isState(smartDoorSelectResultList.getResultCode())) {
                    typeList = smartDoorSelectResultList.getData();
                    if (!ObjectUtils.isEmpty(typeList)) {
                        // Same rule as for factories: one type is applied at once, and several
                        // open the picker with the kind "type".
                        if (typeList.size() == 1) {
                            typeId = typeList.get(0).getId();
                            tv_type.setText(typeList.get(0).getName());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "type");
                            bundle.putString("list", JsonConvert.toJson(typeList));
                            startActivity(SmartDoorSelectActivity.class, bundle);
                        }
                    } else {
                        showToast(R.string.no_smart_door_type);
                    }
                } else {
                    showToast(smartDoorSelectResultList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorSelect> smartDoorSelectResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. Writing the gateway here also
        // fires the gateway watcher, so a scanned gateway refills the password.
        if (data != null && RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SMART_DOOR_GATEWAY:
                    String result = data.getStringExtra("result");
                    et_gateway.setText(result);
                    break;
                case REQUEST_SMART_DOOR_ENCODING:
                    String encoding = data.getStringExtra("result");
                    et_encoding.setText(encoding);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // The 206 branch resolves position against factoryList, and the 207 branch resolves it
        // against typeList. Both lists were filled before the picker opened.
        if (206 == event.action) {
            Timber.d("deviceEvent: " + event.position);
            SmartDoorSelect factory = factoryList.get(event.position);
            // Choosing a different factory clears the type, since the types were loaded for the
            // previous factory. Picking the same factory again keeps the chosen type.
            if (!TextUtils.equals(factoryId, factory.getId())) {
                typeId = null;
                tv_type.setText("");
            }
            factoryId = factory.getId();
            tv_factory.setText(factory.getName());
        } else if (207 == event.action) {
            Timber.d("deviceEvent: " + event.position);
            SmartDoorSelect type = typeList.get(event.position);
            typeId = type.getId();
            tv_type.setText(type.getName());
        }
    }
}
