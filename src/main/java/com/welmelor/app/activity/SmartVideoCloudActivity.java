/*
 * Shows a pull-to-refresh grid of equipment cards, backed by a VideoSurAdapter bound to
 * mEquipments. initData creates the empty list and adapter, then calls getEquipmentList. Each pull
 * to refresh calls the same method, which only ends the refresh.
 */
package com.welmelor.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.adapter.VideoSurAdapter;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描头
 */

public class SmartVideoCloudActivity extends BaseActivity {
    private RefreshableGridView refreshableGridView;
    private GridView gv;
    private VideoSurAdapter adapter;
    private List<Equipment> mEquipments;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_video_cloud;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.she_qu_jian_kong);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gv = (GridView) findViewById(R.id.gridVideo);
        // Every pull to refresh calls getEquipmentList.
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                getEquipmentList();
            }
        }, 0);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is bound to this list, which starts empty, so the grid shows no cells.
        mEquipments = new ArrayList<>();
        adapter = new VideoSurAdapter(this, mEquipments);
        gv.setAdapter(adapter);

        getEquipmentList();
    }

    private void getEquipmentList() {
        // Nothing is loaded here, so a pull to refresh ends at once.
        refreshableGridView.finishRefreshing();
    }
}
