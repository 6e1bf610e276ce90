/*
 * Shows every equipment item whose dtid is not 4 as a page carousel that ends with an add-terminal
 * card whose id is "add001". initBundle fills mEquipments from the "equipments" argument, initView
 * finds the pager, and initData appends the add card and attaches a new adapter, so initViewPager
 * depends on initView having run first. A REFRESH_HOST_DEVICE event, handled on the main thread,
 * refetches the host device list. Its callbacks rebuild mEquipments and call initViewPager again
 * with a fresh adapter.
 */
package com.welmelor.app.family.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.family.adapter.ControlEqPagerAdapter;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.fragment.EventBaseFragment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlCenterFragment extends EventBaseFragment {


    private ViewPager mViewPager;
    /**
     * Shared by initBundle, the request callbacks and the adapter; whenever the add card is
     * present it is the last element, which the onError check relies on.
     */
    private List<Equipment> mEquipments = new ArrayList<>();
    private ControlEqPagerAdapter mAdapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_center;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Example: an argument list with dtids 1, 4 and 3 keeps the items with dtid 1 and 3,
            // and initData then appends the add card, giving three pages. The unchecked cast
            // throws ClassCastException if the argument is not a List.
            List<Equipment> data = (List<Equipment>) bundle.getSerializable("equipments");
            if (Utils.isListNotNull(data)) {
                for (Equipment equipment : data) {
                    if (equipment.getDtid() != 4) {
                        mEquipments.add(equipment);
                    }
                }
            }
        }
    }

    @Override
    protected void initView(View childView) {
        mViewPager = (ViewPager) childView.findViewById(R.id.id_viewpager);

    }

    @Override
    protected void initData() {
        initViewPager();
    }

    private void initViewPager() {
        Equipment equipment = new Equipment();
        equipment.setDevice_name(getResources().getString(R.string.addterminal));
        equipment.setId("add001");
        mEquipments.add(equipment);
        mAdapter = new ControlEqPagerAdapter(getActivity(), mEquipments);
        // The margin is in pixels, and an offscreen limit of 3 keeps up to three pages built on
        // each side of the current one; passing false to setPageTransformer keeps the normal
        // drawing order, while the other two fragments pass true.
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(false, new RotateYTransformer());
    }

    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResultList<Equipment> response, Call call, Response response1) {
                // Clearing here also removes the old placeholder, so initViewPager in onAfter
                // adds exactly one.
                mEquipments.clear();
                if (Utils.isState(response.getResultCode()) && Utils.isListNotNull(response.getData())) {
                    for (Equipment equipment : response.getData()) {
                        if (equipment.getDtid() != 4) {
                            mEquipments.add(equipment);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
                // The isEmpty test prevents get(-1) on an empty list, and the id test keeps a real
                // device from being removed when the add card is not last.
                if (!mEquipments.isEmpty() && "add001".equals(mEquipments.get(mEquipments.size() - 1).getId())) {
                    mEquipments.remove(mEquipments.size() - 1);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> response, Exception e) {
                // If this runs after a failed request, the pager shows the previous devices again,
                // because onError removed only the old add card.
                initViewPager();
            }
        });
    }

    /**
     * Only REFRESH_HOST_DEVICE is handled. Every such event starts a new request, which clears and
     * reloads the list when it succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent devEvent) {
        switch (devEvent.action) {
            case EventConstants.REFRESH_HOST_DEVICE:
                getEquipment();
                break;
        }
    }
}
