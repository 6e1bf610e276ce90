/*
 * Shows a door lock, lets the user send an unlock password, and redraws the lock picture from
 * endpoint data. initBundle parses the device from the "device_info" argument and initView binds
 * the views and the tap handler. initData then derives the IDs and the smart-lock flag from that
 * parsed device and draws the first state, so it depends on both having run. A tap on the send
 * text encodes the typed password, shows the progress overlay and sends the command. The overlay
 * stays up until a DEVICE_DATA event for the same devID arrives on the main thread; that event
 * stores the new endpoint data and calls updataDevice again with toasts enabled.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class WulianDoorFragment extends BaseFragment {

    private String gwID;
    private String devID;
    private String deviceType;
    /**
     * Set once in initData from the device type. Every later choice between the two lock protocols
     * reads this flag: the password format, which state toast is shown and how endpoint data maps
     * to pictures.
     */
    private boolean isSmartDoor;

    private TextView tv_door;
    private ImageView iv_door;
    private EditText et_door;
    private RelativeLayout rl_door, rl_progress;
    /**
     * Parsed from the "device_info" argument. Each matching DEVICE_DATA event replaces its
     * endpoint info, so it holds the latest state received.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_device_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mDeviceInfo = JsonConvert.fromJson(bundle.getString("device_info"), DeviceInfo.class);
        }
    }

    @Override
    protected void initView(View view) {
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        iv_door = (ImageView) view.findViewById(R.id.iv_pwd_door);
        rl_door = (RelativeLayout) view.findViewById(R.id.rl_pwd_door);
        et_door = (EditText) view.findViewById(R.id.et_pwd_door);
        tv_door = (TextView) view.findViewById(R.id.tv_pwd_door);
        tv_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlPwdDoor();
            }
        });
    }

    @Override
    protected void initData() {
        gwID = mDeviceInfo.getGwID();
        devID = mDeviceInfo.getDevID();
        deviceType = mDeviceInfo.getType();
        // 是否是智能门锁
        isSmartDoor = "OW".equals(deviceType);

        // Passing isInit as true skips the state toast, so opening the screen only draws the
        // picture and does not announce the current state.
        updataDevice(true, mDeviceInfo.getDevEPInfo());
    }

    /**
     * 密码开门
     */
    private void controlPwdDoor() {
        if (et_door != null) {
            // Trimming means input made only of spaces counts as empty and gets the "password
            // required" toast instead of being sent.
            String password = et_door.getText().toString().trim();
            if (!TextUtils.isEmpty(password)) {
                if (isSmartDoor) {
                    // 智能门锁
                    if (password.length() >= 6 && password.length() <= 9) {
                        password = 5 + "" + password.length() + password;
                        controlSmartDoor(password);
                    } else {
                        showToast(R.string.new_mi_ma_cuo_wu);
                    }
                } else {
                    // This branch has no length check. "1234" becomes "9" + "4" + "1234" =
                    // "941234"; a password of ten or more characters gives a two-digit length
                    // field.
                    password = 9 + "" + password.length() + password;
                    controlPwdDoor(password);
                }
            } else {
                showToast(R.string.pwd_is_not_null);
            }

        }
    }

    private void showLoading() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        rl_progress.setVisibility(View.GONE);
    }


    /**
     * control smart door
     */
    private void controlSmartDoor(String password) {
        // The overlay goes up before sending; only deviceEvent hides it, once this device reports
        // back.
        showLoading();
        WulianDeviceTool.controlSmartDoor(gwID, devID, password);
    }

    /**
     * control pwd door
     */
    private void controlPwdDoor(String password) {
        showLoading();
        WulianDeviceTool.controlPwdDoor(gwID, devID, password);
    }

    /**
     * 更新设备状态
     */
    private void updataDevice(boolean isInit, DeviceEPInfo epInfo) {
        // The endpoint info comes from initData on the first draw and from deviceEvent afterwards.
        String epData = epInfo.getEpData();
        // 显示提示
        if (!isInit) {
            // For a smart lock, a toast appears only when WulianConstants maps epData to non-empty
            // text. For a password lock, whatever getPwdDoorState returns is shown.
            if (isSmartDoor) {
                String str = WulianConstants.getSmartDoorState(mContext, epData);
                if (!TextUtils.isEmpty(str)) {
                    showToast(str);
                }
            } else {
                showToast(WulianConstants.getPwdDoorState(mContext, epData));
            }
        }

        // smart door
        if (isSmartDoor) {
            // An exact "0102" shows the locked picture and keeps the password row. A "0807" prefix
            // shows the open picture and hides the row. Anything else, including an empty or null
            // value, shows the not-open picture with the row visible.
            if ("0102".equals(epData)) {
                // 关锁
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if (!TextUtils.isEmpty(epData) && epData.startsWith("0807")) {
                // 门开
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_door_lock_notopen);
            }
        } else {
            // pwd door
            if ("2".equals(epData)) {
                // 关锁
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if ("1".equals(epData)) {
                // 门开
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else if ("144".equals(epData)) {
                // For "144" a control command with data "11" is sent instead of redrawing, so the
                // picture and the row keep their previous look until the next update.
                WulianDeviceTool.controlPwdDoor(gwID, devID, "11");
            } else {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_door_lock_notopen);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        switch (event.action) {
            case WulianConstants.DEVICE_DATA:// 设备数据事件
                // Events for other devices are not applied, but they still reach the logging
                // below.
                if (devID.equals(deviceInfo.getDevID())) {
                    hideLoading();
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    updataDevice(false, mDeviceInfo.getDevEPInfo());
                }

                // This logs the stored endpoint, which for a non-matching event is still this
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
                        + mDeviceInfo.getIsOnline() + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() +", interval: " + mDeviceInfo.getInterval());
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
