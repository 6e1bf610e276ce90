/*
 * Shows a device as a single picture and toggles it on tap: a switch when the type is "16", a
 * mechanical arm when it is "25". initBundle parses the device and copies its IDs, initView binds
 * the picture and the overlay, and initData attaches the tap handler and draws the first state. A
 * tap shows the overlay and sends a command chosen from the type and the stored endpoint data. A
 * DEVICE_DATA event for the same devID hides the overlay, stores the new endpoint info and
 * redraws, which also turns taps on or off for the arm. Any other type leaves the picture
 * unchanged and sends no command.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示为图片的设备，例如机械手
 */
public class WulianImageFragment extends BaseFragment {

    private String gwID;
    private String devID;
    /**
     * Read by both controlDevice and updataDevice to choose between the switch path and the arm
     * path.
     */
    private String deviceType;

    private ImageView iv_device;
    private RelativeLayout rl_progress;
    private DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_device_image;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mDeviceInfo = JsonConvert.fromJson(bundle.getString("device_info"), DeviceInfo.class);
            // The IDs are copied while parsing, so initView and initData only need the views and
            // mDeviceInfo.
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected void initView(View view) {
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        iv_device = (ImageView) view.findViewById(R.id.iv_smart_device);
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

    private void showLoading() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * control device
     */
    private void controlDevice() {
        // The overlay is shown before the type check, so it comes up on every tap whatever the
        // type.
        showLoading();
        if ("16".equals(deviceType)) {
            // switch
            controlSwitch();
        } else if ("25".equals(deviceType)) {
            // mechine arm
            controlMechineArm();
        }
    }

    /**
     * control switch
     */
    private void controlSwitch() {
        // Only the IDs and the type are passed. The toggle command itself is built by
        // WulianDeviceTool.controlSwitch.
        WulianDeviceTool.controlSwitch(gwID, devID, mDeviceInfo.getType());
    }

    /**
     * 机械手
     */
    private void controlMechineArm() {
        // The command follows the last stored state: "02" sends "3" and "03" sends "2", both on
        // endpoint "14" with type "25". Any other state sends nothing.
        if ("02".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            // 关
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "3");
        } else if ("03".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            // 开
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "2");
        } else {
            // Taps are turned off here; updataDevice turns them back on when a later report is
            // "02" or "03".
            iv_device.setClickable(false);
        }

    }

    /**
     * 更新设备状态
     */
    private void updataDevice(DeviceEPInfo epInfo) {
        String epData = epInfo.getEpData();
        if ("16".equals(deviceType)) {
            // switch
            iv_device.setImageResource(WulianDeviceTool.getSwitchStatus(epData) ? R.drawable.device_dock_open_big : R.drawable.device_dock_close_big);
        } else if ("25".equals(deviceType)) {
            // mechine arm
            if ("02".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_open);
                iv_device.setClickable(true);
            } else if ("03".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_close);
                iv_device.setClickable(true);
            } else {
                // initData also calls this method, so these toasts can appear as soon as the
                // screen opens if the arm is already in one of these states.
                iv_device.setClickable(false);
                if ("04".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_open);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nopen);
                } else if ("05".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_close);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
                } else {
                    // 停止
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
        switch (event.action) {
            case WulianConstants.DEVICE_DATA:// 设备数据事件
                // Only reports for this devID hide the overlay and redraw. Other devices' events
                // are just logged.
                if (devID.equals(deviceInfo.getDevID())) {
                    hideLoading();
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    updataDevice(mDeviceInfo.getDevEPInfo());
                }

                DeviceEPInfo epInfo = mDeviceInfo.getDevEPInfo();
                if (epInfo != null) {
                    Log.d(TAG, "DeviceData: devType:, ep:" + epInfo.getEp() + ", epType:" + epInfo.getEpType() +
                            ", epName:" + epInfo.getEpName() + ", epData:" + epInfo.getEpData() + ", epStatus:" +
                            epInfo.getEpStatus() + ", epMsg:" + epInfo.getEpMsg() + ", time:" + epInfo.getTime() +
                            ", interval:" + epInfo.getInterval());
                }
                Log.d(TAG, "deviceEvent: device_data: name: " + mDeviceInfo.getName() + ", category: " + mDeviceInfo.getCategory()
                        + ", devId: " + mDeviceInfo.getDevID() + ", epData: " + mDeviceInfo.getEpData() + ", isOnline: "
                        + mDeviceInfo.getIsOnline() + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() +", interval: " + mDeviceInfo.getInterval());
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts into event-bus delivery, which deviceEvent relies on for live
        // updates.
        return true;
    }
}
