/*
 * Main access-control screen with four actions: unlock through WelmeLorUtils, fetch a dynamic
 * password, open the call records and add a home-screen shortcut to OneKeyActivity. The password
 * flow runs getEquipmentList first, which caches the door list. It then requests the password
 * directly when exactly one door exists, or shows a popup of doors for the user to pick from. On
 * success getDynamicPwd dismisses that popup and opens DynamicPwdActivity with the password in a
 * bundle under "pwd". popupWindow is shared between the popup builder and the password callback.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ObjectUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.DoorAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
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
 * 门禁主页
 */
public class AccessMainActivity extends BaseActivity {
    /**
     * Door picker popup. It stays null until more than one door is returned and is replaced each
     * time the popup is built.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_main;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.title_main);
    }

    /**
     * Nothing is loaded when the screen opens; every request starts from a click.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_access_door://开门
                WelmeLorUtils.unlock();
                break;

            // Starts the two-step password flow: the door list first, then the password for one
            // door.
            case R.id.iv_access_pwd://密码一
                getEquipmentList();
                break;

            case R.id.iv_access_record://开门记录
                startActivity(CallRecordActivity.class);
                break;

            case R.id.iv_access_onekey:
                createShortCut();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the launcher's install-shortcut broadcast. Whether the icon appears depends on the
     * launcher handling that broadcast.
     */
    private void createShortCut() {
        //表示的是创建快捷方式的行为，如果想要删除快捷方式则该行为应该使用"com.android.launcher.action.UNINSTALL_SHORTCUT"
        Intent sc_intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, 
                R.drawable.ic_main_open);
        // 快捷名称
        String title = "一键开门";
        // 点击快捷后启动的第一个activity行为
        Intent myIntent = new Intent(this, OneKeyActivity.class);
        // The broadcast carries three extras: the name, the icon resource and the intent the
        // shortcut will launch.
        sc_intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        sc_intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 携带对应行为数据
        sc_intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        // Fire-and-forget: no result comes back, so nothing on this screen changes.
        sendBroadcast(sc_intent);
    }


    private void getEquipmentList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> result, Call call, Response response) {
                // This callback overrides onError rather than onAfter, so every exit path must
                // hide the progress dialog itself.
                if (!Utils.isState(result.getResultCode())) {
                    hideProgressDialog();
                    showToast(result.getMsg());
                    return;
                }

                List<EquipmentDoor> data = result.getData();

                if (ObjectUtils.isEmpty(data)) {
                    hideProgressDialog();
                    showToast(R.string.door_list_is_null);
                    return;
                }


                Timber.d("onResponse: 缓存门口机列表");
                // The list is cached before branching, whether one door or several are returned.
                DataManager.putEquipment(JsonConvert.toJson(data));

                hideProgressDialog();
                // With one door its password is requested straight away. With two or more, the
                // user chooses from the popup.
                if (data.size() == 1) {
                    getDynamicPwd(data.get(0).getEquipmentNum());
                } else {
                    showDynamicPwdPop(data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }

        });
    }

    private void getDynamicPwd(String equipmentNum) {
        OkHttpRequest.getDynamicPwd(this, equipmentNum, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                if (!Utils.isState(result.getResultCode())) {
                    showToast(result.getMsg());
                    return;
                }

                // The popup closes only on a success code. On failure it stays open so another
                // door can be chosen.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // An empty password gives the door_has_not_pwd toast instead of opening the
                // password screen.
                if (!TextUtils.isEmpty(result.getData())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pwd", result.getData());
                    startActivity(DynamicPwdActivity.class, bundle);
                } else {
                    showToast(R.string.door_has_not_pwd);
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                // Closes the progress dialog opened in onBefore.
                hideProgressDialog();
            }
        });

    }


    private void showDynamicPwdPop(final List<EquipmentDoor> list) {

        View popView = View.inflate(this, R.layout.pop_dynamic_pwd, null);
        // Full-screen, focusable popup, shown at the bottom of the window with the unlock button's
        // view as anchor.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.iv_access_door), Gravity.BOTTOM, 0, 0);

        ImageView iv_door_cancel = popView.findViewById(R.id.iv_door_cancel);
        ListView lv_door = popView.findViewById(R.id.lv_door);
        final DoorAdapter doorAdapter = new DoorAdapter();
        lv_door.setAdapter(doorAdapter);

        doorAdapter.setData(list);

        lv_door.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index into the same list given to the adapter.
                EquipmentDoor door = list.get(position);
                getDynamicPwd(door.getEquipmentNum());
            }
        });

        iv_door_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; no request is sent.
                popupWindow.dismiss();
            }
        });

    }

}
