/*
 * Renames a saved host device, received in the bundle under "equipment"; its number and code are
 * shown but cannot be edited. Confirm requires a non-empty name that differs from the current one.
 * It then sends the update with every other stored field unchanged. On a success code it posts
 * REFRESH_HOST_DEVICE and closes the screen.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能家居【编辑】
 */
public class SmartHomeModifyActivity extends BaseActivity {


    private EditText et_name;
    private Equipment mEquipment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The cast yields null if the key is missing; initView and confirm both handle that case.
        mEquipment = (Equipment) bundle.getSerializable("equipment");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.modify_gateway));


        et_name = findViewById(R.id.et_smart_name);
        ItemRountGoto item_num = findViewById(R.id.item_smart_num);
        item_num.setLeftTv(getString(R.string.equipment_num));
        ItemRountGoto item_code = findViewById(R.id.item_smart_code);
        item_code.setLeftTv(getString(R.string.equipment_code));

        // Without an equipment record, the rows show only their labels, and confirm does nothing
        // after the name check.
        if (mEquipment != null) {
            item_num.setRightTv(mEquipment.getDevice_num());

            item_code.setRightTv(mEquipment.getDevice_code());
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_smart_confirm) {
            confirm();
        }
    }

    /**
     * Checks run in order: empty name (toast), missing equipment (silent return), unchanged name
     * (toast). For example, with current name "Hall", typing " Hall " trims to "Hall" and shows
     * the unchanged-name toast.
     */
    private void confirm() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_set_equipment_name);
            return;
        }
        if (mEquipment == null) {
            return;
        }

        if (name.equals(mEquipment.getDevice_name())) {
            showToast(R.string.equipment_name_is_not_same);
            return;
        }

        updateEquipment(name);

    }

    /**
     * 更换设备名称
     */
    private void updateEquipment(String name) {

        // Only the name changes; every other field is sent back as stored, and the type ID goes
        // through + "" to become a string.
        OkHttpRequest.updateHostDevice(this,
                mEquipment.getId(),
                name,
                mEquipment.getDevice_num(),
                mEquipment.getDevice_code(),
                mEquipment.getDevice_pwd(),
                mEquipment.getTx_port1(),
                mEquipment.getDomain(),
                mEquipment.getDtid() + "",
                mEquipment.getPid(),
                new JsonCallback<ResultString>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString result, Call call, Response response) {
                        showToast(result.getMsg());
                        // The server message is always shown; the event is posted and the screen
                        // closed only on a success code, so on failure the user can try another
                        // name.
                        if (Utils.isState(result.getResultCode())) {
                            //发送事件
                            EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_HOST_DEVICE));
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString result, Exception e) {
                        hideProgressDialog();
                    }
                });
    }
}
