/*
 * Shows the user's smart doors in a ListView, loading them from the server when the screen starts
 * and again whenever a REFRESH_SMART_DOOR SmartEvent arrives. Both the add and modify screens post
 * that event after a successful request. The title bar's add icon opens SmartDoorAddActivity, and
 * tapping a row opens SmartDoorPwdActivity with that door's id and name.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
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

public class SmartDoorListActivity extends BaseActivity {

    private ListView lv;
    private SmartDoorAdapter adapter;
    /**
     * Backing list shared with the adapter. The row click handler reads this field, so it must be
     * replaced together with the adapter's data.
     */
    private List<SmartDoor> list;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_list;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.device_type_smart_lock);
        title_bar.setRightIv(R.drawable.ic_title_add);
        title_bar.setRightIv(R.drawable.ic_title_add);
        title_bar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SmartDoorAddActivity.class);
            }
        });
        lv = findViewById(R.id.lv_smart);
    }

    @Override
    protected void initData() {
        // An empty list is set first so the ListView has an adapter before the first response
        // arrives.
        list = new ArrayList<>();
        adapter = new SmartDoorAdapter(this, list, getDialog());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the ListView and indexes the same list the adapter is
                // showing.
                Bundle bundle = new Bundle();
                bundle.putString("doorId", list.get(position).getId());
                bundle.putString("doorName", list.get(position).getName());
                startActivity(SmartDoorPwdActivity.class, bundle);
            }
        });
        getSmartDoorList();
    }

    private void getSmartDoorList() {
        OkHttpRequest.getSmartDoorList(this, new JsonCallback<ResultList<SmartDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoor> smartDoorResultList, Call call, Response response) {
                // On a failing result code only the server message is shown, and the current rows
                // stay.
                if (Utils.isState(smartDoorResultList.getResultCode())) {
                    if (!ObjectUtils.isEmpty(smartDoorResultList.getData())) {
                        // The field is reassigned along with the adapter so that row positions
                        // keep pointing at the same doors. An empty response empties both and
                        // shows a toast.
                        list = smartDoorResultList.getData();
                        adapter.setItem(list);
                    } else {
                        list = new ArrayList<>();
                        adapter.setItem(list);
                        showToast(R.string.no_equipment);
                    }
                } else {
                    showToast(smartDoorResultList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoor> smartDoorResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Delivered on the main thread. Any action other than REFRESH_SMART_DOOR is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEvent.REFRESH_SMART_DOOR == event.action) {
            getSmartDoorList();
        }
    }
}
