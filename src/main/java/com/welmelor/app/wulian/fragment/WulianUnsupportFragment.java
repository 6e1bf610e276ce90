/*
 * Backs a screen that builds no views and draws nothing, and only keeps the parsed device up to
 * date. initBundle parses the "device_info" argument and copies the IDs. Each DEVICE_DATA event
 * for the same devID hides the progress bar and stores the reported endpoint info. Every
 * DEVICE_DATA event is logged, whichever device sent it.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianUnsupportFragment extends BaseFragment {

    private String gwID;
    private String devID;
    private String deviceType;
    /**
     * After parsing, only its endpoint info changes, and only through deviceEvent.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_device_unsupport;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mDeviceInfo = JsonConvert.fromJson(bundle.getString("device_info"), DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        switch (event.action) {
            case WulianConstants.DEVICE_DATA:// 设备数据事件
                // devID comes from initBundle, so this comparison needs the argument to have been
                // parsed first.
                if (devID.equals(deviceInfo.getDevID())) {
                    hideProgressBar();
                    // Only the endpoint info is stored. There is no redraw, because the screen has
                    // no device views.
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                }

                // This logs the stored endpoint, which for another device's event is still this
                // device's previous state.
                DeviceEPInfo epInfo = mDeviceInfo.getDevEPInfo();
                if (epInfo != null) {
                    Log.d(TAG, "DeviceData: devType:, ep:" + epInfo.getEp() + ", epType:" + epInfo.getEpType() +
                            ", epName:" + epInfo.getEpName() + ", epData:" + epInfo.getEpData() + ", epStatus:" +
                            epInfo.getEpStatus() + ", epMsg:" + epInfo.getEpMsg() + ", time:" + epInfo.getTime() +
                            ", interval:" + epInfo.getInterval());
                }
                Log.d(TAG, "deviceEvent: device_data: name: " + mDeviceInfo.getName() + ", category: " + mDeviceInfo.getCategory()
                        + ", devId: " + mDeviceInfo.getDevID() + ", epData: " + mDeviceInfo.getEpData() + ", isOnline: "
                        + mDeviceInfo.getIsOnline() + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() + ", interval: " + mDeviceInfo.getInterval());
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
