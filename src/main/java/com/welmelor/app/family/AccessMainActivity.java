/*
 * Home screen for door access, where four tappable images fetch the door-unit list, open the call
 * record screen, or broadcast a launcher shortcut. The list fetch serves two flows chosen by a
 * boolean. One opens the door screen with the list as JSON. The other requests a dynamic password,
 * directly when there is one unit and through a picker popup when there are several. Each
 * successful fetch may also refresh a cached copy in shared preferences, at most once per ten
 * minutes. The popup is kept in a field so that a later successful password request can close it.
 */
package com.welmelor.app.family;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessDoorActivity;
import com.welmelor.app.activity.BaseActivity;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.activity.OneKeyActivity;
import com.welmelor.app.adapter.DoorAdapter;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AccessMainActivity extends BaseActivity {

    /**
     * Holds the unit-picker popup between showDynamicPwdPop and getDynamicPwd. It stays null until
     * a multi-unit list has been shown, which is why the password success path checks it before
     * dismissing.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_main;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.title_main);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View view) {
        // Views are dispatched by id, and ids not listed here are ignored. The door and password
        // images both go through the same network fetch; only the boolean decides what happens
        // once the list arrives.
        switch (view.getId()) {
            case R.id.iv_access_door:
                getEquipmentList(true);
                break;
            case R.id.iv_access_record:
                startActivity(CallRecordActivity.class);
                break;
            case R.id.iv_access_pwd:
                getEquipmentList(false);
                break;
            case R.id.iv_access_onekey:
                createShortCut();
                break;
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // The shortcut is installed through the launcher broadcast action, and it starts
        // OneKeyActivity with the given name and icon. Nothing here checks whether the installed
        // launcher handles the broadcast.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_main_open);
        Intent myIntent = new Intent(this, OneKeyActivity.class);
        addIntent.putExtra("android.intent.extra.shortcut.NAME", "一键开门");
        addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        addIntent.putExtra("android.intent.extra.shortcut.INTENT", myIntent);
        sendBroadcast(addIntent);
    }

    /**
     * When isDoor is true the list goes to AccessDoorActivity; when false it starts the password
     * flow. The progress dialog is shown in onBefore and hidden separately in every exit branch of
     * onSuccess and in onError, so any new branch must hide it too.
     */
    private void getEquipmentList(final boolean isDoor) {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> list, Call call, Response response) {
                if (Utils.isState(list.getResultCode())) {
                    List<EquipmentDoor> doorList = list.getData();
                    if (Utils.isListNotNull(doorList)) {
                        //存入缓存
                        long saveTime = (Long) SPUtils.get().get("equipmentTime", Long.valueOf(0L));
                        long nowTime = System.currentTimeMillis();
                        String doorStr = JsonConvert.toJson(doorList);
                        Log.d(TAG, "onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                        // The cache is rewritten only when it was never saved or is more than
                        // 600000 ms old. For example, saved at 1,000,000 and now 1,500,000 gives a
                        // difference of 500,000, so the cache is kept; at 1,700,000 the difference
                        // is 700,000, so it is rewritten.
                        if (saveTime == 0 || (nowTime - saveTime) > 600000L) {
                            Log.d(TAG, "onResponse: 缓存门口机列表");
                            SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                            SPUtils.get().putString("equipment", doorStr);
                        }
                        hideProgressDialog();
                        if (isDoor) {
                            //开门
                            Bundle bundle = new Bundle();
                            bundle.putString("equipment", doorStr);
                            bundle.putBoolean("isUnlock", true);
                            startActivity(AccessDoorActivity.class, bundle);
                        } else {
                            //动态密码
                            if (doorList.size() == 1) {
                                getDynamicPwd(doorList.get(0).getEquipmentNum());
                            } else {
                                showDynamicPwdPop(doorList);
                            }
                        }
                    } else {
                        hideProgressDialog();
                        showToast(R.string.door_list_is_null);
                    }
                } else {
                    hideProgressDialog();
                    showToast(list.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });
    }

    /**
     * Requests the password for one equipment number and is called from both the single-unit path
     * and picker row taps. Unlike getEquipmentList, it hides the progress dialog once in onAfter
     * instead of in each branch.
     */
    private void getDynamicPwd(String num) {
        OkHttpRequest.getDynamicPwd(this, num, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                if (Utils.isState(resultString.getResultCode())) {
                    // Only a successful result closes the picker. On a failed result code the
                    // picker stays open, so the user can choose another unit.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // A successful result with an empty password shows a toast instead of opening
                    // DynamicPwdActivity.
                    if (!TextUtils.isEmpty(resultString.getData())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pwd", resultString.getData());
                        startActivity(DynamicPwdActivity.class, bundle);
                    } else {
                        showToast(R.string.door_has_not_pwd);
                    }
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each call builds a new full-screen, focusable popup and overwrites the field, so the field
     * always points at the latest picker.
     */
    private void showDynamicPwdPop(final List<EquipmentDoor> list) {
        View view = View.inflate(this, R.layout.pop_dynamic_pwd, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The door image is passed only as the anchor for its window; the popup's position comes
        // from Gravity.BOTTOM with zero offsets.
        popupWindow.showAtLocation((View) findViewById(R.id.iv_access_door), Gravity.BOTTOM, 0, 0);

        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_door_cancel);
        ListView lv = (ListView) view.findViewById(R.id.lv_door);
        DoorAdapter adapter = new DoorAdapter();
        lv.setAdapter(adapter);
        // The adapter gets the same list that the row listener indexes, so a tapped position maps
        // to the matching unit.
        adapter.setData(list);
        //设置点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row requests that unit's password, and the popup stays open until a
                // request succeeds.
                getDynamicPwd(list.get(position).getEquipmentNum());
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

}
