/*
 * Shows and operates a password door lock, handling two lock families chosen in initData by
 * whether the device type equals "OW". initBundle parses the device JSON into mDeviceInfo.
 * initData needs that object and the views from initView to be in place; it copies the ids and
 * draws the first state. Tapping tv_door turns the typed password into a prefixed string and sends
 * it through DeviceTool under a progress bar. Device data events for the same devID arrive on the
 * main thread; they hide the bar, store the new endpoint info and redraw through updataDevice,
 * which also toasts a state message.
 */
package com.welmelor.app.family.fragment;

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

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.constant.SmartConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.fragment.EventBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDoorFragment extends EventBaseFragment {
    private String gwID;
    private String devID;
    private String deviceType;
    private DeviceInfo mDeviceInfo;
    /**
     * Set once in initData; picks both the password encoding in controlPwdDoor and the epData
     * mapping in updataDevice.
     */
    private boolean isSmartDoor;
    private ImageView iv_door;
    private RelativeLayout rl_door;
    private TextView tv_door;
    private EditText et_door;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.device_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With a null bundle mDeviceInfo stays null, and initData and deviceEvent both dereference
        // it, so a bundle carrying "device_info" is required.
        if (bundle != null) {
            String deviceJson = bundle.getString("device_info");
            mDeviceInfo = JsonConvert.fromJson(deviceJson, DeviceInfo.class);
        }
    }

    @Override
    protected void initView(View childView) {
        iv_door = (ImageView) childView.findViewById(R.id.iv_pwd_door);
        rl_door = (RelativeLayout) childView.findViewById(R.id.rl_pwd_door);
        et_door = (EditText) childView.findViewById(R.id.et_pwd_door);
        tv_door = (TextView) childView.findViewById(R.id.tv_pwd_door);
        tv_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlPwdDoor();
            }
        });
    }

    @Override
    protected void initData() {
        // The ids are read here rather than in initBundle, so initBundle must have set mDeviceInfo
        // before this runs.
        gwID = mDeviceInfo.getGwID();
        devID = mDeviceInfo.getDevID();
        deviceType = mDeviceInfo.getType();
        if ("OW".equals(deviceType)) {
            isSmartDoor = true;
        } else {
            isSmartDoor = false;
        }
        // Passing isFirst as true draws the stored state without showing a toast.
        updataDevice(true, mDeviceInfo.getDevEPInfo());
    }

    private void controlPwdDoor() {
        // Nothing happens if the field was never bound; input is trimmed, so spaces alone count as
        // empty and get the empty-password toast.
        if (et_door != null) {
            String pwd = et_door.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd)) {
                if (isSmartDoor) {
                    // The "OW" family takes 6 to 9 characters, so the length is one digit and the
                    // prefix is always two characters: "123456" becomes "56123456".
                    if (pwd.length() >= 6 && pwd.length() <= 9) {
                        String doorPwd = "5" + pwd.length() + pwd;
                        controlSmartDoor(doorPwd);
                    } else {
                        showToast(R.string.new_mi_ma_cuo_wu);
                    }
                } else {
                    // No length check here: "1234" becomes "941234", and ten or more characters
                    // give a two-digit length, as "1234567890" becomes "9101234567890".
                    String doorPwd = "9" + pwd.length() + pwd;
                    controlPwdDoor(doorPwd);
                }
            } else {
                showToast(R.string.pwd_is_not_null);
            }
        }
    }

    private void controlSmartDoor(String pwd) {
        // The bar is hidden in deviceEvent when data for this devID arrives.
        showProgressBar();
        DeviceTool.controlSmartDoor(gwID, devID, pwd);
    }

    private void controlPwdDoor(String pwd) {
        showProgressBar();
        DeviceTool.controlPwdDoor(gwID, devID, pwd);
    }

    private void updataDevice(boolean isFirst, DeviceEPInfo devEPInfo) {
        String epData = devEPInfo.getEpData();
        if (!isFirst) {
            if (isSmartDoor) {
                // For the "OW" family a toast appears only when SmartConstants returns text; the
                // other family toasts whatever getPwdDoorState returns.
                String smartDoorState = SmartConstants.getSmartDoorState(mContext, epData);
                if (!TextUtils.isEmpty(smartDoorState)) {
                    showToast(smartDoorState);
                }
            } else {
                showToast(SmartConstants.getPwdDoorState(mContext, epData));
            }
        }

        if(isSmartDoor){
            // "0102" shows the locked image, a prefix "0807" shows the open image and hides the
            // password row, and any other value, null included, shows the not-open image; the
            // isEmpty check keeps startsWith off a null.
            if ("0102".equals(epData)) {
                //**************智能门锁***************//
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if (!TextUtils.isEmpty(epData) && epData.startsWith("0807")) {
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_door_lock_notopen);
            }
        }else {
            if ("2".equals(epData)) {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if ("1".equals(epData)) {
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else if ("144".equals(epData)) {
                // "144" leaves the views as they are and instead sends "11" to the lock, without
                // showing the progress bar.
                DeviceTool.controlPwdDoor(gwID, devID, "11");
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
        // Events for other devices skip the update but still log this fragment's stored state.
        if (EventConstants.DEVICE_DATA == event.action) {
            if (devID.equals(deviceInfo.getDevID())) {
                hideProgressBar();
                // Only the endpoint info is replaced; the other fields of mDeviceInfo keep their
                // bundle values.
                mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                updataDevice(false, mDeviceInfo.getDevEPInfo());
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
