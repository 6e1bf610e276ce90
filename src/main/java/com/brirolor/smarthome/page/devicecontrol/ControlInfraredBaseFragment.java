/*
 * Sends one infrared key of the page's controlDevice and reports the outcome as a toast. In LAN
 * mode the key goes to the controlling host through AreaNetClient, using the host's IP, number and
 * password. Otherwise it is posted to the device's control URL with parameters from
 * DeviceControlUtil. controlInfrared reads controlDevice, so a subclass must set it before a key
 * can be sent.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;

import java.util.List;

/**
 * Base of the infrared remote pages: mLearnedKeyList holds the keys learned for the remote (null
 * until known), controlInfrared sends a key, on the LAN to the host or else through the device's
 * control URL.
 */
public abstract class ControlInfraredBaseFragment extends ControlDetailBaseFragment {

    /**
     * An empty list means the query finished with no key learned, which callers treat differently
     * from null.
     */
    protected List<Integer> mLearnedKeyList;

    protected void controlInfrared(int key) {
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // The route here depends only on the net mode; the host's dtid is not consulted.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            AVLoadingUtil.showLoading(getContext(), false);
            AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(),
                    Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), key, new ControlDeviceCallBack() {
                        @Override
                        public void onSuccess(int status) {
                            AVLoadingUtil.stopLoading();
                            // The callback can run after the page is gone, so the toast is skipped
                            // then.
                            if (isAlive()) showShort("控制成功");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            AVLoadingUtil.stopLoading();
                            if (isAlive()) showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
        } else {
            // With no control URL there is nowhere to post, so it stops after the toast.
            if (TextUtils.isEmpty(controlDevice.getControl_url())) {
                showShort("控制失败，请刷新重试");
                return;
            }
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext(), false)
                    .url(controlDevice.getControl_url())
                    .isUsePublicParams(false)
                    .params(DeviceControlUtil.getControlParams(machine, controlDevice, key))
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            showShort("控制成功");
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }
}
