/*
 * Detail screen for one smart-home device, which is passed in as a JSON string under
 * "device_info". initBundle parses that string and keeps the gateway and device ids. initData sets
 * the title and places a fragment chosen by device type, passing the same JSON string on to it. A
 * title-bar menu sends rename, delete, blink and refresh messages through NetSDK. Replies come
 * back as DeviceEvent posts, handled on the main thread, which rename the title or close the
 * screen when this device goes offline or is deleted.
 */
package com.welmelor.app.family;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.activity.EventBaseActivity;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.constant.SmartConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.fragment.SmartDoorFragment;
import com.welmelor.app.family.fragment.SmartImageFragment;
import com.welmelor.app.family.fragment.SmartLightingFragment;
import com.welmelor.app.family.fragment.SmartUnsupportFragment;
import com.welmelor.app.family.ui.SmartDialog;
import com.welmelor.app.family.ui.SmartRenameDialog;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.ui.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能设备详情
 */
public class SmartDetailActivity extends EventBaseActivity {

    private TitleBar titleBar;
    private ImageView iv_right;
    private DeviceInfo mDeviceInfo;
    private PopupWindow mPopupWindow;
    /**
     * The raw JSON is kept so fragments get exactly what this screen received. gwID and devID
     * address the NetSDK messages and filter incoming events.
     */
    private String gwID, devID, mDeviceString;
    private SmartDialog mSmartDialog;
    private Boolean isCommonDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle, every device field stays null, yet initData and deviceEvent read them;
        // this screen therefore needs the extra.
        if (bundle != null) {
            mDeviceString = bundle.getString("device_info");
            mDeviceInfo = JsonConvert.fromJson(mDeviceString, DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightIv(R.drawable.ic_smart_more);
        titleBar.setOnRightIvClickListener(this);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        // This icon is kept as the anchor the menu popup drops down from.
        iv_right = titleBar.getIv_right();
    }

    @Override
    protected void initData() {
        DeviceTool.initProperties(this);
        updateTitle(mDeviceInfo);
        // The device type string alone decides which fragment fills the screen.
        startDeviceFragment(mDeviceInfo.getType());
    }

    /**
     * 通过设备类型启动相应的fragment
     *
     * @param deviceType 设备类型
     */
    private void startDeviceFragment(String deviceType) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;
        // Listed codes map to the image, lighting or door fragments. Both the codes listed as
        // unsupported and any code not listed fall through to SmartUnsupportFragment. A null type
        // would throw NullPointerException, because this is a switch on a String.
        switch (deviceType) {
            case "02":
                fragment = new SmartUnsupportFragment();
                break;
            case "16":
                fragment = new SmartImageFragment();
                break;
            case "22":
                fragment = new SmartUnsupportFragment();
                break;
            case "25":
                fragment = new SmartImageFragment();
                break;
            case "31":
                fragment = new SmartUnsupportFragment();
                break;
            case "37":
                fragment = new SmartUnsupportFragment();
                break;
            //照明灯
            case "61":
                fragment = new SmartLightingFragment();
                break;
            case "62":
                fragment = new SmartLightingFragment();
                break;
            case "63":
                fragment = new SmartLightingFragment();
                break;
            case "64":
                fragment = new SmartLightingFragment();
                break;
            case "OW":
                fragment = new SmartDoorFragment();
                break;
            case "70":
                fragment = new SmartDoorFragment();
                break;
            default:
                fragment = new SmartUnsupportFragment();
                break;
        }
        //设置参数
        fragment.setArguments(getArgument());
        // The fragment is replaced rather than added, so a repeated call leaves only one fragment
        // in the container.
        transaction.replace(R.id.fl_smart_device, fragment);
        transaction.commit();
    }

    private Bundle getArgument() {
        Bundle bundle = new Bundle();
        bundle.putString("device_info", mDeviceString);
        return bundle;
    }

