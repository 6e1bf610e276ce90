/*
 * Shows one room's controllable devices as a list and sends on/off commands for them. Room, room
 * list and device list arrive through newInstance or refreshData, and onCreate restores them from
 * saved state first, then from arguments. A switch toggle reaches controlDevice, which picks
 * either an HTTP request or a local-network SDK call, and both end in controlSuccess or
 * controlFail. Row taps go out over EventBus so another page opens the detail view, and that
 * page's status updates come back through onEventMainThread.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间设备控制页FRAGMENT
 */
public class DeviceControlPageFragment extends CheckMachineFragment implements IDeviceControl {
    /**
     * Indexed by the adapter positions given to toDetailControl, controlDevice and controlFail, so
     * it must keep the order of the rows shown; once it exists, refreshData refills this same
     * object instead of replacing the reference handed to the adapter.
     */
    private List<ControlDevice> deviceList;//该房间可控设备列表
    private List<ControlRoom> roomList;//房间列表
    private ControlRoom room;//该房间
    private RecyclerView rcv_deviceList;//设备列表的RecyclerView
    private DeviceControlPageAdapter mAdapter;
    /**
     * Set in onCreateView and never cleared here; until then refreshData has no views to update
     * and writes to the arguments instead, which onCreate reads.
     */
    private boolean isCreate;//本FRAGMENT是否已经创建(fargment的生命周期)

