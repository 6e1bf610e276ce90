/*
 * Lists the lock's temporary passwords and starts adding, editing or deleting them. The title's
 * add icon and the adapter's modify event both open SmartDoorAddTempKeyActivity for a result; the
 * modify case also passes the chosen record, which puts that screen in edit mode. A delete event
 * asks for confirmation, then sends the record with code "2" and reloads on success. A RESULT_OK
 * return from the add screen also reloads the list, so it stays in step with the server.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorTempKeyAdapter;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDoorTempKeyActivity extends BaseActivity {

    /**
     * Used to launch the add screen and matched in onActivityResult to reload after a save.
     */
    public static final int REQUEST_TEMP_KEY = 5;

    private String devId,opId;
    private SwipeRefreshLayout srl;
    private ListView lv;
    private SmartDoorTempKeyAdapter adapter;

    /**
     * Stays null until the first successful fetch. Events 208 and 209 index into it.
     */
    private List<SmartDoorTempPwd> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_temp_key;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.temp_pwd);
        bar.setRightIv(R.drawable.ic_title_add);
        bar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("devId", devId);
                bundle.putString("opId", opId);
                startActivityForResult(SmartDoorAddTempKeyActivity.class, bundle, REQUEST_TEMP_KEY);
            }
        });

        srl = findViewById(R.id.srl_smart_door);
        lv = findViewById(R.id.lv_smart_door);
    }

    @Override
    protected void initData() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTempKeyList();
            }
        });

        // mContext comes from BaseActivity.
        adapter = new SmartDoorTempKeyAdapter(mContext);
        lv.setAdapter(adapter);

        getTempKeyList();
    }

    private void getTempKeyList() {
        OkHttpRequest.getSmartDoorTempKeyList(this, devId,opId, new JsonCallback<ResultList<SmartDoorTempPwd>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorTempPwd> t, Call call, Response response) {
                if (Utils.isState(t.getResultCode())) {
                    // A non-empty result replaces both the list and the rows the event positions
                    // refer to.
                    if (!ObjectUtils.isEmpty(t.getData())) {
                        list = t.getData();
                        adapter.setData(list);
                    } else {
                        // An empty result clears the rows, so deleting the last password empties
                        // the screen instead of leaving it shown.
                        list = new ArrayList<>();
                        adapter.setData(list);
                        showToast(R.string.no_more_data);
                    }
                } else
                    showToast(t.getMsg());
            }

            @Override
            public void onAfter(ResultList<SmartDoorTempPwd> t, Exception e) {
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

    private void deleteTempKey(SmartDoorTempPwd tempPwd) {
        // Deletion reuses the save call with code "2" and an empty start date; like the edit
        // screen, it divides the stored time by 60.0, so 90 is sent as "1.5".
        OkHttpRequest.setSmartDoorTempKey(this, devId,opId, "2", tempPwd.getPwdID(), tempPwd.getTempPWD(), "",
                tempPwd.getEffectiveTime() / 60.0 + "", tempPwd.getEffectiveNum(), tempPwd.getState() + "", new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString t, Call call, Response response) {
                        // Reloads only on success; a failure shows the server's message and keeps
                        // the row.
                        if (Utils.isState(t.getResultCode())) {
                            getTempKeyList();
                        } else
                            showToast(t.getMsg());
                    }

                    @Override
                    public void onAfter(ResultString t, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    private void showDeleteDialog(SmartDoorTempPwd pwd) {
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setMessage(getString(R.string.temp_pwd_delete_will_be_used));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The request is started before the dialog closes; the list reloads only after the
                // server confirms.
                deleteTempKey(pwd);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add or edit returns without RESULT_OK and causes no reload.
        if (RESULT_OK == resultCode && REQUEST_TEMP_KEY == requestCode) {
            getTempKeyList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        switch (event.action) {
            case SmartEvent.MODIFY_SMART_DOOR_TEMP_KEY:
                Bundle bundle = new Bundle();
                bundle.putString("devId", devId);
                bundle.putString("opId", opId);
                // The record is passed under "tempKey", which the add screen reads to switch to
                // edit mode.
                bundle.putSerializable("tempKey", list.get(event.position));
                startActivityForResult(SmartDoorAddTempKeyActivity.class, bundle, REQUEST_TEMP_KEY);
                break;
            case SmartEvent.DELETE_SMART_DOOR_TEMP_KEY:
                // The record is taken by the event's position and deleted only after confirmation
                // in the dialog.
                showDeleteDialog(list.get(event.position));
                break;
            default:
                break;
        }
    }
}
