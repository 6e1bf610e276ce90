/*
 * Shows the signed-in account's host machines and lets the user pick one and open its feature
 * screens. The list is fetched from the server when the view is bound (with a loading dialog), on
 * pull-to-refresh (without one) and on a refresh event. Locally added machines from
 * MachineCacheUtil are appended, and the whole list is cached. The previous choice is then
 * restored by device number, falling back to the first entry. The toolbar title shows the selected
 * machine's name and opens a selection dialog. Feature tiles go through SubOnClickListener, which
 * stores the machine in ControllingMachineHolder before starting a fragment.
 */
package com.brirolor.smarthome.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListFragment;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartHomeMainFragment extends SwipeBackBaseFragment implements ISmartHomeMain, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Left button finishes the activity, right button opens the machine list, and the title opens
     * the selection dialog.
     */
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_smartHomeMain;
    /**
     * Null until the first successful load; selectedMachine indexes into this list.
     */
    private List<Equipment> mMachineList;
    /**
     * Null before the first load or when the list is empty; the tiles and the alarm entry do
     * nothing useful while it is null.
     */
    private Equipment currentSelectMachine;

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onBindView, so events stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_smarthome_main;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Registered before the first load so refresh events are handled while the view exists.
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        // The first load shows a dialog; swipe refresh passes false because the spinner already
        // shows progress.
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_smartHomeMain = (MSwipeRefreshLayout) findView(R.id.srl_smartHomeMain);
    }

    private void initListeners() {
        // One instance serves the four tiles that depend on a selected machine; the alarm tile
        // uses the fragment's own onClick.
        SubOnClickListener subOnClickListener = new SubOnClickListener();

        srl_smartHomeMain.setOnRefreshListener(this);

        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitle().setOnClickListener(this);

        findView(R.id.vg_alarm).setOnClickListener(this);
        findView(R.id.vg_device_control).setOnClickListener(subOnClickListener);
        findView(R.id.vg_lock).setOnClickListener(subOnClickListener);
        findView(R.id.vg_camera).setOnClickListener(subOnClickListener);
        findView(R.id.vg_environment).setOnClickListener(subOnClickListener);
    }

    private class SubOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The check runs for every tile, the camera tile included.
            if (currentSelectMachine == null) {
                showShort("无主机");
                return;
            }
            int id = v.getId();
            // The camera screen is opened through an implicit action with no extras, and the
            // holder is not updated on this path.
            if (id == R.id.vg_camera) {
                Intent intent = new Intent();
                intent.setAction("com.brirolor.p2pcamera.cameralist");
                startActivity(intent);
            } else if (id == R.id.vg_device_control &&
                    currentSelectMachine.getDtid() == 3) {
                // For this device type the net-mode check is skipped: the mode is forced to 0 and
                // the machine is stored directly.
                SmartHomeAreaUtil.currentNetMode = 0;
                ControllingMachineHolder.getInstance().setEquipment(currentSelectMachine);
                start(new DeviceControlFragment());
            } else {
                // The dialog shown here is closed in onFinish once the network mode has been
                // decided.
                LoadingUtil.showLoadingDialog(getContext());
                SmartHomeAreaUtil.reJudgeNetMode(getContext(), currentSelectMachine,
                        new SmartHomeAreaUtil.SelectNetModeCallBack() {
                            @Override
                            public void onFinish(Equipment machine, int netMode) {
                                LoadingUtil.stopLoadingDialog();
                                // Stores the machine passed to the callback, not the
                                // currentSelectMachine field.
                                ControllingMachineHolder.getInstance().setEquipment(machine);
                                // id is captured from the enclosing onClick, so the destination is
                                // chosen after the asynchronous check finishes.
                                if (id == R.id.vg_device_control) {
                                    checkToSmartControl(machine, netMode);
                                } else if (id == R.id.vg_lock) {
                                    checkToDoorLock(machine);
                                } else if (id == R.id.vg_environment) {
                                    showShort("室内环境，开发中");
                                }
                            }
                        });
            }
        }
    }

    private void refresh(boolean showDialog) {
        searchMachine(showDialog);
    }

    private void searchMachine(boolean showDialog) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        if (showDialog) {
            // A loading dialog is attached only when the caller asks for it.
            restClientBuilder.loading(getContext());
        }
        restClientBuilder.url("/api/app/smarthome/getHostDeviceList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> data) {
                        // Null becomes an empty list so addAll and the emptiness checks below can
                        // run.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // Local machines go after the server ones, so the search in
                        // searchMachineSuccess finds a server entry first when both share a device
                        // number.
                        List<Equipment> addedMachine = MachineCacheUtil.getAddedMachine();
                        if (addedMachine != null) {
                            data.addAll(addedMachine);
                        }
                        // An empty list is still passed on so the selection and the title are
                        // reset.
                        if (ObjectUtils.isEmpty(data)) {
                            showShort("无主机");
                        }
                        LogUtil.d(TAG, "onSuccess: " + data);
                        searchMachineSuccess(data);
                    }

                    @Override
                    public void onFail(String errCode, String errInfo) {
                        // The current list and selection are kept; only the refresh spinner stops.
                        showShort(errInfo);
                        srl_smartHomeMain.setRefreshing(false);
                    }
                }).build().post();
    }

    private void searchMachineSuccess(List<Equipment> data) {
        // The cached list includes the locally added machines.
        MachineCacheUtil.cacheGateways(data);
        srl_smartHomeMain.setRefreshing(false);
        mMachineList = data;
        if (ObjectUtils.isNotEmpty(data)) {
            // Prefers the in-memory selection and reads the persisted number only when nothing is
            // selected yet. Example: for list [A, B, C] with B selected before a refresh, the
            // search finds index 1. If B is gone, the index stays -1 and A (index 0) is chosen.
            String last_device_num = currentSelectMachine == null ?
                    MachineCacheUtil.getLastSelectMachine() : currentSelectMachine.getDevice_num();
            int last_device_index = -1;
            if (!TextUtils.isEmpty(last_device_num)) {
                for (int index = 0, len = mMachineList.size(); index < len; index++) {
                    // Each listed machine must have a non-null device number, because equals is
                    // called on it.
                    if (mMachineList.get(index).getDevice_num().equals(last_device_num)) {
                        last_device_index = index;
                        break;
                    }
                }
            }
            selectedMachine(last_device_index == -1 ? 0 : last_device_index);
        } else {
            // Clearing the selection makes the tiles and the alarm entry stop acting on a stale
            // machine.
            currentSelectMachine = null;
            toolBal.setTitle("无主机");
        }
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toolbar buttons are matched by their runtime ids rather than by layout constants.
        if (id == toolBal.getLeftBtn().getId()) {
            getActivity().finish();
        } else if (id == toolBal.getRightBtn().getId()) {
            // The holder is cleared before opening the machine list, so no machine stays marked as
            // controlled.
            ControllingMachineHolder.getInstance().removeEquipment();
            start(new MachineListFragment(), 2);
        } else if (id == toolBal.getTitle().getId()) {
            // The dialog opens only when at least one machine is loaded.
            if (ObjectUtils.isNotEmpty(mMachineList)) {
                SelectMachineDialog selectMachineDialog = new SelectMachineDialog(getContext(), this, mMachineList);
                selectMachineDialog.show();
            }
        } else if (id == R.id.vg_alarm) {
            // The alarm list is scoped to the selected device number; the tap is ignored when no
            // machine is selected.
            if (currentSelectMachine != null)
                start(AlarmInfoListFragment.newInstance(currentSelectMachine.getDevice_num()));
        }
    }

    private void checkToDoorLock(Equipment machine) {
        // Old machines are rejected first; every other machine opens DoorLockMainFragment.
        if (MachineUtil.isOldMachine(machine)) {
            showShort("此主机不支持智能门锁");
        } else if (machine.getDtid() == 3) {
            start(new DoorLockMainFragment());
        } else {
            start(new DoorLockMainFragment());
        }
    }

    private void checkToSmartControl(Equipment machine, int netMode) {
        // For old machines, net mode 0 blocks control and shows a message to join the host's local
        // network. Newer machines proceed whatever the mode.
        if (MachineUtil.isOldMachine(machine)) {
            if (netMode == 0)
                showShort("请先连接与主机同个局域网的网络");
            else {
                DeviceControlFragment controlFragment = new DeviceControlFragment();
                start(controlFragment);
            }
        } else {
            DeviceControlFragment controlFragment = new DeviceControlFragment();
            start(controlFragment);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh skips the dialog because the layout shows its own spinner.
        refresh(false);
    }

    @Override
    public void selectedMachine(int index) {
        // An index past the end of the list is ignored, leaving the current selection unchanged.
        if (mMachineList != null && mMachineList.size() > index) {
            currentSelectMachine = mMachineList.get(index);
            toolBal.setTitle(currentSelectMachine.getDevice_name());

            // Persisting the number lets a newly created fragment, whose selection is null,
            // restore this choice through getLastSelectMachine.
            MachineCacheUtil.cacheLastSelectMachine(currentSelectMachine.getDevice_num());
        }
    }

    /**
     * Handled on the main thread so refresh can touch views; actions other than
     * ACTION_MACHINE_LIST_REFRESH are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        int eventAction = eventData.eventAction;
        switch (eventAction) {
            case EventAction.ACTION_MACHINE_LIST_REFRESH:
                refresh(true);
                break;
        }
    }
}
