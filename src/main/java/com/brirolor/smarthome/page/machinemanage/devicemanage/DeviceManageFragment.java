/*
 * Lists the devices of the host held by ControllingMachineHolder and opens the right edit dialog
 * for a tapped one. refresh asks the host on its LAN for devices and rooms, then for alarm
 * settings, and replaces the three lists together only when both answers arrive. deviceList backs
 * the adapter, roomList gives each row its room name and goes to every dialog, and alarmList is
 * only read when an alarm device is opened. Every dialog reports through the same callback, which
 * reloads quietly and tells other pages that the device list changed.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.DestroyRemoveMachineFragment;
import com.brirolor.smarthome.enums.DeviceType;
import com.brirolor.smarthome.page.machinemanage.devicemanage.centerair.EditCenterAirDeviceDialog;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理: the devices of the controlling host, read from it on the LAN. A tap opens the edit
 * dialog of the device: alarm devices also get their delays, centre-air units their unit count and
 * addresses. An edit posts ACTION_DEVICE_LIST_REFRESH.
 */
public class DeviceManageFragment extends DestroyRemoveMachineFragment implements IDeviceListPage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_deviceManage;
    /**
     * The adapter is built on this very list, so it is cleared and refilled in place rather than
     * replaced; item clicks index it by the same position the row shows.
     */
    private final List<Device> deviceList = new ArrayList<>();
    /**
     * Room of each row is looked up here by roomName, and the list is handed to every edit dialog
     * so a room can be picked.
     */
    private final List<Room> roomList = new ArrayList<>();
    /**
     * Alarm settings as reported by the host, keyed by device id; only toAlarmDevice reads it.
     */
    private final List<AlarmDevice> alarmList = new ArrayList<>();
    private DeviceAdapter mAdapter;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_manage;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        toolBal = findView(R.id.toolBal);
        srl_deviceManage = findView(R.id.srl_deviceManage);
        ListView lv_deviceManage = findView(R.id.lv_deviceManage);
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // With no host held the generic page title is used instead of the host's name.
        toolBal.setTitle(machine == null ? "设备管理" : machine.getDevice_name());
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);
        mAdapter = new DeviceAdapter();
        lv_deviceManage.setAdapter(mAdapter);
        lv_deviceManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editDevice(deviceList.get(position));
            }
        });
        // Only this first load shows the loading indicator; pull-to-refresh and reloads after an
        // edit pass false and rely on the swipe spinner or nothing.
        refresh(true);
    }

    private void refresh(boolean loading) {
        // When the held host fails the check, the pull spinner is stopped and no request is sent.
        if (!checkControllingMachine()) {
            srl_deviceManage.setRefreshing(false);
            return;
        }
        final Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (loading) AVLoadingUtil.showLoading(getContext());
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(final List<Device> devices, final List<Room> rooms) {
                // The alarm query is chained inside the first success, so a failure of either
                // query goes to searchFail and leaves the old lists on screen.
                AreaNetClient.searchAlarmDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchAlarmDeviceCallBack() {
                    @Override
                    public void onSuccess(List<AlarmDevice> alarms) {
                        // Loading is stopped before the isAlive check so the indicator closes even
                        // when the page has already gone.
                        AVLoadingUtil.stopLoading();
                        if (!isAlive()) return;
                        srl_deviceManage.setRefreshing(false);
                        // Each list is cleared and refilled rather than reassigned, keeping the
                        // instance the adapter holds.
                        deviceList.clear();
                        deviceList.addAll(devices);
                        roomList.clear();
                        roomList.addAll(rooms);
                        alarmList.clear();
                        alarmList.addAll(alarms);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        searchFail(errorCode);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                searchFail(errorCode);
            }
        });
    }

    /**
     * Shared by both failure paths; the numeric code is turned into a message by
     * SmartHomeAreaUtil.getErrMsg, and the view is only touched while the page is alive.
     */
    private void searchFail(int errorCode) {
        AVLoadingUtil.stopLoading();
        if (isAlive()) {
            srl_deviceManage.setRefreshing(false);
            showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
        }
    }

    private void editDevice(Device device) {
        // Edit and delete are handled the same way: reload the list and broadcast the change.
        EditDeviceBaseDialog.EditDeviceCallBack callBack = new EditDeviceBaseDialog.EditDeviceCallBack() {
            @Override
            public void onEdited() {
                deviceListChanged();
            }

            @Override
            public void onDeleted() {
                deviceListChanged();
            }
        };
        int type = device.getDevType();
        // The alarm test comes first; a device of type DeviceType.CENTER_AIR that is not an alarm
        // type gets EditCenterAirDeviceDialog, and any other type falls to the general dialog,
        // which also receives deviceList.
        if (DeviceTypeUtil.isAlarmDevice(type)) {
            new EditAlarmDeviceDialog(getContext(), this, toAlarmDevice(device), roomList, callBack).show();
        } else if (type == DeviceType.CENTER_AIR || type == DeviceType.MEIDI_CENTER_AIR) {
            new EditCenterAirDeviceDialog(getContext(), this, device, roomList, callBack).show();
        } else {
            new EditDeviceDialog(getContext(), this, device, roomList, deviceList, callBack).show();
        }
    }

    /**
     * The device with the alarm settings the host keeps for it.
     */
    private AlarmDevice toAlarmDevice(Device device) {
        // Identity fields are copied from the device; delays and alarm type come from the
        // alarmList entry with the same devID and stay at the AlarmDevice defaults when none
        // matches. The loop does not stop at a match, so with repeated ids the last entry's values
        // remain.
        AlarmDevice alarm = new AlarmDevice();
        alarm.setDevID(device.getDevID());
        alarm.setUnitCode(device.getUnitCode());
        alarm.setDevType(device.getDevType());
        alarm.setName(device.getName());
        alarm.setRoomID(device.getRoomID());
        for (AlarmDevice a : alarmList) {
            if (a.getDevID() == device.getDevID()) {
                alarm.setIntoDelay(a.getIntoDelay());
                alarm.setAlarmDelay(a.getAlarmDelay());
                alarm.setAlarmType(a.getAlarmType());
            }
        }
        return alarm;
    }

    /**
     * Reloads without the loading indicator, then posts ACTION_DEVICE_LIST_REFRESH with no payload
     * so other pages listening on EventBus reload their devices.
     */
    private void deviceListChanged() {
        refresh(false);
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_DEVICE_LIST_REFRESH, null));
    }

    @Override
    public void showTipDialog(String tip, boolean showCancel, TipDialog.TipClickCallBack callBack) {
        // Lets the edit dialogs, which receive this page as IDeviceListPage, show a confirmation
        // over it.
        new TipDialog(getContext(), tip, showCancel, callBack).show();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered here; it leaves the page.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Linear search of roomList; a device whose room id is not found gets an empty string, so its
     * second line is blank.
     */
    private String roomName(int roomId) {
        for (Room r : roomList) {
            if (r.getRoomID() == roomId) return r.getRoomName();
        }
        return "";
    }

    private class DeviceAdapter extends ArrayAdapter<Device> {
        DeviceAdapter() {
            // item_machine is reused for devices: tv_name holds the device name and tv_num the
            // room name.
            super(DeviceManageFragment.this.getContext(), R.layout.item_machine, R.id.tv_name, deviceList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and fills tv_name from the item's toString;
            // both text views are then overwritten from the device.
            View view = super.getView(position, convertView, parent);
            Device device = deviceList.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(device.getName());
            ((TextView) view.findViewById(R.id.tv_num)).setText(roomName(device.getRoomID()));
            return view;
        }
    }
}
