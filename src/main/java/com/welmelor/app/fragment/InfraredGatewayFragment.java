/*
 * Pager of infrared gateway devices that ends with an add placeholder. initData sets up the shared
 * IR manager and a fresh UHome service in SmartConfigs, broadcasts a UDP device search on a
 * background thread, then requests the host device list. On success the list holds server devices
 * minus dtid 3, then locally cached added machines, and every request finishes by appending a
 * placeholder with id add001 and installing a new adapter. SmartEvent REFRESH_INFRARED_DEVICE and
 * EventData ACTION_MACHINE_LIST_REFRESH both rerun the request, and onDestroy releases the service
 * and leaves a new one in SmartConfigs.
 */
package com.welmelor.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RotateInfraredGatewayAdapter;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 红外主机列表
 */
public class InfraredGatewayFragment extends BaseFragment {

    private ViewPager mViewPager;
    private RotateInfraredGatewayAdapter mAdapter;
    private List<Equipment> mEquipments;

    @Override
    protected void initView(View view) {

        mViewPager = (ViewPager) view.findViewById(R.id.vp_smart);
    }

    @Override
    protected void initData() {

        // The IR manager is created once and shared through SmartConfigs, while the UHome service
        // is replaced on every initData.
        if (SmartConfigs.mIRHostManager == null) SmartConfigs.mIRHostManager = new IRHostManager(getActivity());
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
        getLocalDev();

        mEquipments = new ArrayList<>();
        getEquipmentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
        // A fresh service is left in SmartConfigs after release, so code that reads it later still
        // finds an instance.
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    private void getLocalDev() {

        // The send runs on its own thread so that socket work stays off the main thread.
        final Thread thread = new Thread() {

            @Override
            public void run() {
                // Broadcasts the search payload from UDPProtocol to the limited broadcast address
                // on port 7800.
                UHomeServiceImpl.sendUDPData("255.255.255.255", 7800, new UDPProtocol().searchEquipment());
            }
        };
        thread.start();
    }

    private void initViewPager() {

        // The placeholder goes last with id add001. A success clears the old one along with the
        // list, and onError strips a trailing one, so after onAfter exactly one placeholder sits
        // at the end.
        Equipment mEquipment = new Equipment();
        mEquipment.setDevice_name(getString(R.string.add_infrared_gateway));
        mEquipment.setId("add001");
        mEquipments.add(mEquipment);

        // A new adapter is built on every request, so the pager always reflects the current list.
        mAdapter = new RotateInfraredGatewayAdapter(getContext(), this, mEquipments);
        mViewPager.setAdapter(mAdapter);
    }

    private void getEquipmentList() {

        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResultList<Equipment> result, Call call, Response response) {
                // Cleared only on success, so a failed load keeps the shown devices.
                mEquipments.clear();
                if (Utils.isState(result.getResultCode())) {

                    for (Equipment mEquipment : result.getData()) {
                        //去除掉门锁
                        if (mEquipment.getDtid() != 3) mEquipments.add(mEquipment);
                    }

                    // Locally cached machines come after the server ones, and a null cache adds
                    // nothing.
                    List<Equipment> equipmentList = MachineCacheUtil.getAddedMachine();
                    if (equipmentList != null) mEquipments.addAll(equipmentList);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: ");
                // Removes only a trailing add001 entry. An empty list or any other last item is
                // left as is.
                if (!mEquipments.isEmpty() && "add001".equals(mEquipments.get(mEquipments.size() - 1).getId())) {
                    mEquipments.remove(mEquipments.size() - 1);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> result, Exception e) {
                initViewPager();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {

        // Reruns the full request, which also rebuilds the adapter.
        if (SmartEvent.REFRESH_INFRARED_DEVICE == event.action) getEquipmentList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData event) {

        // Same reload path as the SmartEvent handler, triggered from the smart-home module's event
        // bus action.
        if (EventAction.ACTION_MACHINE_LIST_REFRESH == event.eventAction) getEquipmentList();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_smart;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
