/*
 * Shows only equipment whose dtid is 3 as a page carousel with an add-terminal card, id "add001",
 * appended at the end. It follows the same flow as ControlCenterFragment: the "equipments"
 * argument seeds the list, initData builds the pager, and a REFRESH_HOST_DEVICE event refetches
 * the host device list and rebuilds the pager with a new adapter. Items with dtid 3 also pass the
 * dtid != 4 filter of ControlCenterFragment, so the same device can appear in both carousels.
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
import com.welmelor.app.family.adapter.ControlSecurityPagerAdapter;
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

public class ControlSecurityFragment extends EventBaseFragment {


    private ViewPager mViewPager;
    private List<Equipment> mEquipments = new ArrayList<>();
    private ControlSecurityPagerAdapter mAdapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_security;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Example: an argument holding dtids 3, 1 and 3 keeps the two dtid 3 items; the add
            // card is appended later by initViewPager, not here.
            List<Equipment> data = (List<Equipment>) bundle.getSerializable("equipments");
            if (Utils.isListNotNull(data)) {
                for (Equipment equipment : data) {
                    if (equipment.getDtid() == 3) {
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
    public void initData(){
        initViewPager();
    }

    private void initViewPager(){
        Equipment equipment = new Equipment();
        equipment.setDevice_name(getResources().getString(R.string.addterminal));
        equipment.setId("add001");
        mEquipments.add(equipment);
        // Uses the inherited mContext, where ControlCenterFragment passes getActivity(); every
        // call builds a new adapter around the same list instance.
        mAdapter = new ControlSecurityPagerAdapter(mContext,mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // Passing true makes the ViewPager draw its pages in reverse order while the rotation
        // transformer runs.
        mViewPager.setPageTransformer(true, new RotateYTransformer());
    }

    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onBefore(BaseRequest request) {
                // The list is cleared in onSuccess, which also removes the old placeholder, so
                // onAfter adds exactly one.
            }

            @Override
            public void onSuccess(ResultList<Equipment> response, Call call, Response response1) {
                mEquipments.clear();
                if (Utils.isState(response.getResultCode()) && Utils.isListNotNull(response.getData())) {
                    for (Equipment equipment : response.getData()) {
                        if (equipment.getDtid() == 3) {
                            mEquipments.add(equipment);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ", e);
                // Checking the size first avoids get(-1), and matching "add001" means only the add
                // card is dropped, never a security device.
                if (!mEquipments.isEmpty() && "add001".equals(mEquipments.get(mEquipments.size() - 1).getId())) {
                    mEquipments.remove(mEquipments.size() - 1);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> response, Exception e) {
                // If this runs after a failed request, the previous devices remain, because only
                // the placeholder was removed in onError.
                initViewPager();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent devEvent) {
        switch (devEvent.action) {
            case EventConstants.REFRESH_HOST_DEVICE:
                // Any other action code is ignored.
                getEquipment();
                break;
        }
    }
}
