/*
 * Shows the user's host devices as pages of a rotating ViewPager, always ending with an "add
 * gateway" page whose id is "add001". getEquipmentList fetches the server list, appends machines
 * from MachineCacheUtil, and in onAfter rebuilds the pager, which appends the add page and sets a
 * new adapter. A SmartEvent host-device refresh or an EventData machine-list refresh reruns the
 * same fetch.
 */
package com.welmelor.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RotateSmartMachineAdapter;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.RotateYTransformer;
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

public class SmartMachineFragment extends BaseFragment{

    private ViewPager mViewPager;
    private RotateSmartMachineAdapter mAdapter;
    /**
     * Shared by the callbacks and initViewPager; it is rebuilt on each fetch and handed to a fresh
     * adapter.
     */
    private List<Equipment> mEquipments;

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_smart);
    }

    @Override
    protected void initData() {
        mEquipments = new ArrayList<>();
        getEquipmentList();
    }

    /**
     * Appends the add-gateway entry on every call, so the callbacks must first clear the list or
     * remove the old entry to keep a single one at the end.
     */
    private void initViewPager() {
        Equipment equipment = new Equipment();
        equipment.setDevice_name(getString(R.string.add_gateway));
        equipment.setId("add001");
        mEquipments.add(equipment);
        mAdapter = new RotateSmartMachineAdapter(getContext(), mEquipments);
        mViewPager.setPageMargin(10);
        // Keeps three pages on each side alive so the rotation transform has neighbors to draw.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(false, new RotateYTransformer());
    }

    private void getEquipmentList() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResultList<Equipment> obj, Call call, Response response) {
                // Cleared on each successful reload so repeated events do not duplicate devices or
                // the placeholder.
                mEquipments.clear();
                // On a failed result code the list stays empty after the clear, so the pager shows
                // only the add-gateway page.
                if (Utils.isState(obj.getResultCode())) {
                    mEquipments.addAll(obj.getData());
                    List<Equipment> addedEquipmentList = MachineCacheUtil.getAddedMachine();
                    if (addedEquipmentList != null) {
                        mEquipments.addAll(addedEquipmentList);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: ");
                // Drops the previous trailing add page so onAfter adds it back once, e.g. [A, B,
                // add001] becomes [A, B] and then [A, B, add001] again.
                if (!mEquipments.isEmpty() && "add001".equals(mEquipments.get(mEquipments.size() - 1).getId())) {
                    mEquipments.remove(mEquipments.size() - 1);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> obj, Exception e) {
                // Built here rather than in onSuccess so an error still shows the previous devices
                // and the "add gateway" page.
                initViewPager();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_smart;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        switch (event.action) {
            case SmartEvent.REFRESH_HOST_DEVICE:
                getEquipmentList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData data) {
        if (EventAction.ACTION_MACHINE_LIST_REFRESH == data.eventAction) {
            getEquipmentList();
        }
    }

}
