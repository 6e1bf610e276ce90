/*
 * Shows the cached video equipment list as a swipeable ViewPager with a rotating page transition,
 * and always adds an "add camera" page at the end. initData builds the pages once through
 * getVideoList. A DeviceEvent with action 28 rebuilds them one second later on mHandler.
 * onDestroyView drops any rebuild still pending so it cannot touch the ViewPager after the view is
 * gone.
 */
package com.welmelor.app.family.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.adapter.RotateVideoPagerAdapter;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.fragment.EventBaseFragment;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.utils.SessionCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends EventBaseFragment {

    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_VIDEO = 20;
    private static final int HANDLER_MSG_REFRESH = 30;
    private RotateVideoPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Equipment> mEquipments;
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * fragment, and deviceEvent posts its delayed rebuild here.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_video;
    }

    @Override
    protected void initView(View childView) {
        mViewPager = (ViewPager) childView.findViewById(R.id.id_viewpager);
    }

    @Override
    protected void initData() {
        mEquipments = new ArrayList<>();
        getVideoList();
    }

    private void getVideoList(){
        // A null or empty cache string gives an empty list, so the placeholder page is still
        // shown.
        String videoStr = SessionCache.get().getSmartVideoList();
        if (!TextUtils.isEmpty(videoStr)){
            mEquipments = (List<Equipment>) JsonConvert.fromJson(videoStr, new TypeToken<List<Equipment>>() {}.getType());
        } else {
            mEquipments = new ArrayList<>();
        }
        // Trailing placeholder page used to add a new camera
        Equipment equipment = new Equipment();
        equipment.setId("add001");
        equipment.setDevice_name("添加摄像头");
        // The placeholder is appended last. For example, two cached devices give a size of 3, with
        // the add page at index 2.
        mEquipments.add(equipment);
        Log.d(TAG, "getVideoList: " + mEquipments.size());
        // Each call makes a new adapter over a new list, so a refresh replaces every page instead
        // of updating them in place.
        mAdapter = new RotateVideoPagerAdapter(mContext, mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new RotateYTransformer());
        mViewPager.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event){
        // Only action 28 triggers a reload. The 1000 ms delay runs getVideoList on the handler's
        // thread.
        if (28 == event.action){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getVideoList();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        // Passing a null token removes every pending callback and message, including a delayed
        // reload from deviceEvent.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
