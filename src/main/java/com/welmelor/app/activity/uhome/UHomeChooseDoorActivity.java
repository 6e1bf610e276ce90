/*
 * Lists the current community's door devices in a grid and, on a tap, either sends an unlock
 * request for the chosen device or starts a video call to it, depending on the boolean extra
 * "isUnlock" (default true). initData reads the session user and starts the device-list request. A
 * successful, non-empty response is cached through DataManager and turned into grid rows by
 * getAllDoorMap and setData. A tap goes through handleUnclockAndCall, and when exactly one device
 * comes back, setData acts on it at once without waiting for a tap.
 */
package com.welmelor.app.activity.uhome;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.call.CloudCall;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.uhome.NewEquipment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.entity.uhome.ResultListNew;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class UHomeChooseDoorActivity extends BaseActivity {

    private GridView mGridView;
    private SimpleAdapter mAdapter;
    private User user;
    /**
     * Null until a successful, non-empty device list arrives; grid position i always refers to
     * element i, because the rows are built in list order.
     */
    private List<NewEquipment> mDoorList;
    /**
     * Adapter keys paired by index with mTo, so "item_img" fills R.id.item_img; they must match
     * the keys written in getAllDoorMap.
     */
    private String[] mFrom = {"item_img", "item_txt"};
    private int[] mTo = {R.id.item_img, R.id.item_txt};

    /**
     * Chooses the action for a picked device: true sends an unlock request, false opens a video
     * call.
     */
    private boolean isUnlock;

    @Override
    protected void initView() {
        mGridView = findViewById(R.id.grid_choose_door);
        mGridView.setOnItemClickListener(mItemClickListener);
        findViewById(R.id.btn_choose_door_close).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        user = SessionCache.get().getUser();
        getCurrentComDoors();

        // Set after the device request has been started; the response callback, which may act on a
        // lone device automatically, reads this flag.
        isUnlock = getIntent().getBooleanExtra("isUnlock",true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_choose_door_close) {
            finish();
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_uhome_choose_door;
    }


    /**
     * Builds one row per device, in the same order as mDoorList, choosing the online or offline
     * icon from isOnline, then hands the rows to setData.
     */
    private void getAllDoorMap() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> itemMap;
        for (int i = 0; i < mDoorList.size(); i++) {
            itemMap = new HashMap<>();
            itemMap.put("item_img", mDoorList.get(i).isOnline() ? R.drawable.ic_uhome_white_online_door : R.drawable.ic_uhome_white_offline_door);
            itemMap.put("item_txt", mDoorList.get(i).getName());
            dataList.add(itemMap);
        }
        setData(dataList);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleUnclockAndCall(position);
        }
    };

    /**
     * Single entry point for both a tap and the one-device shortcut; position indexes mDoorList
     * directly.
     */
    private void handleUnclockAndCall(int position) {
        if (isUnlock) {
            unlock(mDoorList.get(position));
        }else{
            toCallVideo(position);
        }
    }

    private void setData(List<Map<String, Object>> dataList) {
        // A new adapter replaces any earlier one on each successful load, so the rows shown are
        // exactly those in dataList.
        mAdapter = new SimpleAdapter(this, dataList, R.layout.item_uhome_img_text, mFrom, mTo);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelection(dataList.size());
        //只有一个门口机，点建单呼
        if (dataList != null && dataList.size() == 1) {
            handleUnclockAndCall(0);
        }
    }

    /**
     * 调取HTTP请求获取当前客户门口机设备列表
     */
    private void getCurrentComDoors() {
        // The community id is sent as a string; the progress dialog is shown in onBefore and
        // hidden in onAfter.
        OkHttpRequest.getCurrentComDoors(this, String.valueOf(user.getComId()), new JsonCallback<ResultListNew<NewEquipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultListNew<NewEquipment> response, Call call, Response r) {
                // Three outcomes: an accepted code with devices fills the grid, an accepted code
                // with no devices shows door_list_is_null, and any other code shows the server's
                // message; the grid stays empty in the last two cases.
                if (Utils.isState(response.getCode())) {
                    if (!ObjectUtils.isEmpty(response.getData())) {
                        mDoorList = response.getData();
                        Timber.d("onResponse: 缓存门口机列表");
                        // Stores the device list as JSON so it can be read again later through
                        // DataManager.
                        DataManager.putUHomeEquipment(JsonConvert.toJson(mDoorList));
                        getAllDoorMap();
                    } else {
                        ToastUtils.showShort(R.string.door_list_is_null);
                    }
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onAfter(ResultListNew<NewEquipment> response, Exception e) {
                hideProgressDialog();
            }
        });
    }

    //呼叫门口机视频
    private void toCallVideo(int position) {
        Log.v("------ : ", " connected : " + CloudCall.isConnected());
        // Without a CloudCall connection no call screen opens; only a "try later" toast appears.
        if (!CloudCall.isConnected()) {
            showToast(R.string.network_busy_try_later);
            return;
        }
        Intent intent = new Intent(UHomeChooseDoorActivity.this, UHomeCallVideoActivity.class);
        // Passes the outgoing-call flag plus the device's name, number and intercom user id to the
        // call screen.
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_name", mDoorList.get(position).getName());
        intent.putExtra("call_num", mDoorList.get(position).getNum());
        intent.putExtra("call_client", mDoorList.get(position).getIntercomUserId());
        startActivity(intent);
        // Closes the chooser so going back from the call screen skips this list.
        finish();
    }

    //开单元门锁
    public void unlock(NewEquipment mChooseNewEquipment) {
        // The device is identified by its num; the progress dialog wraps the request through
        // onBefore and onAfter.
        OkHttpRequest.unlock(mChooseNewEquipment.getNum(), new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<Object> response, Call call, Response r) {
                if (Utils.isState(response.getCode())) {
                    // Success needs both an accepted code and data whose text parses as true
                    // (case-insensitive); for example, data "false" or no data shows the server's
                    // message instead of the success toast.
                    if (ObjectUtils.isEmpty(response.getData()) || !Boolean.parseBoolean(response.getData().toString())) {
                        showToast(response.getMessage());
                    } else {
                        Log.d(TAG, "onResponse: UNLOCK_Success" + response.toString());
                        showToast(R.string.unlock_successful);
                    }
                } else {
                    showToast(response.getMessage());
                }
            }


            @Override
            public void onAfter(ResultObjNew<Object> response, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Runs the base error handling first and then only logs; no extra toast is added
                // here.
                super.onError(call, response, e);
                Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR EQUIPMENTS");
            }
        });
    }


}
