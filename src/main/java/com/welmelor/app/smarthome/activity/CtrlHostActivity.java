/*
 * Lists the user's control hosts in a refreshable grid and opens a control screen for the tapped
 * one. Setup makes sure the shared IR host manager exists, reads a flag from the "cfg"
 * preferences, puts a new UDP service in SmartConfigs and broadcasts a device search from a
 * background thread. getEquipment merges locally cached equipment with the host list fetched over
 * HTTP and gives the combined list to the adapter. It runs on first load, on pull-to-refresh and
 * on host or infrared refresh events. onDestroy releases the UDP service.
 */
package com.welmelor.app.smarthome.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlTerminalAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CtrlHostActivity extends BaseActivity {

    /**
     * Refers to this activity and is used as the Context in initData.
     */
    private CtrlHostActivity instance = this;
    private SharedPreferences sp;
    private GridView gridControlDev;
    private RefreshableGridView refreshableGridView;
    /**
     * Created in initData before the adapter is built; the item click handler indexes it by grid
     * position.
     */
    private List<Equipment> mEquipments;
    private ControlTerminalAdapter controlTerminalAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.control_host;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smarthome);
        // The right-hand title text opens EqManageActivity.
        titleBar.showRightTv(getString(R.string.equipment_manager));
        titleBar.setOnRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EqManageActivity.class);
            }
        });
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlDev = (GridView) findViewById(R.id.gridControlDev);
        setListener();
    }

    public void setListener() {
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts the reload to the main thread, because getEquipment shows a progress
                // dialog and updates the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getEquipment();
                    }
                });

            }
        },0);
        gridControlDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 4 = 红外主机
                if (mEquipments.get(position).getDtid() == 4) {
                    Bundle bundle = new Bundle();
                    // A gateway found in the manager's local list is reused and flagged LAN, so
                    // the next screen can address it directly. Otherwise a new Infrared is built
                    // from the server record with its device number, IP and name, and LAN is set
                    // to false.
                    if (SmartConfigs.mIRHostManager.isInLocList(mEquipments.get(position).getDevice_num())) {
                        Infrared infrared = SmartConfigs.mIRHostManager.findInfrared(mEquipments.get(position).getDevice_num());
                        infrared.setLan(true);
                        bundle.putSerializable("infrared", infrared);
                    } else{
                        Infrared infrared = new Infrared();
                        infrared.setGatewayID(mEquipments.get(position).getDevice_num());
                        infrared.setGatewayIP(mEquipments.get(position).getEquipmentIP());
                        infrared.setGatewayName(mEquipments.get(position).getDevice_name());
                        infrared.setLan(false);
                        bundle.putSerializable("infrared",infrared);
                    }
                    startActivity(CtrlInfraredActivity.class,bundle);
                }else{
                    // Every other device type opens CtrlRoomActivity with the whole Equipment
                    // record.
                    Equipment equipment = mEquipments.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("equipment", equipment);
                    startActivity(CtrlRoomActivity.class, bundle);
                }
            }
        });

    }

    @Override
    public void initData() {
        // The manager is created once and kept static in SmartConfigs across activity instances.
        // It must exist before getEquipment calls addWEBList on it.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(instance);
        }
        sp = instance.getSharedPreferences("cfg", MODE_PRIVATE);
        // When the preference has never been stored, it defaults to true.
        SmartConfigs.isPressRoom = sp.getBoolean("isPressRoom", true);
        // Each initData replaces the shared service with a new one, which onDestroy later
        // releases.
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
        getLocalDev();
        mEquipments = new ArrayList<>();

        controlTerminalAdapter = new ControlTerminalAdapter(instance, mEquipments);
        gridControlDev.setAdapter(controlTerminalAdapter);
        getEquipment();
    }

    /**
     * Sends one search packet to the broadcast address on port 7800 from a new thread, so no
     * network I/O runs on the main thread. No reply is awaited here.
     */
    private void getLocalDev() {
        new Thread(){
            @Override
            public void run() {
                UDPProtocol udpProtocol = new UDPProtocol();
                UHomeServiceImpl.sendUDPData("255.255.255.255",7800,udpProtocol.searchEquipment());
            }
        }.start();
    }

    private void getEquipment() {
        // Final so the HTTP callback can append to it. Cached entries go in first, so they come
        // before server entries in the grid.
        final List<Equipment> tempList = new ArrayList<>();
        String jsonData = DataManager.getEquipmentInfrared();
        Timber.d("getEquipment: "+jsonData );
        // With no cached JSON this block is skipped. Each cached item is also registered with the
        // IR manager, including its password, via addWEBList.
        if(!(TextUtils.isEmpty(jsonData))){
            List<Equipment> LocalList = JsonConvert.fromJson(jsonData, new TypeToken<List<Equipment>>() {}.getType());
            for (Equipment e : LocalList) {
                Infrared infrared = new Infrared();
                infrared.setGatewayID(e.getDevice_num());
                infrared.setGatewayIP(e.getEquipmentIP());
                infrared.setGatewayName(e.getDevice_name());
                infrared.setGatewayPW(e.getDevice_pwd());
                SmartConfigs.mIRHostManager.addWEBList(infrared);
                tempList.add(e);
            }
        }

        // The callbacks decide what the grid shows. For example, with 2 cached devices and a
        // failing result code, the adapter gets those 2 and no toast appears. With an empty cache
        // and the same failure, the server message is shown instead.
        OkHttpRequest.getHostDeviceList(CtrlHostActivity.this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Equipment> body, Call call, Response response) {
                if (Utils.isState(body.getResultCode())) {
                    if (!(ObjectUtils.isEmpty(body.getData()))) {
                        for (Equipment e : body.getData()) {
                            tempList.add(e);
                        }
                        // The server entries are appended after the cached ones, and the merged
                        // list is shown.
                        controlTerminalAdapter.setItem(tempList);
                    } else {
                        if(!(ObjectUtils.isEmpty(tempList))){
                            controlTerminalAdapter.setItem(tempList);
                        }else{
                            // This toast appears only when both the server list and the cache are
                            // empty.
                            showToast(R.string.no_equipment);
                        }
                    }
                } else {
                    if(!(ObjectUtils.isEmpty(tempList))){
                        controlTerminalAdapter.setItem(tempList);
                    }else{
                        showToast(body.getMsg());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if(!(ObjectUtils.isEmpty(tempList))){
                    controlTerminalAdapter.setItem(tempList);
                }else{
                    // With nothing cached to show, the callback's default error handling is used.
                    super.onError(call,response,e);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> body, Exception e) {
                // Ends the pull-to-refresh state and closes the dialog opened in onBefore.
                refreshableGridView.finishRefreshing();
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent smartEvent) {
        if (SmartEvent.REFRESH_HOST_DEVICE == smartEvent.action || SmartEvent.REFRESH_INFRARED_DEVICE == smartEvent.action) {
            getEquipment();
        }
    }

}
