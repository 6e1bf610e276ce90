/*
 * Lists the lock's keys for the device and operator ids and lets the user change a key's label.
 * The list loads on start and again on pull-to-refresh. The adapter asks for a change by posting a
 * SmartEvent with a position; deviceEvent uses that position to take the key from the shared list
 * and opens a rename dialog. A confirmed new label is sent with setKey, and a success result
 * reloads the list.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorKeyAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.ui.WulianRenameDialog;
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

public class SmartDoorKeyActivity extends BaseActivity {

    private String devId,opId;
    private SwipeRefreshLayout srl;
    private ListView lv;
    private SmartDoorKeyAdapter adapter;

    /**
     * Starts empty and is replaced only by a non-empty successful fetch; an empty result keeps the
     * previous list and rows, so positions from the adapter still match it.
     */
    private List<SmartDoorKey> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_key;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected boolean useEventBus() {
        // Registers this screen on the event bus so that deviceEvent receives adapter events.
        return true;
    }

    @Override
    protected void initView() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.key_manager);

        srl = findViewById(R.id.srl_smart_door);
        lv = findViewById(R.id.lv_smart_door);
    }

    @Override
    protected void initData() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKeyList();
            }
        });

        adapter = new SmartDoorKeyAdapter();
        lv.setAdapter(adapter);

        getKeyList();
    }

    private void showModifyDialog(SmartDoorKey key) {
        final WulianRenameDialog dialog = new WulianRenameDialog(this);
        dialog.setTitle(getString(R.string.modify_label));
        final String label = key.getLabel();
        // A null label is shown and compared as an empty string.
        dialog.setEtname(label == null ? "" : label);

        dialog.setConfirmClickListener(new WulianRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String content) {
                // 修改标签
                if (content.equals(label == null ? "" : label))
                    showToast(R.string.new_label_is_not_same);
                else {
                    // The dialog closes only when the label differs; an unchanged label shows a
                    // toast and leaves the dialog open.
                    setKey(key.getPwdId(), content);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void getKeyList() {
        OkHttpRequest.getSmartDoorKeyList(this, devId,opId, new JsonCallback<ResultList<SmartDoorKey>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorKey> t, Call call, Response response) {
                // A failed result code shows the server's message and leaves the current rows as
                // they are.
                if (Utils.isState(t.getResultCode())) {
                    if (!ObjectUtils.isEmpty(t.getData())) {
                        list = t.getData();
                        adapter.setData(list);
                    } else
                        showToast(R.string.no_more_data);
                } else
                    showToast(t.getMsg());
            }

            @Override
            public void onAfter(ResultList<SmartDoorKey> t, Exception e) {
                hideProgressDialog();
                // Stops the pull-to-refresh spinner after any outcome, including a load started
                // from setKey.
                srl.setRefreshing(false);
            }
        });
    }

    private void setKey(String pwdId, String label) {
        // Sends the key id and the new label together with the fixed values "1" and "4".
        OkHttpRequest.setSmartDoorKey(this, devId,opId, "1", pwdId, "4", label, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString t, Call call, Response response) {
                showToast(t.getMsg());
                if (Utils.isState(t.getResultCode())) {
                    // Reloads from the server so the row shows the saved label.
                    getKeyList();
                }
            }

            @Override
            public void onAfter(ResultString t, Exception e) {
                hideProgressDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEvent.MODIFY_SMART_DOOR_KEY == event.action) {
            // The position indexes the list from the last non-empty fetch.
            showModifyDialog(list.get(event.position));
        }
    }
}
