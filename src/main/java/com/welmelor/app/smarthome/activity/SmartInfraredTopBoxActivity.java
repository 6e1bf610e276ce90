/*
 * Shows a set-top box remote screen whose buttons each map to a fixed integer key code, which goes
 * to setTopboxKey in learning mode or to the device's control URL otherwise. initBundle fills
 * device, deviceNum and isLearning from the launching Bundle, and initView and both requests read
 * them. On start getKeyStatus loads per-key learned status into list; controlTopbox checks that
 * list before each send and refetches it while it is still null. Each request shows a progress
 * dialog in onBefore and hides it in onAfter.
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
 * Desc: 机顶盒
 */

public class SmartInfraredTopBoxActivity extends BaseActivity {

    /**
     * Picks both the title and where every press goes; Bundle.getBoolean yields false when the
     * extra is absent.
     */
    private boolean isLearning;
    private ControlDevice device;
    private String deviceNum;
    /**
     * Stays null until getKeyStatus succeeds with non-empty data, and while null controlTopbox
     * refetches instead of sending.
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_top_box;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // Outside learning mode the device name is shown, falling back to the generic top box
        // string when the name is null or empty.
        titleBar.setTitle(isLearning ? getString(R.string.xue_xi_ji_ding_he) : (TextUtils.isEmpty(device.getName()) ?
                getString(R.string.top_box) : device.getName()));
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
    protected void initData() {
        getKeyStatus();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one fixed code, e.g. btn_topbox_up gives 64 and btn_topbox_home
        // gives 75; unlisted ids hit default and do nothing.
        switch (v.getId()) {
            case R.id.btn_topbox_a:
                operationTopbox(87);
                break;
            case R.id.btn_topbox_b:
                operationTopbox(88);
                break;
            case R.id.btn_topbox_c:
                operationTopbox(89);
                break;
            case R.id.btn_topbox_d:
                operationTopbox(90);
                break;
            case R.id.btn_topbox_right:
                operationTopbox(67);
                break;
            case R.id.btn_topbox_down:
                operationTopbox(65);
                break;
            case R.id.btn_topbox_left:
                operationTopbox(66);
                break;
            case R.id.btn_topbox_up:
                operationTopbox(64);
                break;
            case R.id.btn_topbox_confirm:
                operationTopbox(68);
                break;
            case R.id.btn_topbox_switch:
                operationTopbox(62);
                break;
            case R.id.btn_topbox_vol:
                operationTopbox(63);
                break;
            case R.id.btn_topbox_0:
                operationTopbox(86);
                break;
            case R.id.btn_topbox_1:
                operationTopbox(77);
                break;
            case R.id.btn_topbox_2:
                operationTopbox(78);
                break;
            case R.id.btn_topbox_3:
                operationTopbox(79);
                break;
            case R.id.btn_topbox_4:
                operationTopbox(80);
                break;
            case R.id.btn_topbox_5:
                operationTopbox(81);
                break;
            case R.id.btn_topbox_6:
                operationTopbox(82);
                break;
            case R.id.btn_topbox_7:
                operationTopbox(83);
                break;
            case R.id.btn_topbox_8:
                operationTopbox(84);
                break;
            case R.id.btn_topbox_9:
                operationTopbox(85);
                break;
            case R.id.btn_topbox_vol_minus:
                operationTopbox(71);
                break;
            case R.id.btn_topbox_channel_plus:
                operationTopbox(70);
                break;
            case R.id.btn_topbox_vol_plus:
                operationTopbox(72);
                break;
            case R.id.btn_topbox_channel_minus:
                operationTopbox(69);
                break;
            case R.id.btn_topbox_back:
                operationTopbox(76);
                break;
            case R.id.btn_topbox_home:
                operationTopbox(75);
                break;
            case R.id.btn_topbox_last:
                operationTopbox(73);
                break;
            case R.id.btn_topbox_next:
                operationTopbox(74);
                break;
            default:
                break;
        }
    }

    private void operationTopbox(final int keyCode){
        // Routes by mode: learning passes the code to setTopboxKey, otherwise controlTopbox
        // validates and sends it.
        if(isLearning) setTopboxKey(keyCode);
        else controlTopbox(keyCode);
    }

    private void controlTopbox(int keyCode) {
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
        // 0 catches codes absent from the list. E.g. list holding keys 64 and 65, both learned,
        // with keyCode 68 leaves count 0 and shows the not-learned toast.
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
        OkHttpRequest.getInfraredTopboxKey(this, deviceNum, device.getId(), device.getType() + "",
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

    private void setTopboxKey(int keyCode){

    }
}
