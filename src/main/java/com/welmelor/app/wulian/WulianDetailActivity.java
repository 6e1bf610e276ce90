/*
 * Shows one smart-home device. The device arrives as DeviceInfo JSON under "device_info", is
 * parsed once, and the same JSON is handed to a fragment chosen by the device type. The title bar
 * shows the device name, or a default name for its type. Its right icon opens a popup menu whose
 * rename, delete, find and refresh entries send NetSDK messages addressed by the cached gateway
 * and device ids. Device events delivered through EventBus update the title or close the screen
 * when they concern this device. initData needs mDeviceInfo from initBundle and titleBar from
 * initView.
 */
package com.welmelor.app.wulian;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.fragment.WulianDoorFragment;
import com.welmelor.app.wulian.fragment.WulianImageFragment;
import com.welmelor.app.wulian.fragment.WulianLightingFragment;
import com.welmelor.app.wulian.fragment.WulianUnsupportFragment;
import com.welmelor.app.wulian.ui.WulianDialog;
import com.welmelor.app.wulian.ui.WulianRenameDialog;
import com.welmelor.app.wulian.util.WulianDeviceTool;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WulianDetailActivity extends BaseActivity {
    /**
     * The raw JSON is kept so each fragment receives exactly the string this screen was opened
     * with.
     */
    private String mDeviceString;
    private DeviceInfo mDeviceInfo;
    /**
     * These cached ids address every NetSDK message and pick out events for this device.
     */
    private String gwID;
    private String devID;
    private Boolean isCommonDevice;
    private WulianDialog mSmartDialog;
    private PopupWindow mPopupWindow;
    private ImageView iv_right;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_detail;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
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
        // Kept as the anchor under which showPopupWindow drops the menu.
        iv_right = titleBar.getIv_right();
    }

    @Override
    protected void initData() {
        WulianDeviceTool.initProperties(this);
        updateTitle(mDeviceInfo);
        startDeviceFragment(mDeviceInfo.getType());

    }

    private void startDeviceFragment(String type) {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A switch on a String needs a non-null type, or it throws NullPointerException. 61 to 64
        // get the lighting page and 16 and 25 the image page. OW falls through to 70 for the door
        // page. 02, 22, 31, 37 and every other type get the unsupported page.
        switch (type) {
            case "61":
            case "62":
            case "63":
            case "64":
                fragment = new WulianLightingFragment();
                break;

            case "16":
            case "25":
                fragment = new WulianImageFragment();
                break;
            case "OW":

            case "70":

                fragment = new WulianDoorFragment();
                break;
            case "02":
            case "22":
            case "31":
            case "37":
                fragment = new WulianUnsupportFragment();
                break;

            default:
                fragment = new WulianUnsupportFragment();
                break;
        }
        fragment.setArguments(getArgument());
        // replace removes any fragment already in the container, so repeat calls leave a single
        // device page.
        ft.replace(R.id.fl_smart_device, fragment);
        ft.commit();

    }

    private Bundle getArgument() {
        Bundle bundle = new Bundle();
        // Same key and the same JSON this activity received.
        bundle.putString("device_info", mDeviceString);
        return bundle;
    }

    /**
     * 标题栏显示逻辑
     */
    private void updateTitle(DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        String type = deviceInfo.getType();
        // TextUtils.isEmpty treats null and "" alike, so an unnamed device shows the default name
        // looked up for its type.
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitle(name);
        } else {
            titleBar.setTitle(WulianConstants.getDeviceNameByType(this, type));
        }
        titleBar.showRightIv();
    }

    /**
     * Runs on the main thread, so it may touch views and finish the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Timber.d("deviceEvent: " + event.action);
        switch (event.action) {
            case WulianConstants.SET_DEVICE_INFO: //设置设备信息
                // Only an event for this device copies its name; the rest of mDeviceInfo keeps
                // its old values.
                if (devID.equals(deviceInfo.getDevID())) {
                    mDeviceInfo.setName(deviceInfo.getName());
                    updateTitle(mDeviceInfo);
                }
                // The log and hideProgressDialog below run for every such event, even one about
                // another device. They read the EP info from the event, not from mDeviceInfo.
                DeviceEPInfo deviceEPInfo = event.deviceInfo.getDevEPInfo();
                Timber.d("handleMessage: set_device_info: "
                        + ", category: " + mDeviceInfo.getCategory()
                        + ", name:" + mDeviceInfo.getName()
                        + ", gwID: " + mDeviceInfo.getGwID()
                        + ", type: " + mDeviceInfo.getType()
                        + ", devID: " + mDeviceInfo.getDevID()
                        + ", epType:" + deviceEPInfo.getEpType()
                        + ", epStatus: " + deviceEPInfo.getEpStatus()
                        + ", ep:" + deviceEPInfo.getEp()
                        + ", epData:" + deviceEPInfo.getEpData());
                hideProgressDialog();
                break;
            case WulianConstants.DEVICE_DOWN: //设备下线
                // The match uses the event's DeviceInfo id; events for other devices only log.
                if (devID.equals(deviceInfo.getDevID())) {
                    showToast(R.string.device_off_line);
                    finish();
                }
                Timber.d("deviceEvent: device_down");
                break;
            case WulianConstants.SET_DEVICE_DELETE: //设备已删除, 通知列表刷新
                // Only a 309 for this device closes this screen. It first posts 313, which makes
                // the device list fetch again.
                if (devID.equals(deviceInfo.getDevID())) {
                    EventBus.getDefault().post(new DeviceEvent(WulianConstants.REFRESH));
                    finish();
                }
                break;
        }
    }


    /**
     * type 3 builds the delete confirmation with a help link to WulianHelpActivity. type 4 builds
     * the find prompt, whose confirm blinks the device again. For any other type, confirm only
     * closes the dialog. Each call replaces mSmartDialog, and the listeners read that field when
     * clicked.
     */
    private void showSmartDialog(String title, String message, String confirm, String cancel, final int type) {
        mSmartDialog = new WulianDialog(this);
        mSmartDialog.setTitle(title);
        mSmartDialog.setMessage(message);
        if (type == 3) {
            mSmartDialog.setShowHelp(true);
            mSmartDialog.setHelpClickListener(
                    new WulianDialog.OnHelpClickListener() {
                        @Override
                        public void onHelpClick() {
                            startActivity(WulianHelpActivity.class);
                            mSmartDialog.dismiss();
                        }
                    });
        }

        mSmartDialog.setConfirmClickListener(confirm, new WulianDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (type == 3) {
                    deleteDevice();
                } else if (type == 4) {
                    findDevice();
                }

                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.setCancelClickListener(cancel, new WulianDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.show();
    }

    private String int2String(int id) {
        return getResources().getString(id);
    }

    /**
     * Shared by all six popup rows. Delete only opens a confirmation, and find blinks the device
     * at once and then offers to blink it again. Refresh sends a refresh request for this gateway
     * and device, and rename opens the name dialog. The common and no-partition rows match no
     * case, so for them the popup just closes, as it does after every click.
     */
    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_smart_delete: //删除设备
                    showSmartDialog(int2String(R.string.delete), int2String(R.string.delete_device_hint), int2String(R.string.confirm), int2String(R.string.cancel), 3);
                    break;
                case R.id.ll_smart_find://设备查找
                    findDevice();
                    showSmartDialog(int2String(R.string.find_equipment), int2String(R.string.find_device), int2String(R.string.lighting_again), int2String(R.string.already_find), 4);
                    break;
                case R.id.ll_smart_refresh://强制刷新
                    NetSDK.sendRefreshDevListMsg(gwID, devID);
                    break;
                case R.id.ll_smart_rename:
                    renameDeviceDialog();
                    break;
            }
            mPopupWindow.dismiss();
        }
    };

    private void renameDeviceDialog() {
        final WulianRenameDialog mDialog = new WulianRenameDialog(this);
        String title = "";
        // The title and the prefilled text are set only when the device has no name; a named
        // device opens the dialog with its defaults.
        if (TextUtils.isEmpty(mDeviceInfo.getName())) {
            title = WulianConstants.getDeviceNameByType(this, mDeviceInfo.getType());
        }
        if (!TextUtils.isEmpty(title)) {
            mDialog.setTitle(title);
            mDialog.setEtname(title);
        }
        mDialog.setConfirmClickListener(new WulianRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name) {
                // The new name is only sent here; mDeviceInfo and the title change when a
                // SET_DEVICE_INFO event for this device comes back.
                renameDevice(name);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void renameDevice(String name) {
        // Differs from deleteDevice only in the second argument and in passing the name; both
        // target the endpoint taken from this device's EP info.
        NetSDK.sendSetDevMsg(gwID, "2", devID, null,  name, null, null, mDeviceInfo.getDevEPInfo().getEp(), null, null, null, null, null);
    }

    private void findDevice() {
        // Called both from the menu's find row and from the find dialog's confirm.
        NetSDK.sendMakeDevBlinkMsg(gwID, devID, "10");
    }

    private void deleteDevice() {
        NetSDK.sendSetDevMsg(gwID, "3", devID, null, null, null, null, mDeviceInfo.getDevEPInfo().getEp(), null, null, null, null, null);
    }


    //设备详情中的右弹窗
    private void showPopupWindow() {
        // A new view and PopupWindow are built on every click, replacing mPopupWindow, which the
        // row listener dismisses.
        View popView = getLayoutInflater().inflate(R.layout.pop_smart_equipment_info, null);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout llCommon = (LinearLayout) popView.findViewById(R.id.ll_smart_common);
        llCommon.setOnClickListener(mPopOnClickListener);
        LinearLayout llnoPartition = (LinearLayout) popView.findViewById(R.id.ll_smart_nopartition);
        llnoPartition.setOnClickListener(mPopOnClickListener);
        LinearLayout llRename = (LinearLayout) popView.findViewById(R.id.ll_smart_rename);
        llRename.setOnClickListener(mPopOnClickListener);
        LinearLayout llDelete = (LinearLayout) popView.findViewById(R.id.ll_smart_delete);
        llDelete.setOnClickListener(mPopOnClickListener);
        LinearLayout llFind = (LinearLayout) popView.findViewById(R.id.ll_smart_find);
        llFind.setOnClickListener(mPopOnClickListener);
        LinearLayout llRefresh = (LinearLayout) popView.findViewById(R.id.ll_smart_refresh);
        llRefresh.setOnClickListener(mPopOnClickListener);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // An empty background is set because, on older Android releases, a PopupWindow only closes
        // on outside touches or Back when it has a background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Drops the menu below the title bar's right icon; update then applies the flags set above
        // to the window now showing.
        mPopupWindow.showAsDropDown(iv_right);

        mPopupWindow.update();

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
