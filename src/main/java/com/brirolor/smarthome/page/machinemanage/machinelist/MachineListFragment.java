/*
 * Shows the hosts of the signed-in account: cached gateways appear at once, then the server's list
 * with the hosts added on this phone appended replaces them. A long press removes a host only when
 * it was added on this phone, a tap opens its device list only when it is reachable on the LAN.
 * Before opening DeviceManageFragment the host is stored in ControllingMachineHolder, which that
 * page reads. Adding or removing a host reloads the list and posts ACTION_MACHINE_LIST_REFRESH.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机管理: the account's hosts (the cloud's and those added on this phone). "+" adds a LAN host
 * by hand, a long press removes one added by hand, a tap opens the host's device list (on its LAN).
 * A change is posted as ACTION_MACHINE_LIST_REFRESH so the other host lists reload.
 */
public class MachineListFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_machineList;
    /**
     * Backing list of the adapter, refilled in place; taps and long presses index it by row
     * position.
     */
    private final List<Equipment> machineList = new ArrayList<>();
    private MachineAdapter mAdapter;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_list;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        toolBal = findView(R.id.toolBal);
        srl_machineList = findView(R.id.srl_machineList);
        ListView lv_machineList = findView(R.id.lv_machineList);
        toolBal.setTitle("主机管理");
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_machineList.setOnRefreshListener(this);
        mAdapter = new MachineAdapter();
        lv_machineList.setAdapter(mAdapter);
        lv_machineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manageDevices(machineList.get(position));
            }
        });
        lv_machineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Equipment machine = machineList.get(position);
                // Hosts not added on this phone cannot be removed here; returning true consumes
                // the long press so no tap follows it.
                if (!MachineCacheUtil.isAddedMachine(machine.getDevice_num())) {
                    showShort("云端主机不能在此删除");
                    return true;
                }
                new TipDialog(getContext(), "确定删除主机" + machine.getDevice_name() + "？", true, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        // Added hosts are removed by their device number.
                        MachineCacheUtil.removeAddedMachine(machine.getDevice_num());
                        machineListChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
                return true;
            }
        });
        // Cached gateways are shown before the server answers; null means none are cached.
        List<Equipment> cached = MachineCacheUtil.getGateways();
        if (cached != null) {
            machineList.addAll(cached);
            mAdapter.notifyDataSetChanged();
        }
        refresh();
    }

    private void refresh() {
        // Posts the account from SessionCache to the host-list endpoint.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/smarthome/getHostDeviceList")
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> data) {
                        srl_machineList.setRefreshing(false);
                        // The list is rebuilt with the server's hosts first and the locally added
                        // ones after; with 2 from the server and 1 added on the phone the list
                        // shows 3 rows, the added one last.
                        machineList.clear();
                        if (data != null) machineList.addAll(data);
                        List<Equipment> added = MachineCacheUtil.getAddedMachine();
                        if (added != null) machineList.addAll(added);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On failure the rows already shown are kept and only the message is
                        // shown.
                        srl_machineList.setRefreshing(false);
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Package-private so AddMachineDialog can call it after an add.
     */
    void machineListChanged() {
        refresh();
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_MACHINE_LIST_REFRESH, null));
    }

    private void manageDevices(Equipment machine) {
        // Hosts with dtid 3 have their devices managed through the cloud, so no LAN device page is
        // opened.
        if (machine.getDtid() == 3) {
            showShort("此主机的设备由云端管理");
            return;
        }
        AVLoadingUtil.showLoading(getContext());
        // reJudgeNetMode decides how the host is reached; only NET_MODE_AREA leads to the device
        // page.
        SmartHomeAreaUtil.reJudgeNetMode(getContext(), machine, new SmartHomeAreaUtil.SelectNetModeCallBack() {
            @Override
            public void onFinish(Equipment equipment, int netMode) {
                AVLoadingUtil.stopLoading();
                // Nothing is shown when the page has gone while the net mode was being judged.
                if (!isAlive()) return;
                if (netMode == SmartHomeAreaUtil.NET_MODE_AREA) {
                    // The host must be stored before the page starts, because DeviceManageFragment
                    // reads it from the holder when binding its views.
                    ControllingMachineHolder.getInstance().setEquipment(equipment);
                    start(new DeviceManageFragment());
                } else {
                    showShort("请先连接与主机同个局域网的网络");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        } else if (v.getId() == toolBal.getRightBtn().getId()) {
            // The dialog gets this page so it can call machineListChanged once a host is added.
            new AddMachineDialog(getContext(), this).show();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private class MachineAdapter extends ArrayAdapter<Equipment> {
        MachineAdapter() {
            super(MachineListFragment.this.getContext(), R.layout.item_machine, R.id.tv_name, machineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Equipment machine = machineList.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(machine.getDevice_name());
            // Rows of hosts added on this phone get a marker after the number, so a host numbered
            // A001 shows "A001  (本机添加)".
            boolean added = MachineCacheUtil.isAddedMachine(machine.getDevice_num());
            ((TextView) view.findViewById(R.id.tv_num)).setText(machine.getDevice_num() + (added ? "  (本机添加)" : ""));
            return view;
        }
    }
}
