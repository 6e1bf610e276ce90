/*
 * Shows the cached list of video devices in a grid and opens a viewer or the add/edit screen for
 * them. initView sets up the title bar and the grid's listeners, and initData then creates an
 * empty list and adapter and fills them from the JSON string held by SessionCache; initData uses
 * gv, so it must run after initView. A tap on a device with pid "34" opens LiveviewActivity with
 * the whole Equipment, and any other device gets an EquipmentInfo built from its fields and opens
 * LocalShowVideo. A DeviceEvent with action 28 schedules a delayed reload on mHandler.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.smarthome.activity.LiveviewActivity;
import com.welmelor.app.smarthome.activity.LocalShowVideo;
import com.welmelor.app.smarthome.activity.VideoAddModifyActivity;
import com.welmelor.app.smarthome.adapter.VideoSurAdapter;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.SessionCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartVideoHomeActivity extends EventBaseActivity {

    private GridView gv;
    private VideoSurAdapter adapter;//适配器
    /**
     * Starts as the list handed to the adapter and is then replaced by each parsed list; both
     * click handlers index into it by grid position, so it has to match what the adapter shows.
     */
    private List<Equipment> mEquipments;
    private final Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_video_home;
    }

    @Override
    protected void initView() {

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.shi_ping_jian_kong);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "equipment" extra opens the add form, while a long press passes an
                // existing device so the same screen edits it.
                Equipment equipment = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", equipment);
                startActivity(VideoAddModifyActivity.class, bundle);
            }
        });

        gv = findViewById(R.id.gridVideo);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The grid position indexes mEquipments directly, with no bounds or null check.
                Equipment e = mEquipments.get(position);
                EquipmentInfo info = new EquipmentInfo();
                info.setHouseId(e.getDevice_num());
                info.setIp(e.getEquipmentIP());
                // If tx_port1 is not a number, parsing stops there and neither port is set; if
                // only tx_port2 fails, the port is set but the video port is not. The exception is
                // printed and the screen still opens.
                try {
                    info.setPort(Integer.parseInt(e.getTx_port1()));
                    info.setVideoPort(Integer.parseInt(e.getTx_port2()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                info.setUserName(e.getDevice_num());
                info.setPwd(e.getDevice_pwd());
                info.setType("TCP");
                // The pid "34" branch passes the raw Equipment under "H3P2P", so the EquipmentInfo
                // built above is used only in the other branch.
                if ("34".equals(e.getPid())) {//H3 设备
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("H3P2P", e);
                    startActivity(LiveviewActivity.class, bundle);
                } else {//本地视频
                    // 跳转到一个显示视频的界面
                    if ("TCP".equalsIgnoreCase(info.getType())) {
                        // LocalShowVideo gets the EquipmentInfo under "equipInfo" together with
                        // videoType 121.
                        intent.setClass(SmartVideoHomeActivity.this, LocalShowVideo.class);
                        intent.putExtra("equipInfo", info);
                        intent.putExtra("videoType", 121);
                        startActivity(intent);
                    }
                }
            }
        });

        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Equipment equipment = mEquipments.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", equipment);
                startActivity(VideoAddModifyActivity.class, bundle);
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same touch.
                return true;
            }
        });
    }

    @Override
    protected void initData() {

        // The adapter gets an empty list before loading, so the grid is valid even when the cache
        // holds nothing.
        mEquipments = new ArrayList<>();

        adapter = new VideoSurAdapter(this, mEquipments);
        gv.setAdapter(adapter);

        getEquipmentList();
    }

    private void getEquipmentList() {
        String videoStr = SessionCache.get().getSmartVideoList();
        Log.d(TAG, "getEquipmentList: " + videoStr);
        if (!TextUtils.isEmpty(videoStr)) {
            // Parsing makes a new list object; the adapter sees it only through setItem below,
            // while the click handlers use it at once.
            mEquipments = JsonConvert.fromJson(videoStr, new TypeToken<List<Equipment>>() {
            }.getType());

            for (Equipment mEquipment : mEquipments) {
                Log.d(TAG, "getEquipmentList: " + mEquipment.getDevice_num());
            }

            // A parsed list with entries is pushed to the adapter; an empty cache string or an
            // empty JSON array shows the no-equipment toast instead.
            if (mEquipments.size() > 0) {
                adapter.setItem(mEquipments);
            } else {
                showToast(R.string.no_equipment);
            }
        } else {
            showToast(R.string.no_equipment);
        }
    }

    /**
     * Runs on the main thread, so mHandler posts to the main looper. Each event with action 28
     * schedules its own reload 1000 ms later, so several events give several reloads. Pending
     * reloads are dropped in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        if (28 == event.action) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getEquipmentList();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending reload posted by deviceEvent, so getEquipmentList
        // cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