    public static DeviceControlPageFragment newInstance(ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        Bundle args = new Bundle();
        putData(args, room, roomList, deviceList);
        DeviceControlPageFragment fragment = new DeviceControlPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 刷新本FRAGMENT的数据
     */
    public void refreshData(ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        // Room fields are replaced, but an existing device list is cleared and refilled in place,
        // and a full notifyDataSetChanged redraws every row.
        if (isCreate) {//若本FRAGMENT已创建,则直接刷新数据
            this.room = room;
            this.roomList = roomList;
            if (this.deviceList == null) {
                this.deviceList = deviceList;
            } else {
                this.deviceList.clear();
                this.deviceList.addAll(deviceList);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {//否则保存该数据到本FRAGMENT的bundle参数中
            Bundle args = new Bundle();
            putData(args, room, roomList, deviceList);
            setArguments(args);
        }
    }

    /**
     * The lists are cast to Serializable, so their runtime class must implement it (an ArrayList
     * does) or the cast throws ClassCastException; null values pass the cast and are stored as
     * null.
     */
    private static void putData(Bundle bundle, ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        bundle.putSerializable("room", room);
        bundle.putSerializable("roomList", (Serializable) roomList);
        bundle.putSerializable("deviceList", (Serializable) deviceList);
    }

    /**
     * Writes the current fields, which refreshData may have changed since creation, so a restore
     * gets the latest data rather than the first arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        putData(outState, room, roomList, deviceList);//保存数据
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * setRetainInstance(true) keeps this instance across configuration changes. Saved state wins
     * over arguments; when neither exists the three fields stay null and the adapter is built with
     * a null list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setSwipeBackEnable(false);
        Bundle data = savedInstanceState;
        if (data == null) {
            data = getArguments();
        }
        if (data != null) {
            this.room = (ControlRoom) data.getSerializable("room");
            this.deviceList = (List<ControlDevice>) data.getSerializable("deviceList");
            this.roomList = (List<ControlRoom>) data.getSerializable("roomList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initViews();
    }

    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    /**
     * The adapter receives this fragment, whose toDetailControl and controlDevice are the
     * IDeviceControl callbacks for row taps and switch toggles.
     */
    private void initAdapter() {
        rcv_deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DeviceControlPageAdapter(getContext(), this, deviceList);
        rcv_deviceList.setAdapter(mAdapter);
        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Only posts the device at that position; whichever subscriber handles
     * ACTION_TO_DETAIL_CONTROL opens the detail page.
     */
    @Override
    public void toDetailControl(int position) {
        EventBus.getDefault().post(new EventData<ControlDevice>(EventAction.ACTION_TO_DETAIL_CONTROL, deviceList.get(position)));
    }

    /**
     * A machine with dtid 3 always takes the HTTP path. Otherwise net mode 0 uses HTTP unless
     * MachineUtil reports an old machine, which ends in controlFail with a toast and no request,
     * and any other mode uses the local-network SDK.
     */
    @Override
    public void controlDevice(final int position, final int status) {
        // Without a controlling machine, no control is attempted and the row is redrawn.
        if (checkControllingMachine()) {
            //判断操作方式（局域网、外网）
            Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
            final ControlDevice device = deviceList.get(position);
            if (machine.getDtid() == 3) {
                controlDeviceByWAN(machine, device, position, status);
            } else if (SmartHomeAreaUtil.currentNetMode == 0) {
                if (!MachineUtil.isOldMachine(machine)) {//默认外网
                    controlDeviceByWAN(machine, device, position, status);
                } else {
                    controlFail(position, "请检查是否跟主机处于同一局域网");
                }
            } else {//局域网
                controlDeviceByArea(machine, device, position, status);
            }
        } else {
            mAdapter.notifyItemChanged(position);//刷新开关状态
        }
    }

    /**
     * Without a control URL the row is redrawn to refresh its switch and nothing is sent. The
     * request skips public parameters, shows a loading dialog and is cancelled when the page
     * exits; on success the requested status is stored.
     */
    private void controlDeviceByWAN(Equipment machine, final ControlDevice device, final int position, final int status) {
        if (TextUtils.isEmpty(device.getControl_url())) {
            showShort("控制失败，请刷新重试");
            mAdapter.notifyItemChanged(position);//刷新开关状态
            return;
        }
        LogUtil.d(TAG, "setControlDevice: 控制参数:" + status + "    url: " + device.getControl_url());
        RestClientBuilder builder = RestClient.builder();
        // Types 47 and 48 take their parameters from the calculated-socket builder; every other
        // type uses the generic control parameters.
        if (device.getType() == 47 || device.getType() == 48) {
            builder.params(DeviceControlUtil.getCalculatedSocketControlParams(machine, device, status));
        } else {
            builder.params(DeviceControlUtil.getControlParams(machine, device, status));
        }
        builder.exitPageAutoCancel(this)
                .loading(getContext())
                .url(device.getControl_url())
                .isUsePublicParams(false)//不使用公共参数
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        controlSuccess(device, status);
                    }

                    @Override
                    public void onFail(String code, String errorMsg) {
                        controlFail(position, errorMsg);
                    }

                }).build()
                .post();
    }

    /**
     * Sends to the machine's area IP with its device number and password. The loading dialog
     * opened here is closed only in controlSuccess or controlFail. On success the state reported
     * by the device, not the requested status, is stored.
     */
    private void controlDeviceByArea(Equipment machine, final ControlDevice controlDevice, final int position, final int status) {
        LoadingUtil.showLoadingDialog(getContext(), false);
        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + controlDevice);
        Device device = new Device();
        // The id must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        device.setDevID(Integer.parseInt(controlDevice.getId()));
        device.setUnitCode(controlDevice.getUnitCode());
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(),
                device.getDevID(), 0, status, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int currentData) {
                        Log.d(TAG, "controlDevice onSuccess: resultStatus = " + currentData);
                        controlSuccess(controlDevice, currentData);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        controlFail(position, SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * The isAlive guard drops results that arrive after the page is gone; the new state is written
     * to the device object but the row is not redrawn here.
     */
    private void controlSuccess(ControlDevice device, int currentData) {
        if (isAlive()) {
            device.setSwitchState(currentData);
            LoadingUtil.stopLoadingDialog();
        }
    }

    /**
     * Redraws the failed row so its switch is refreshed from the stored state, which the failed
     * command did not change.
     */
    private void controlFail(int position, String msg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(msg);
            mAdapter.notifyItemChanged(position);//刷新开关状态
        }
    }

    /**
     * For a single-device refresh it matches by id, copies only the switch state, redraws that row
     * and stops at the first match; an unknown id changes nothing and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        int action = event.eventAction;
        switch (action) {
            case EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS:
                ControlDevice updateData = (ControlDevice) event.data;
                //更新设备
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    if (deviceList.get(i).getId().equals(updateData.getId())) {
                        deviceList.get(i).setSwitchState(updateData.getSwitchState());
                        mAdapter.notifyItemChanged(i);
                        return;
                    }
                }
                break;
        }
    }
}
