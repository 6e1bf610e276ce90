/*
 * Shows infrared hosts, the equipment with dtid 4, as a page carousel ending with an add card
 * whose id is "add001", and prepares the process-wide state in SmartConfigs used to reach those
 * hosts. initData creates the shared IRHostManager once, reads the isPressRoom flag, replaces
 * mUHomeServiceImpl with a new service, broadcasts a UDP search on a background thread and then
 * builds the pager. On a REFRESH_HOST_DEVICE event the host list is refetched, each dtid 4 host is
 * also registered with the IRHostManager, and the pager is rebuilt. onDestroy releases whatever
 * service SmartConfigs holds at that moment.
 */
package com.welmelor.app.family.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.app.R;
import com.welmelor.app.family.adapter.InfraredPagerAdapter;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.fragment.EventBaseFragment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredFragment extends EventBaseFragment {


    private ViewPager mViewPager;
    private List<Equipment> mEquipments = new ArrayList<>();
    private InfraredPagerAdapter mAdapter;
    /**
     * Holds the "cfg" preferences opened in initData; null until then.
     */
    private SharedPreferences sp;

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            List<Equipment> data = (List<Equipment>) bundle.getSerializable("equipments");
            if (Utils.isListNotNull(data)) {
                for (Equipment equipment : data) {
                    if (equipment.getDtid() == 4) {
                        mEquipments.add(equipment);
                    }
                }
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_infrared;
    }

    @Override
    protected void initView(View childView) {
        mViewPager = (ViewPager) childView.findViewById(R.id.id_viewpager);
    }

    @Override
    public void initData() {
        // Created only when absent, so a manager from an earlier instance is reused along with the
        // hosts added to it, whereas the UDP service below is replaced on every initData.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(getActivity());
        }
        sp = getActivity().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        SmartConfigs.isPressRoom = sp.getBoolean("isPressRoom",true);
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(getActivity(), 0);
        // The search is sent before the pager is built, but on its own thread, so initViewPager
        // does not wait for any reply.
        getLocalDev(); //获取局域网红外
        initViewPager();
    }

    private void initViewPager() {

        Equipment equipment = new Equipment();
        equipment.setId("add001");
        // Unlike the other two fragments, the add card's name here is a fixed string rather than a
        // string resource.
        equipment.setDevice_name("添加红外主机");
        mEquipments.add(equipment);
        mAdapter = new InfraredPagerAdapter(mContext, mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new RotateYTransformer());
    }

    /**
     * 获取局域网设备
     */
    private void getLocalDev() {
        // Runs off the main thread, where Android disallows network I/O; the thread sends once and
        // ends, and nothing here waits for it.
        new Thread() {
            @Override
            public void run() {
                UDPProtocol udpProtocol = new UDPProtocol();
                byte[] data = udpProtocol.searchEquipment();
                UHomeServiceImpl.sendUDPData("255.255.255.255", 7800, data);
            }
        }.start();
    }

    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onSuccess(ResultList<Equipment> response, Call call, Response response1) {
                // Clearing here also drops the old placeholder, so onAfter adds exactly one.
                mEquipments.clear();
                if (Utils.isState(response.getResultCode()) && Utils.isListNotNull(response.getData())) {
                    for (Equipment equipment : response.getData()) {
                        if (equipment.getDtid() == 4) {
                            mEquipments.add(equipment);

                            // Maps equipment fields onto the host record: device_num becomes the
                            // gateway ID, equipmentIP the IP, device_name the name and device_pwd
                            // the password; each later refresh calls addWEBList again for every
                            // host.
                            Infrared mGatewayinfo = new Infrared();
                            mGatewayinfo.setGatewayID(equipment.getDevice_num());
                            mGatewayinfo.setGatewayIP(equipment.getEquipmentIP());
                            mGatewayinfo.setGatewayName(equipment.getDevice_name());
                            mGatewayinfo.setGatewayPW(equipment.getDevice_pwd());
                            SmartConfigs.mIRHostManager.addWEBList(mGatewayinfo);

                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
                // The size check avoids get(-1), and the id check means only the trailing add card
                // is removed, never a host.
                if (!mEquipments.isEmpty() && "add001".equals(mEquipments.get(mEquipments.size() - 1).getId())) {
                    mEquipments.remove(mEquipments.size() - 1);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> response, Exception e) {
                // If this runs after a failed request, the hosts shown before the request remain,
                // because onError removed only the old placeholder.
                initViewPager();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no service has been created.
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent devEvent) {
        switch (devEvent.action) {
            case EventConstants.REFRESH_HOST_DEVICE:
                getEquipment();
                break;
        }
    }
}
