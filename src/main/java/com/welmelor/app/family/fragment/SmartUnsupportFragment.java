/*
 * Fallback screen that inflates device_unsupport, binds no views and draws nothing. It still
 * parses the device JSON from the bundle and listens for device events on the main thread. It
 * keeps the stored endpoint info current for the same devID and logs it on every data event.
 */
package com.welmelor.app.family.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.fragment.EventBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartUnsupportFragment extends EventBaseFragment {
    private String gwID;
    private String devID;
    private String deviceType;
    private DeviceInfo mDeviceInfo;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.device_unsupport;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A null bundle leaves mDeviceInfo and devID null, and deviceEvent dereferences both.
        if (bundle != null) {
            String deviceJson = bundle.getString("device_info");
            mDeviceInfo = JsonConvert.fromJson(deviceJson, DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected void initView(View childView) {

    }

    @Override
    protected void initData() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        if (EventConstants.DEVICE_DATA == event.action) {
            // Hides the progress bar and stores the endpoint info only for this devID; nothing is
            // redrawn because no views are bound.
            if (devID.equals(deviceInfo.getDevID())) {
                hideProgressBar();
                mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
            }
            // Events for other devices still reach this log, which prints the stored state.
            DeviceEPInfo devEPInfo1 = mDeviceInfo.getDevEPInfo();
            if (devEPInfo1 != null)
                Log.d(TAG, "DeviceData: " + "devType:" + ", ep:" + devEPInfo1.getEp() + ", epType:" + devEPInfo1.getEpType()
                        + ", epName:" + devEPInfo1.getEpName() + ", epData:" + devEPInfo1.getEpData() + ", epStatus:" + devEPInfo1.getEpStatus()
                        + ", epMsg:" + devEPInfo1.getEpMsg() + ", time:" + devEPInfo1.getTime() + ", interval:" + devEPInfo1.getInterval());

            Log.d(TAG, "deviceEvent: " + "device_data: name: " + mDeviceInfo.getName() + ", category: " + mDeviceInfo.getCategory() + ", devId: "
                    + mDeviceInfo.getDevID() + ", epData: " + mDeviceInfo.getEpData() + ", isOnline: " + mDeviceInfo.getIsOnline()
                    + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() + ", interval: " + mDeviceInfo.getInterval());
        }
    }
}
