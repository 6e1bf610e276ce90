/*
 * Shows one image that controls a device of type "16" or "25", with the branch chosen by the type
 * string in both controlDevice and updataDevice. initBundle parses the device JSON and copies the
 * ids; initData attaches the click handler and draws the first state. A click shows the progress
 * bar and sends a command: type "16" through DeviceTool.controlSwitch, type "25" as a NetSDK
 * message that asks for the opposite of its current state. Device data events for the same devID
 * hide the bar, store the endpoint info and redraw. For type "25" the redraw also decides whether
 * the image can be clicked.
 */
package com.welmelor.app.family.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.fragment.EventBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartImageFragment extends EventBaseFragment {
    private String gwID;
    private String devID;
    private String deviceType;
    private DeviceInfo mDeviceInfo;
    private ImageView iv_device;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.device_image;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A null bundle leaves mDeviceInfo and the ids null, and initData and deviceEvent then
        // dereference them.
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
        iv_device = (ImageView) childView.findViewById(R.id.iv_smart_device);
    }

    @Override
    protected void initData() {
        iv_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevice();
            }
        });
        updataDevice(mDeviceInfo.getDevEPInfo());
    }

    private void controlDevice() {
        // The bar is shown for every click, also for types that send no command, and only
        // deviceEvent hides it.
        showProgressBar();
        if ("16".equals(deviceType)) {
            //**************智能开关***************//
            controlSwitch();
        } else if ("25".equals(deviceType)) {
            controlMechineArm();
        }
    }

    private void controlSwitch() {
        DeviceTool.controlSwitch(gwID, devID, mDeviceInfo.getType());
    }

    private void controlMechineArm() {
        // The current epData picks the command: "02" sends "3" and "03" sends "2", so each click
        // asks for the other state; any other value disables clicks and sends nothing.
        if ("02".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "3");
        } else if ("03".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "2");
        } else {
            iv_device.setClickable(false);
        }
    }

    private void updataDevice(DeviceEPInfo devEPInfo) {
        String epData = devEPInfo.getEpData();
        // Type "16" shows the open or closed image according to DeviceTool.getSwitchStatus on
        // epData.
        if ("16".equals(deviceType)) {
            //**************智能开关***************//
            iv_device.setImageResource(DeviceTool.getSwitchStatus(epData) ? R.drawable.device_dock_open_big : R.drawable.device_dock_close_big);
        } else if ("25".equals(deviceType)) {
            // Only "02" and "03" keep the image clickable. "04" and "05" each get their own toast
            // and image, and every other value, null included, gets the stop toast with the
            // not-closed image; such a state is toasted again on each redraw.
            if ("02".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_open);
                iv_device.setClickable(true);
            } else if ("03".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_close);
                iv_device.setClickable(true);
            } else {
                // Clicks stay off until a later "02" or "03" redraw turns them back on.
                iv_device.setClickable(false);
                if ("04".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_open);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nopen);
                } else if ("05".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_close);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
                } else {
                    showToast(R.string.toast_machine_stop);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        if (EventConstants.DEVICE_DATA == event.action) {
            if (devID.equals(deviceInfo.getDevID())) {
                hideProgressBar();
                // Events for other devices skip this; the stored endpoint info is replaced and
                // drawn only for this devID.
                mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                updataDevice(mDeviceInfo.getDevEPInfo());
            }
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