    /**
     * When the name is empty, the title falls back to a name derived from the device type; the
     * menu icon is shown in both cases.
     */
    private void updateTitle(DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        String type = deviceInfo.getType();
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitle(name);
        } else {
            titleBar.setTitle(SmartConstants.getDeviceNameByType(this, type));
        }
        titleBar.showRightIv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        switch (event.action) {
            //设备离线
            case EventConstants.DEVICE_DOWN:
                if (devID.equals(deviceInfo.getDevID())) {
                    showToast(R.string.device_off_line);
                    finish();
                }
                Log.d(TAG, "deviceEvent: device_down");
                break;
            //修改信息
            case EventConstants.SET_DEVICE_INFO:
                if (devID.equals(deviceInfo.getDevID())) {
                    // Only the name is copied. mDeviceString is not updated, so the fragment keeps
                    // the JSON from launch.
                    mDeviceInfo.setName(deviceInfo.getName());
                    updateTitle(mDeviceInfo);
                }
                // The endpoint info is read from the event's device, not from the local copy.
                DeviceEPInfo devEPInfo = event.deviceInfo.getDevEPInfo();
                Log.d(TAG, "handleMessage: set_device_info: "
                        + ", category: " + mDeviceInfo.getCategory()
                        + ", name:" + mDeviceInfo.getName()
                        + ", gwID: " + mDeviceInfo.getGwID()
                        + ", type: " + mDeviceInfo.getType()
                        + ", devID: " + mDeviceInfo.getDevID()
                        + ", epType:" + devEPInfo.getEpType()
                        + ", epStatus: " + devEPInfo.getEpStatus()
                        + ", ep:" + devEPInfo.getEp()
                        + ", epData:" + devEPInfo.getEpData()
                );
                hideProgressDialog();
                break;
            //删除成功
            case EventConstants.SET_DEVICE_DELETE:
                if (devID.equals(deviceInfo.getDevID())) {
                    // REFRESH is posted before finishing so other subscribers can reload; this
                    // event carries no device info.
                    EventBus.getDefault().post(new DeviceEvent(EventConstants.REFRESH));
                    finish();
                }
                break;
        }
    }

    /**
     * 显示智能设备弹窗对话框
     *
     * @param title  标题
     * @param meesge 提醒
     * @param yes    确定
     * @param no     取消
     * @param type   类型
     */
    private void showSmartDialog(String title, String meesge, String yes, String no, final int type) {
        mSmartDialog = new SmartDialog(this);
        mSmartDialog.setTitle(title);
        mSmartDialog.setMessage(meesge);
        if (type == 3) {
            mSmartDialog.setShowHelp(true);
            mSmartDialog.setHelpClickListener(new SmartDialog.OnHelpClickListener() {
                @Override
                public void onHelpClick() {
                    startActivity(SmartHelpActivity.class);
                    mSmartDialog.dismiss();
                }
            });
        }

        mSmartDialog.setConfirmClickListener(yes, new SmartDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (type == 3) {//删除设备
                    deleteDevice();
                } else if (type == 4) {//让设备开始闪烁
                    findDevice();
                }
                mSmartDialog.dismiss();
            }
        });

        mSmartDialog.setCancelClickListener(no, new SmartDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.show();
    }

    /**
     * Resolves a string resource id to its text for the dialog arguments.
     */
    private String int2String(int id) {
        return getResources().getString(id);
    }

    /**
     * 重命名设备对话框
     */
    private void renameDeviceDialog() {
        final SmartRenameDialog renameDialog = new SmartRenameDialog(this);
        String name = mDeviceInfo.getName();
        // The dialog is pre-filled with the stored name or the type-derived name. If both are
        // empty, the title and text field keep the dialog's own defaults.
        if (TextUtils.isEmpty(mDeviceInfo.getName())) {
            name = SmartConstants.getDeviceNameByType(this, mDeviceInfo.getType());
        }
        if (!TextUtils.isEmpty(name)) {
            renameDialog.setTitle(name);
            renameDialog.setEtname(name);
        }
        renameDialog.setConfirmClickListener(new SmartRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String rename) {
                // The name is sent without waiting for a reply; the title changes only when a
                // matching SET_DEVICE_INFO event arrives.
                renameDevice(rename);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 重命名设备
     */
    private void renameDevice(String rename) {
        // This is the same sendSetDevMsg call that deleteDevice makes, except it passes "2"
        // instead of "3" and includes the new name; the endpoint comes from the device's endpoint
        // info.
        String ep = mDeviceInfo.getDevEPInfo().getEp();
        NetSDK.sendSetDevMsg(gwID, "2", devID, null, rename, null,
                null, ep, null, null, null, null, null);
    }

    /**
     * 让设备开始闪烁
     */
    private void findDevice() {
        // Sends the gateway and device ids with a fixed third argument; no reply is handled here.
        NetSDK.sendMakeDevBlinkMsg(gwID, devID, "10");
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // The screen does not close here; it finishes only when a SET_DEVICE_DELETE event for this
        // device arrives.
        String ep = mDeviceInfo.getDevEPInfo().getEp();
        NetSDK.sendSetDevMsg(gwID, "3", devID, null, null, null,
                null, ep, null, null, null, null, null);
    }

    /**
     * 显示popupwindow
     */
    private void showPopupWindow() {
        // Each call builds a new menu popup, and all six rows share mPopOnClickListener.
        View view = getLayoutInflater().inflate(R.layout.pop_smart_equipment_info, null);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        LinearLayout ll_smart_common = (LinearLayout) view.findViewById(R.id.ll_smart_common);
        ll_smart_common.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_nopartition = (LinearLayout) view.findViewById(R.id.ll_smart_nopartition);
        ll_smart_nopartition.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_rename = (LinearLayout) view.findViewById(R.id.ll_smart_rename);
        ll_smart_rename.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_delete = (LinearLayout) view.findViewById(R.id.ll_smart_delete);
        ll_smart_delete.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_find = (LinearLayout) view.findViewById(R.id.ll_smart_find);
        ll_smart_find.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_refresh = (LinearLayout) view.findViewById(R.id.ll_smart_refresh);
        ll_smart_refresh.setOnClickListener(mPopOnClickListener);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set so the outside-touch dismissal below takes effect.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(iv_right);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The common and no-partition rows only log. The other rows open a dialog or send a
            // message before the shared dismiss at the end.
            switch (v.getId()) {
                case R.id.ll_smart_common://设置为常用设备
                    Log.d(TAG, "onClick: 0");
                    break;
                case R.id.ll_smart_nopartition://设为不分区
                    Log.d(TAG, "onClick: 1");
                    break;
                case R.id.ll_smart_rename://重命名
                    Log.d(TAG, "onClick: 2");
                    renameDeviceDialog();
                    break;
                case R.id.ll_smart_delete://删除设备
                    Log.d(TAG, "onClick: 3");
                    showSmartDialog(int2String(R.string.delete), int2String(R.string.delete_device_hint),
                            int2String(R.string.confirm), int2String(R.string.cancel), 3);
                    break;
                case R.id.ll_smart_find://查找设备
                    Log.d(TAG, "onClick: 4");
                    // The blink is sent at once, before the dialog opens; the dialog's confirm
                    // button sends it again.
                    findDevice();
                    showSmartDialog(int2String(R.string.find_equipment), int2String(R.string.find_device),
                            int2String(R.string.lighting_again), int2String(R.string.already_find), 4);
                    break;
                case R.id.ll_smart_refresh://更新设备
                    Log.d(TAG, "onClick: 5");
                    // The refresh request is sent with no local update and no wait for a reply.
                    NetSDK.sendRefreshDevListMsg(gwID, devID);
                    break;
            }
            // The menu is closed after any row, including after a dialog has been opened.
            mPopupWindow.dismiss();
        }
    };
}
