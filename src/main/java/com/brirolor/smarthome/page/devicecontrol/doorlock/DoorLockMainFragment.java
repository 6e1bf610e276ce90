/*
 * Lists the door locks of the controlling host and lets each be opened or have its related screens
 * launched. refresh loads every device of the host, from the host when byArea holds or else from
 * the cloud device list. showLocks then keeps in lockList only those that DeviceTypeUtil counts as
 * door locks, and LockAdapter renders them. openLock sends status 1 to one lock by the same two
 * routes, and opened records the new state. The other three row buttons start activities by class
 * name, passing the host number and the lock id.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能门锁: the door locks of the controlling host. Each can be opened (on the LAN through the
 * host, else through its control URL), and its keys, temporary passwords and opening records are
 * opened in their own screens.
 */
public class DoorLockMainFragment extends CheckMachineFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The full class name given to openScreen is this prefix plus a simple name such as
     * "SmartDoorKeyActivity".
     */
    private static final String ACTIVITY_PACKAGE = "com.welmelor.app.smarthome.activity.";

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_doorLock;
    /**
     * LockAdapter renders this list object directly, so it is cleared and refilled in place before
     * notifyDataSetChanged.
     */
    private final List<ControlDevice> lockList = new ArrayList<>();
    private LockAdapter mAdapter;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_door_lock_main;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        toolBal = findView(R.id.toolBal);
        srl_doorLock = findView(R.id.srl_doorLock);
        ListView lv_doorLock = findView(R.id.lv_doorLock);
        mAdapter = new LockAdapter();
        lv_doorLock.setAdapter(mAdapter);
        toolBal.setTitle("智能门锁");
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_doorLock.setOnRefreshListener(this);
        // The first load shows the loading indicator; pull-to-refresh passes false because the
        // swipe spinner is already showing.
        refresh(true);
    }

    private boolean byArea(Equipment machine) {
        // A host whose dtid is 3 always takes the cloud route, even in LAN mode.
        return machine.getDtid() != 3 && SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA;
    }

    private void refresh(boolean loading) {
        if (!checkControllingMachine()) {
            // The swipe spinner is stopped even when no request is made; otherwise it would keep
            // spinning.
            srl_doorLock.setRefreshing(false);
            return;
        }
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (byArea(machine)) {
            if (loading) AVLoadingUtil.showLoading(getContext());
            AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
                @Override
                public void onSuccess(List<Device> devices, List<Room> rooms) {
                    AVLoadingUtil.stopLoading();
                    // LAN devices arrive as the SDK's Device type and are converted first; the
                    // room list is not used.
                    if (isAlive()) showLocks(DeviceTypeUtil.deviceToControlDevice(devices));
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    AVLoadingUtil.stopLoading();
                    if (isAlive()) searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            });
        } else {
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(loading ? getContext() : null)
                    .url("/api/app/ctrl/GetDeviceList")
                    .param("account", SessionCache.get().getAccount())
                    .param("devId", machine.getDevice_num())
                    .callback(new ResultDataCallBack<ControlDeviceBean>(ControlDeviceBean.class) {
                        @Override
                        public void onSuccess(ControlDeviceBean data) {
                            showLocks(data.getDevices());
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            searchFail(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    private void showLocks(List<ControlDevice> devices) {
        // The spinner is stopped first. An empty result and a null device list both end in the
        // no-lock toast.
        srl_doorLock.setRefreshing(false);
        lockList.clear();
        if (devices != null) {
            for (ControlDevice d : devices) {
                if (DeviceTypeUtil.isDoorLockDevice(d.getType())) lockList.add(d);
            }
        }
        if (lockList.isEmpty()) showShort("无智能门锁");
        mAdapter.notifyDataSetChanged();
    }

    private void searchFail(String msg) {
        srl_doorLock.setRefreshing(false);
        showShort(msg);
    }

    private void openLock(final ControlDevice lock) {
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (byArea(machine)) {
            AVLoadingUtil.showLoading(getContext(), false);
            AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(),
                    Integer.parseInt(lock.getId()), lock.getUnitCode(), 1, new ControlDeviceCallBack() {
                        @Override
                        public void onSuccess(int status) {
                            AVLoadingUtil.stopLoading();
                            // This route stores the status the host reports; the cloud route below
                            // stores 1.
                            if (isAlive()) opened(lock, status);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            AVLoadingUtil.stopLoading();
                            if (isAlive()) showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
        } else if (TextUtils.isEmpty(lock.getControl_url())) {
            showShort("控制失败，请刷新重试");
        } else {
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext(), false)
                    .url(lock.getControl_url())
                    .isUsePublicParams(false)
                    .params(DeviceControlUtil.getControlParams(machine, lock, 1))
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            opened(lock, 1);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    private void opened(ControlDevice lock, int status) {
        // Changes the ControlDevice held in lockList, so the redrawn row reads the new state; any
        // state above 0 is shown as opened.
        lock.setSwitchState(status);
        mAdapter.notifyDataSetChanged();
        showShort("开锁成功");
    }

    /**
     * Opens SmartDoorKeyActivity, SmartDoorTempKeyActivity or SmartDoorMsgActivity for the lock.
     */
    private void openScreen(String activity, ControlDevice lock) {
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // Returns silently when there is no host, unlike openLock, which goes through
        // checkControllingMachine.
        if (machine == null) return;
        Intent intent = new Intent();
        // The class is resolved only when startActivity runs; a name with no matching activity
        // throws ActivityNotFoundException there.
        intent.setClassName(getContext(), ACTIVITY_PACKAGE + activity);
        intent.putExtra("devId", machine.getDevice_num());
        // The receiving activities must read these exact extra names, devId and opId.
        intent.putExtra("opId", lock.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    private class LockAdapter extends ArrayAdapter<ControlDevice> {
        LockAdapter() {
            // tv_name is passed as the text view, so ArrayAdapter's default binding writes the
            // item's toString there before getView replaces it with the lock's name.
            super(DoorLockMainFragment.this.getContext(), R.layout.item_door_lock, R.id.tv_name, lockList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Listeners are set again on every getView, so a reused row acts on the lock it now
            // shows.
            final ControlDevice lock = lockList.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(lock.getName());
            ((TextView) view.findViewById(R.id.tv_state)).setText(lock.getSwitchState() > 0 ? "已开锁" : "已关锁");
            view.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLock(lock);
                }
            });
            view.findViewById(R.id.btn_keys).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreen("SmartDoorKeyActivity", lock);
                }
            });
            view.findViewById(R.id.btn_tempPwd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreen("SmartDoorTempKeyActivity", lock);
                }
            });
            view.findViewById(R.id.btn_records).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreen("SmartDoorMsgActivity", lock);
                }
            });
            return view;
        }
    }
}
