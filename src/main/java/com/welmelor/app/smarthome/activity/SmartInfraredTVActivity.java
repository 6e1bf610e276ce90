/*
 * Shows a TV remote screen whose buttons each map to a fixed integer key code, which goes to
 * setTVKey in learning mode or to the device's control URL otherwise. initBundle fills device,
 * deviceNum and isLearning from the launching Bundle, and initView and both requests read them. On
 * start getKeyStatus loads per-key learned status into list; controlTV checks that list before
 * each send and refetches it while it is still null. Each request shows a progress dialog in
 * onBefore and hides it in onAfter.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Desc: 红外控制电视
 */

public class SmartInfraredTVActivity extends BaseActivity {

    /**
     * Picks both the title and where every press goes; Bundle.getBoolean yields false when the
     * extra is absent.
     */
    private boolean isLearning;
    private ControlDevice device;
    private String deviceNum;
    /**
     * Stays null until getKeyStatus succeeds with non-empty data, and while null controlTV
     * refetches instead of sending.
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_tv;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // getKeyStatus dereferences device unconditionally, so the launching Bundle must carry a
        // ControlDevice under "device".
        device = (ControlDevice) bundle.getSerializable("device");
        deviceNum = bundle.getString("deviceNum");
        isLearning = bundle.getBoolean("isLearning");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // Outside learning mode the device name is shown, falling back to the generic TV string
        // when the name is null or empty.
        titleBar.setTitle(isLearning ? getString(R.string.xue_xi_dian_shi_yao_kong) : (TextUtils.isEmpty(device
                .getName()) ? getString(R.string.dian_shi) : device.getName()));
    }

    @Override
    protected void initData() {
        getKeyStatus();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one fixed code, e.g. btn_tv_up gives 38 and btn_tv_0 gives 56;
        // unlisted ids hit default and do nothing.
        switch (v.getId()) {
            case R.id.btn_tv_a:
                operationTV(58);
                break;
            case R.id.btn_tv_b:
                operationTV(59);
                break;
            case R.id.btn_tv_c:
                operationTV(60);
                break;
            case R.id.btn_tv_d:
                operationTV(61);
                break;
            case R.id.btn_tv_right:
                operationTV(41);
                break;
            case R.id.btn_tv_down:
                operationTV(39);
                break;
            case R.id.btn_tv_left:
                operationTV(40);
                break;
            case R.id.btn_tv_up:
                operationTV(38);
                break;
            case R.id.btn_tv_confirm:
                operationTV(42);
                break;
            case R.id.btn_tv_switch:
                operationTV(36);
                break;
            case R.id.btn_tv_vol:
                operationTV(37);
                break;
            case R.id.btn_tv_0:
                operationTV(56);
                break;
            case R.id.btn_tv_1:
                operationTV(47);
                break;
            case R.id.btn_tv_2:
                operationTV(48);
                break;
            case R.id.btn_tv_3:
                operationTV(49);
                break;
            case R.id.btn_tv_4:
                operationTV(50);
                break;
            case R.id.btn_tv_5:
                operationTV(51);
                break;
            case R.id.btn_tv_6:
                operationTV(52);
                break;
            case R.id.btn_tv_7:
                operationTV(53);
                break;
            case R.id.btn_tv_8:
                operationTV(54);
                break;
            case R.id.btn_tv_9:
                operationTV(55);
                break;
            case R.id.btn_tv_vol_minus:
                operationTV(45);
                break;
            case R.id.btn_tv_channel_plus:
                operationTV(44);
                break;
            case R.id.btn_tv_vol_plus:
                operationTV(46);
                break;
            case R.id.btn_tv_channel_minus:
                operationTV(43);
                break;
            case R.id.btn_tv_back:
                operationTV(57);
                break;
            default:
                break;
        }
    }

    private void operationTV(final int keyCode){
        if(isLearning) setTVKey(keyCode);
        else controlTV(keyCode);
    }

    private void controlTV(int keyCode) {
        // Without a control URL there is nowhere to send the command, so the press ends with the
        // network error toast.
        if (TextUtils.isEmpty(device.getControl_url())) {
            showToast(R.string.network_exception);
            return;
        }

        // If status has not arrived, this press only starts a new fetch and is dropped; the user
        // must press again once it returns.
        if(list == null){
            getKeyStatus();
            return;
        }

        // Every entry with this code must be learned: one unlearned duplicate aborts, and count ==
        // 0 catches codes absent from the list. E.g. list holding only key 38 and keyCode 41
        // leaves count 0 and shows the not-learned toast.
        int count = 0;
        for(int i = 0; i < list.size(); i++){
            if(list.get(i).getKey() == keyCode){
                count++;
                if(!list.get(i).isLearned()){
                    showToast(R.string.hai_mei_xue_xi);
                    return;
                }
            }
        }
        if(count == 0){
            showToast(R.string.hai_mei_xue_xi);
            return;
        }

        // Device type and key code are sent as strings; the toast shows the server's message
        // whatever its result code.
        OkHttpRequest.setControlDevice(this, device.getControl_url(), deviceNum, device.getId(),
                device.getType() + "", keyCode + "", new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString result, Call call, Response response) {
                        showToast(result.getMsg());
                    }

                    @Override
                    public void onAfter(ResultString result, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    private void getKeyStatus() {
        OkHttpRequest.getInfraredTVKey(this, deviceNum, device.getId(), device.getType() + "",
                new JsonCallback<ResultList<SmartKey>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultList<SmartKey> result, Call call, Response response) {
                        // list is replaced only on a success code with non-empty data; otherwise
                        // it keeps its old value, null on first load.
                        if(Utils.isState(result.getResultCode())){
                            if (!ObjectUtils.isEmpty(result.getData())) {
                                list = result.getData();
                            } else {
                                showToast(R.string.location_failed_hand);
                            }
                        } else showToast(result.getMsg());
                    }

                    @Override
                    public void onAfter(ResultList<SmartKey> result, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    private void setTVKey(int keyCode){

    }
}
