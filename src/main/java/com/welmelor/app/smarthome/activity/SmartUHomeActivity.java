/*
 * Lists the user's equipment under two tabs: gateway hosts fetched from the server, and infrared
 * hosts read from locally stored JSON. isSmart selects the tab and decides how list is filled, how
 * a tapped row opens its control screen, and which delete path runs. On start it sets up the
 * shared IR host manager, creates a UDP service on port 7800 and broadcasts a device search from a
 * background thread. EventBus events from other screens trigger refreshes and deletions, and
 * onDestroy releases the UDP service and leaves a fresh instance in SmartConfigs.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartHomeAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Desc: 智能家居
 */

public class SmartUHomeActivity extends BaseActivity {

    /**
     * Starts false; the first setSmartSelected call in initData flips it, so the screen opens on
     * the gateway tab.
     */
    private boolean isSmart;
    private LinearLayout ll_gateway, ll_infrared;
    private ListView lv;
    /**
     * Rows for whichever tab is active; both tabs write into it, and getSmartList may replace the
     * reference outright.
     */
    private List<Equipment> list;
    private SmartHomeAdapter adapter;

    private UHomeServiceImpl wifiHomeServiceImpl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smarthome);
        titleBar.setLineShow(false);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SmartHomeAddActivity.class);
            }
        });

        ll_gateway = (LinearLayout) findViewById(R.id.ll_smart_gateway);
        ll_infrared = (LinearLayout) findViewById(R.id.ll_smart_infrared);

        lv = (ListView) findViewById(R.id.lv_smart_home);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes list, so list must still match what the adapter last received
                // through setData.
                Equipment equipment = list.get(pos);

                Bundle bundle = new Bundle();
                if (isSmart) {
                    bundle.putSerializable("equipment", equipment);
                    startActivity(CtrlRoomActivity.class, bundle);
                } else {
                    Infrared infrared;
                    // A host in the IR manager's local list is opened as LAN using the stored
                    // Infrared; otherwise a new one is built from the row's fields and marked
                    // non-LAN.
                    if (SmartConfigs.mIRHostManager.isInLocList(equipment.getDevice_num())) {
                        Timber.d("onItemClick: 1");
                        infrared = SmartConfigs.mIRHostManager.findInfrared(equipment.getDevice_num());
                        infrared.setLan(true);
                        bundle.putSerializable("infrared", infrared);
                    } else {
                        Timber.d("onItemClick: 2");
                        infrared = new Infrared();
                        infrared.setGatewayID(equipment.getDevice_num());
                        infrared.setGatewayIP(equipment.getEquipmentIP());
                        infrared.setGatewayName(equipment.getDevice_name());
                        infrared.setLan(false);
                        bundle.putSerializable("infrared", infrared);
                    }
                    startActivity(CtrlInfraredActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Created once and kept in SmartConfigs, so later instances of this screen reuse it.
        if (SmartConfigs.mIRHostManager == null)
            SmartConfigs.mIRHostManager = new IRHostManager(this);

        // Releases any service instance already held in SmartConfigs before this screen creates
        // its own.
        if (SmartConfigs.mUHomeServiceImpl != null)
            SmartConfigs.mUHomeServiceImpl.release();

        //局域网网关端口
        wifiHomeServiceImpl = new UHomeServiceImpl(7800);
        getLocalDev();


        // list and adapter must exist before setSmartSelected: getSmartList clears list in
        // onBefore and setData writes to the adapter.
        list = new ArrayList<>();
        adapter = new SmartHomeAdapter(this);
        lv.setAdapter(adapter);
        setSmartSelected();
    }

    @Override
    protected boolean useEventBus(){
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        // After releasing its own service, the screen leaves a new UHomeServiceImpl(0) in
        // SmartConfigs, which the next initData releases.
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    @Override
    public void onClick(View view) {
        // Both tabs simply toggle; setSmartSelected makes only the unselected tab clickable, so a
        // tap always switches to the other tab.
        switch (view.getId()) {
            case R.id.ll_smart_gateway:
                Timber.d("onClick: 1");
                setSmartSelected();
                break;
            case R.id.ll_smart_infrared:
                Timber.d("onClick: 2");
                setSmartSelected();
                break;
        }
    }

    private void getLocalDev() {

        // Runs on a new thread because Android forbids network I/O on the main thread; replies are
        // not read here.
        new Thread() {
            @Override
            public void run() {
                // Limited broadcast address, so every host on the local subnet listening on port
                // 7800 receives the search packet.
                String shost = "255.255.255.255";
                int dport = 7800;

                UDPProtocol udpProtocol = new UDPProtocol();
                byte[] data = udpProtocol.searchEquipment();

                UHomeServiceImpl.sendUDPData(shost,dport,data);
            }
        }.start();
    }

    private void setSmartSelected() {
        // E.g. isSmart false becomes true: gateway is selected and unclickable, infrared
        // clickable, and the server list is fetched.
        isSmart = !isSmart;
        ll_gateway.setSelected(isSmart);
        ll_gateway.setClickable(!isSmart);
        ll_infrared.setSelected(!isSmart);
        ll_infrared.setClickable(isSmart);
        if (isSmart) {
            getSmartList();
        } else {
            getInfraredList();
        }
    }

    private void setData() {
        adapter.setData(isSmart, list);
    }

    private void getInfraredList() {

        // Loads synchronously from storage; with no saved JSON list stays empty and setData shows
        // an empty tab.
        list.clear();
        String json = DataManager.getEquipmentInfrared();
        if (!TextUtils.isEmpty(json)) {
            Timber.d("getInfraredList: " + json);
            List<Equipment> equipmentList = JsonConvert.fromJson(json, new TypeToken<List<Equipment>>() {
            }.getType());
            for (Equipment equipment : equipmentList) {
                Infrared infrared = new Infrared();
                infrared.setGatewayID(equipment.getDevice_num());
                infrared.setGatewayIP(equipment.getEquipmentIP());
                infrared.setGatewayName(equipment.getDevice_name());
                infrared.setGatewayPW(equipment.getDevice_pwd());
                // Each stored host is also registered with the IR manager, so row taps and later
                // lookups can find it.
                SmartConfigs.mIRHostManager.addWEBList(infrared);
                list.add(equipment);
            }
        }
        setData();
    }

    private void deleteInfrared(String deviceNum){
        // Only the first matching row is removed, and the loop stops right away, so later indexes
        // are never read after the removal shifts them.
        for (int i = 0; i < list.size(); i++) {
            if (deviceNum.equals(list.get(i).getDevice_num())) {
                list.remove(i);
                // The shortened list is saved back as the new stored JSON, so getInfraredList will
                // not bring the host back.
                DataManager.putEquipmentInfrared(JsonConvert.toJson(list));
                setData();
                EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_INFRARED_DEVICE, 1));
                break;
            }
        }
    }

    private void getSmartList() {

        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Clearing here makes a failed or empty reply leave the tab empty, since onAfter
                // always calls setData.
                list.clear();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Equipment> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    if (!ObjectUtils.isEmpty(result.getData())) {
                        list = result.getData();
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else showToast(result.getMsg());
            }

            @Override
            public void onAfter(ResultList<Equipment> result, Exception e) {
                setData();
                hideProgressDialog();
            }
        });
    }

    private void deleteSmart(String id) {
        OkHttpRequest.deleteHostDevice(SmartUHomeActivity.this, id, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                showToast(result.getMsg());
                // Only a success code reloads the list; the server message is shown in either
                // case.
                if (Utils.isState(result.getResultCode())) getSmartList();
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Delivered on the main thread, so the handlers below can update views and start requests
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        switch (event.action) {
            case SmartEvent.REFRESH_HOST_DEVICE:
                // Ignored on the infrared tab; that tab reloads the next time it is selected.
                if(isSmart) getSmartList();
                break;
            case SmartEvent.REFRESH_INFRARED_DEVICE:
                // position 1 marks the event posted by deleteInfrared itself
                if(!isSmart && event.position != 1) getInfraredList();
                break;
            case SmartEvent.DELETE_SMART_HOME:
                // event.position indexes the current list, and the removal follows the active tab:
                // a server request for gateway rows, local storage for infrared rows.
                Equipment equipment = list.get(event.position);
                if(isSmart) deleteSmart(equipment.getId());
                else deleteInfrared(equipment.getDevice_num());
                break;
            default:
                break;
        }
    }
}
