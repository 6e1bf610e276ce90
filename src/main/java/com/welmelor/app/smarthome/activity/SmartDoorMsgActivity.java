/*
 * Shows the lock's unlock records for the device and operator ids passed in the bundle. It fetches
 * them once in initData and again on each pull-to-refresh, then hands the result to the adapter.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorMsgAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class SmartDoorMsgActivity extends BaseActivity {

    private String devId,opId;
    private SwipeRefreshLayout srl;
    private ListView lv;

    private SmartDoorMsgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_msg;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected void initView() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.open_lock_record);

        srl = findViewById(R.id.srl_smart_door_msg);
        lv = findViewById(R.id.lv_smart_door_msg);

        // The listener is set in initView, before initData creates the adapter that the callback
        // fills.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOpenDoorMsgList();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new SmartDoorMsgAdapter(this);
        lv.setAdapter(adapter);

        getOpenDoorMsgList();
    }

    private void getOpenDoorMsgList() {
        OkHttpRequest.getOpenDoorMsgList(this, devId,opId, new JsonCallback<ResultList<SmartDoorMsg>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorMsg> t, Call call, Response response) {
                // A failed result code shows the server's message and leaves the existing rows.
                if (Utils.isState(t.getResultCode())) {
                    // An empty result keeps the current rows and only shows a toast.
                    if (!ObjectUtils.isEmpty(t.getData()))
                        adapter.setData(t.getData());
                    else
                        showToast(R.string.no_more_data);
                } else
                    showToast(t.getMsg());
            }

            @Override
            public void onAfter(ResultList<SmartDoorMsg> t, Exception e) {
                // Runs after success or failure, hiding the progress dialog and stopping the
                // refresh spinner.
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }
}
