/*
 * Shows the warning records of one device in a pull-to-refresh list. initBundle takes the device
 * id, initView wires the swipe gesture, and initData attaches the adapter before the first fetch.
 * Both the first load and every swipe go through getWarnMsgList: it shows a progress dialog,
 * replaces the adapter's rows on a successful non-empty result, and otherwise shows a toast.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartWarnMsgAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class SmartWarnMsgActivity extends BaseActivity {
    private SwipeRefreshLayout srl;
    private ListView lv;
    private String devId;
    private SmartWarnMsgAdapter adapter;

    @Override
    protected void initBundle(Bundle extras) {
        // devId is kept for every later fetch, refreshes included; extras must not be null here or
        // the getString call throws.
        devId = extras.getString("devId");
    }


    @Override
    protected void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setTitle(R.string.warn_record);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_smart_warn);
        lv = (ListView) findViewById(R.id.lv_smart_warn);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWarnMsgList();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter has to exist before the first getWarnMsgList, because onSuccess writes
        // straight into it.
        adapter = new SmartWarnMsgAdapter(this);
        lv.setAdapter(adapter);
        getWarnMsgList();
    }

    private void getWarnMsgList() {
        OkHttpRequest.getWarnMsgList(this, devId, new JsonCallback<ResultList<SmartWarnMsg>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartWarnMsg> warnMsgList, Call call, Response response) {
                // A success code with empty data leaves the rows already shown in place and only
                // shows a toast; a failure code shows the server's own message instead.
                if (Utils.isState(warnMsgList.getResultCode())) {
                    if (!ObjectUtils.isEmpty(warnMsgList.getData())) {
                        adapter.setData(warnMsgList.getData());
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(warnMsgList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartWarnMsg> smartWarnMsgResultList, Exception e) {
                // The swipe spinner is stopped here as well as the dialog, so a refresh started by
                // the gesture stops spinning whatever the result.
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_warn_msg;
    }

}
