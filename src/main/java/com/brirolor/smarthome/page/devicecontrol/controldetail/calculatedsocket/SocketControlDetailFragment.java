/*
 * Shows one metering socket's on/off switch, today's and this month's energy totals and its
 * current power, and opens the history screens when their tiles are tapped. onBindView reads the
 * device from the arguments, builds the views and starts three chained POST requests: day total,
 * month total, then current power. Each request starts only after the one before it succeeds, and
 * any failure ends the chain. The switch uses the local network when
 * SmartHomeAreaUtil.currentNetMode is 1 and the REST API otherwise. controlDevice is the state
 * shared by all these paths, and a success updates its switchState.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketPower;
import com.brirolor.smarthome.bean.SocketUseElectric;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import org.greenrobot.eventbus.EventBus;

public class SocketControlDetailFragment extends ControlDetailBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private ImageView imv_power;
    private TextView tv_todayElectric;
    private TextView tv_monthElectric;
    private TextView tv_nowPower;

    /**
     * Stores the device under the "controlDevice" key, which onBindView reads back, so the two
     * keys must stay the same.
     */
    public static SocketControlDetailFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        SocketControlDetailFragment fragment = new SocketControlDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and carries controlDevice, whose switchState controlSuccess
        // may have changed, so listeners get the latest local on/off state.
        EventBus.getDefault().post(new EventData<ControlDevice>(EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_calculated_socket;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        setSwipeBackEnable(false);
        Bundle arguments = getArguments();
        // Must be assigned before initViews, which reads the device's name and switch state;
        // missing arguments would throw here.
        controlDevice = (ControlDevice) arguments.getSerializable("controlDevice");

        initViews();
        initListeners();
        // The first load shows the loading dialog; a pull refresh passes false because the swipe
        // layout shows its own spinner.
        searchElectricityData(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        imv_power = (ImageView) findView(R.id.imv_power);
        tv_todayElectric = (TextView) findView(R.id.tv_todayElectric);
        tv_monthElectric = (TextView) findView(R.id.tv_monthElectric);
        tv_nowPower = (TextView) findView(R.id.tv_nowPower);
        toolBal.setTitle(controlDevice.getName());
        initPowerImage();
    }

    private void initPowerImage() {
        // Any switchState of zero or below counts as off and any positive value as on, so 0 and -1
        // both show socket_off.
        if (controlDevice.getSwitchState() <= 0) {
            imv_power.setImageResource(R.drawable.socket_off);
        } else {
            imv_power.setImageResource(R.drawable.air_conditioning_power);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        imv_power.setOnClickListener(this);
        findView(R.id.vg_todayElectric).setOnClickListener(this);
        findView(R.id.vg_monthElectric).setOnClickListener(this);
        findView(R.id.vg_nowPower).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 查询电量相关的数据
     * @param hasLoading 是否有loading
     */
    private void searchElectricityData(boolean hasLoading) {
        if(hasLoading){
            LoadingUtil.showLoadingDialog(getContext());
        }
        // The equipment is read once and used by all three requests. A failure on a later step
        // leaves the values already set by earlier steps on screen, next to any older values from
        // a previous load.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getEleRecord")
                .param("account", SessionCache.get().getAccount())
                .param("num", equipment.getDevice_num())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .param("timeType", "day")
                .callback(new ResultDataCallBack<SocketUseElectric>(SocketUseElectric.class) {
                    @Override
                    public void onSuccess(final SocketUseElectric socketUseElectricDay) {
                        // The raw total is shown through String.valueOf, with no unit and no
                        // rounding.
                        tv_todayElectric.setText(String.valueOf(socketUseElectricDay.getTotalValue()));
                        RestClient.builder()
                                .exitPageAutoCancel(SocketControlDetailFragment.this)
                                .url("/api/app/ctrl/getEleRecord")
                                .param("account", SessionCache.get().getAccount())
                                .param("num", equipment.getDevice_num())
                                .param("id", controlDevice.getId())
                                .param("subType", controlDevice.getType())
                                .param("timeType", "month")
                                .callback(new ResultDataCallBack<SocketUseElectric>(SocketUseElectric.class) {
                                    @Override
                                    public void onSuccess(SocketUseElectric socketUseElectricMonth) {
                                        tv_monthElectric.setText(String.valueOf(socketUseElectricMonth.getTotalValue()));
                                        RestClient.builder()
                                                .exitPageAutoCancel(SocketControlDetailFragment.this)
                                                .url("/api/app/ctrl/getHubPower")
                                                .param("account", SessionCache.get().getAccount())
                                                .param("num", equipment.getDevice_num())
                                                .param("id", controlDevice.getId())
                                                .param("subType", controlDevice.getType())
                                                .callback(new ResultDataCallBack<SocketPower>(SocketPower.class) {
                                                    @Override
                                                    public void onSuccess(SocketPower socketPower) {
                                                        tv_nowPower.setText(String.valueOf(socketPower.getRecordValue()));
                                                        // Only this path, after all three requests succeed,
                                                        // clears the indicators without a toast.
                                                        searchElectricityDataSuccess();
                                                    }

                                                    @Override
                                                    public void onFail(String code, String message) {
                                                        searchElectricityDataFail(message);
                                                    }
                                                })
                                                .build()
                                                .post();
                                    }

                                    @Override
                                    public void onFail(String code, String message) {
                                        searchElectricityDataFail(message);
                                    }
                                })
                                .build()
                                .post();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        searchElectricityDataFail(message);
                    }
                })
                .build()
                .post();
    }

    /**
     * Clears both the dialog and the swipe spinner, because this may be called after an initial
     * load or after a pull refresh.
     */
    private void searchElectricityDataFail(String msg) {
        showShort(msg);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void searchElectricityDataSuccess() {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_power) {
            // Sends the opposite of the local state: off (0 or below) sends 1 and on sends 0. The
            // local state changes only in controlSuccess, so taps made before a reply send the
            // same command again.
            if (controlDevice.getSwitchState() <= 0) {
                control(1);
            } else {
                control(0);
            }
        } else if (id == R.id.vg_todayElectric) {
            // The day and month tiles pass the matching time type, and the detail screen uses it
            // to pick its starting tab.
            start(SocketElectricDetailFragment.newInstance(controlDevice, SocketElectricDetailFragment.TIME_TYPE_DAY));
        } else if (id == R.id.vg_monthElectric) {
            start(SocketElectricDetailFragment.newInstance(controlDevice, SocketElectricDetailFragment.TIME_TYPE_MONTH));
        } else if (id == R.id.vg_nowPower) {
            start(SocketPowerDetailFragment.newInstance(controlDevice, 1));
        }
    }

    private void control(final int status) {
        // A value of 1 selects the local network; any other value goes over the REST API.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            controlByArea(status);
        } else {
            controlByWan(status);
        }
    }

    private void controlByWan(final int status) {
        String controlUrl = controlDevice.getControl_url();
        // An empty control_url stops the call with a toast asking the user to refresh, and no
        // request is sent.
        if (TextUtils.isEmpty(controlUrl)) {
            showShort("控制失败，请刷新重试");
            return;
        }

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Unlike the LAN path, loading is handed to the request builder, and every request
        // parameter comes from DeviceControlUtil.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/ctrl/setHubSwitch")
                .isUsePublicParams(false)
                .params(DeviceControlUtil.getCalculatedSocketControlParams(equipment, controlDevice, status))
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String s) {
                        controlSuccess(status);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On failure only the message is shown; switchState and the icon stay
                        // unchanged.
                        showShort(message);
                    }
                })
                .build()
                .post();
    }

    /**
     * 通过局域网控制插座开关
     */
    private void controlByArea(final int status) {
        boolean b = checkControllingMachine();
        // If the inherited check returns false, nothing is sent and no dialog is shown.
        if (!b) return;
        LoadingUtil.showLoadingDialog(getContext());
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The device id must be a decimal integer string, because Integer.parseInt throws on
        // anything else.
        AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), status, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int id) {
                        // The reply can arrive after the page is gone, so the UI is touched only
                        // while the fragment is alive.
                        if (isAlive()) {
                            controlSuccess(status);
                            LoadingUtil.stopLoadingDialog();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        if (isAlive()) {
                            // The message comes from mapping the error code; the msg argument is
                            // not used.
                            showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                            LoadingUtil.stopLoadingDialog();
                        }
                    }
                });
    }


    /**
     * Updates the local state first, so the icon and the next tap's command reflect the new switch
     * position. It then fetches only the current power again after a 1500 ms delay, leaving the
     * day and month totals as they were.
     */
    private void controlSuccess(final int status) {
        controlDevice.setSwitchState(status);
        initPowerImage();
        showShort("控制成功");
        // 延时后重新查询当前功率
        AppGlobal.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable runs on the app-wide handler, not on the fragment, so it checks the
                // fragment is still alive before making the request.
                if (isAlive()) {
                    Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                    RestClient.builder()
                            .exitPageAutoCancel(SocketControlDetailFragment.this)
                            .url("/api/app/ctrl/getHubPower")
                            .param("account", SessionCache.get().getAccount())
                            .param("num", equipment.getDevice_num())
                            .param("id", controlDevice.getId())
                            .param("subType", controlDevice.getType())
                            .callback(new ResultDataCallBack<SocketPower>(SocketPower.class) {
                                @Override
                                public void onSuccess(SocketPower socketPower) {
                                    tv_nowPower.setText(String.valueOf(socketPower.getRecordValue()));
                                }

                                @Override
                                public void onFail(String code, String message) {
                                    // No dialog was shown for this request, so a failure only
                                    // needs the toast.
                                    showShort(message);
                                }
                            })
                            .build()
                            .post();
                }
            }
        }, 1500);
    }


    @Override
    public void onRefresh() {
        // Runs the whole three-step chain again without the dialog; the chain's success and fail
        // handlers stop the spinner.
        searchElectricityData(false);
    }
}
