/*
 * Fetches the list of door units and shows it through an OneKeyAdapter, closing the screen
 * whenever there is nothing to show. initData first requires a non-empty account from
 * SessionCache, then getEquipmentList makes the request. A good, non-empty reply is cached as JSON
 * through DataManager and passed to setData, which builds the adapter and reveals the list
 * container. An empty list, a failing result code or a request error each end the activity.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 一键设置
 */
public class OneKeyActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout ll_door;
    private OneKeyAdapter mAdapter;
    private String account;
    private String pwd;
    private List<EquipmentDoor> mDoorList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key;
    }

    @Override
    protected void initView() {
        ll_door = findViewById(R.id.ll_equipment);
        // The container stays hidden until setData has a list to show, so a failed or empty load
        // never shows an empty list before finish.
        ll_door.setVisibility(View.GONE);
        mListView = findViewById(R.id.lv_equipment);
    }

    @Override
    protected void initData() {
        account = SessionCache.get().getAccount();
        if (!TextUtils.isEmpty(account)) {
            // The account is only tested for presence here; the request itself is made without
            // passing it.
            getEquipmentList();
        } else {
            showToast(getString(R.string.account_or_pws_is_null));
            finish();
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_equipment_cancel:
                finish();
                break;
            default:
                break;
        }
    }


    private void getEquipmentList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> equipmentResult, Call call, Response response) {
                if (Utils.isState(equipmentResult.getResultCode())) {
                    mDoorList = equipmentResult.getData();
                    // ObjectUtils.isEmpty is true for both null and an empty list, so either case
                    // ends the screen with the no-doors toast.
                    if (!ObjectUtils.isEmpty(mDoorList)) {
                        //注：缓存门口机列表
                        Timber.d("onResponse: 缓存门口机列表");
                        // The list is stored as JSON before it is shown, so the cached copy
                        // matches what the adapter displays.
                        DataManager.putEquipment(JsonConvert.toJson(mDoorList));
                        setData(mDoorList);
                    } else {
                        showToast(R.string.door_list_is_null);
                        finish();
                    }
                } else {
                    showToast(equipmentResult.getMsg());
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError keeps the callback's default error handling, and finish then
                // closes the screen since there is no list to show.
                super.onError(call, response, e);
                finish();
            }

            @Override
            public void onAfter(ResultList<EquipmentDoor> equipmentResult, Exception e) {
                // Hides the dialog opened in onBefore once the request has ended.
                hideProgressDialog();
            }
        });
    }

    /**
     * 设置门口机列表数据
     *
     * @param mDoorList 门口机列表
     */
    private void setData(List<EquipmentDoor> mDoorList) {
        // The adapter receives the same list held in mDoorList together with the activity's dialog
        // from getDialog().
        mAdapter = new OneKeyAdapter(this, mDoorList, getDialog());
        mListView.setAdapter(mAdapter);
        ll_door.setVisibility(View.VISIBLE);
    }


}
