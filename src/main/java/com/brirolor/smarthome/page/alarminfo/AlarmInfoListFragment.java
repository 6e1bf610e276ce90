/*
 * Shows the warning messages for one device in a pull-to-refresh list. The device number arrives
 * through the arguments bundle built by newInstance. onBindView reads it, finds the views,
 * attaches an adapter over smartWarnMsgList and posts a first query with a loading indicator. Each
 * later swipe posts the same query without the indicator, and the callback refills the shared list
 * and redraws it. The toolbar's left button closes the page.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class AlarmInfoListFragment extends SwipeBackBaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_alarmInfoList;
    private RecyclerView rcv_alarmInfoList;

    private String mDevNum;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned, so
     * the adapter always sees the current data.
     */
    private List<SmartWarnMsg> smartWarnMsgList=new ArrayList<>();
    private AlarmInfoAdapter mAdapter;

    public static AlarmInfoListFragment newInstance(String devNum) {
        Bundle args=new Bundle();
        // This key must match the one read in getBundleData.
        args.putString("devNum",devNum);
        AlarmInfoListFragment fragment=new AlarmInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_info_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Order matters: mDevNum must be set before refresh sends it, and the views must exist
        // before listeners are attached to them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);

    }

    private void getBundleData(Bundle arguments) {
        // Expects the bundle built by newInstance; a fragment created any other way has no
        // arguments to read.
        mDevNum = arguments.getString("devNum");
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_alarmInfoList = (MSwipeRefreshLayout) findView(R.id.srl_alarmInfoList);
        rcv_alarmInfoList = (RecyclerView) findView(R.id.rcv_alarmInfoList);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter=new AlarmInfoAdapter(getContext(),smartWarnMsgList,false);
        rcv_alarmInfoList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_alarmInfoList.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_alarmInfoList.setOnRefreshListener(this);
    }

    private void refresh(boolean loading){
        RestClientBuilder builder = RestClient.builder();
        // Only the first load shows the loading view; swipe refreshes rely on the refresh layout's
        // own spinner.
        if (loading)
            builder.loading(getContext());

        builder.url("/api/app/smarthome/queryWarnMessage")
                .param("account", SessionCache.get().getAccount())
                .param("devId",mDevNum)
                .callback(new ResultListCallBack<SmartWarnMsg>(SmartWarnMsg.class) {
                    @Override
                    public void onSuccess(List<SmartWarnMsg> list) {
                        // The spinner is stopped on both success and failure so the user can swipe
                        // again.
                        srl_alarmInfoList.setRefreshing(false);
                        // Clearing first makes each response replace the list instead of appending
                        // to it; a null list leaves it empty, which triggers the no-records toast.
                        smartWarnMsgList.clear();
                        if (list!=null)
                            smartWarnMsgList.addAll(list);
                        if (smartWarnMsgList.size()==0)
                            showShort("无报警记录");
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String errorCode, String message) {
                        srl_alarmInfoList.setRefreshing(false);
                        showShort(message);

                    }
                })
                .build()
                .post();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==toolBal.getLeftBtn().getId())
            popOrfinishIfIsOnly();

    }

    @Override
    public void onRefresh() {
        // Passes false because the swipe layout is already showing its own progress.
        refresh(false);
    }
}
