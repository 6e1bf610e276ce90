/*
 * Lists saved gateways and logs into one when it is tapped, then opens its device list once it is
 * connected. Saved gateways are kept in preferences as a JSON map from gateway ID to password.
 * initData loads that map, and gatewayList holds its keys as the rows the adapter shows. A tap on
 * a gateway with a known password sets isGateway and starts a connection, and the CONNECT_SUCCESS
 * handler uses isGateway and the stored gwID to open SmartDeviceListActivity. New gateways arrive
 * through LOGIN_SUCCESS events carrying an ID and password, and a long press deletes a gateway
 * after confirmation; both paths rewrite the saved map.
 */
package com.welmelor.app.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.google.gson.reflect.TypeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.EventBaseActivity;
import com.welmelor.app.family.adapter.SmartGatewayListAdapter;
import com.welmelor.app.family.callback.CallBackDevice;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.SmartUtils;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartGatewayListActivity extends EventBaseActivity {

    private ListView lv;
    private SmartGatewayListAdapter adapter;

    private List<String> gatewayList;
    private Map<String, String> gatewayMap;
    private RegisterInfo registerInfo;

    /**
     * ID of the gateway tapped last, kept so the CONNECT_SUCCESS handler can pass it on. isGateway
     * is set by such a tap and cleared by the next CONNECT_SUCCESS.
     */
    private String gwID;
    private boolean isGateway;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_list;
    }

    @Override
    protected void initView() {
        initTitle();
        TextView tv_empty = findViewById(R.id.tv_smart_empty);
        lv = findViewById(R.id.lv_smart_gateway);
        lv.setEmptyView(tv_empty);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map to gatewayList by position. Tapping a gateway whose stored password is
                // missing or empty does nothing.
                final String gwID = gatewayList.get(position);
                String pwd = gatewayMap.get(gwID);
                Log.d(TAG, "onItemClick: gwID: " + gwID);
                if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
                    isGateway = true;
                    loginGateway(gwID, pwd);
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal click does not also fire.
                showDeleteDialog(gatewayList.get(position));
                return true;
            }
        });
    }

    private void showDeleteDialog(final String gwID) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("删除网关");
        dialog.setMessage("你确定要删除当前网关吗");
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                removeGateway(gwID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.gateway_list);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the login screen, and a successful login there comes back
                // here as a LOGIN_SUCCESS event.
                startActivity(SmartLoginActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        gatewayList = new ArrayList<>();
        gatewayMap = new HashMap<>();
        adapter = new SmartGatewayListAdapter(gatewayList);
        lv.setAdapter(adapter);
        // The keys of the saved map become the rows. When nothing is saved, the list stays empty
        // and the empty view shows.
        if (getGatewayMap() != null && getGatewayMap().size() > 0) {
            gatewayMap = getGatewayMap();
            for (String s : gatewayMap.keySet()) {
                gatewayList.add(s);
            }
            adapter.notifyDataSetChanged();
        }
        NetSDK.init(new CallBackDevice());
    }


    private void loginGateway(final String gwID, final String pwd) {
        this.gwID = gwID;
        // If the gateway is already connecting or connected, its device list opens at once. The
        // background task repeats the same check and starts a new connection only when neither
        // holds, so an existing link is reused rather than dropped.
        if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
            //跳转设备页面
            Bundle bundle = new Bundle();
            bundle.putString("gateway_id", gwID);
            startActivity(SmartDeviceListActivity.class, bundle);
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
                    // Only one gateway is connected at a time, because every other link is closed
                    // before connecting. The dialog is shown through runOnUiThread because this
                    // code runs on an executor thread.
                    NetSDK.disconnectAll();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCancelProgressDialog();
                        }
                    });
                    NetSDK.connect(gwID, pwd, SmartUtils.getRegisterInfo(SmartGatewayListActivity.this, registerInfo));
                }
            }
        });
    }

    private void addGatewayMap(String gwID, String password) {
        if (gatewayMap != null) {
            gatewayMap.put(gwID, password);
        }
    }

    private void removeGateway(String gwID) {
        if (gatewayMap != null) {
            String gw_def = SPUtils.get().getString("gateway_id");
            // Deleting the gateway that the login screen prefills also blanks those saved
            // credentials, so that screen no longer prefills them.
            if (gwID.equals(gw_def)) {
                SPUtils.get().putString("gateway_id", "");
                SPUtils.get().putString("gateway_pwd", "");
            }
            gatewayMap.remove(gwID);
            saveGatewayMap(gatewayMap);
            // gatewayList never holds an ID twice, since it is filled from map keys and guarded by
            // contains, so removing one occurrence removes the row.
            gatewayList.remove(gwID);
            adapter.notifyDataSetChanged();
        }
    }

    private void saveGatewayMap(Map<String, String> map) {
        SPUtils.get().putString("gateway_map", JsonConvert.toJson(map));
    }

    private Map<String, String> getGatewayMap() {
        String json = SPUtils.get().getString("gateway_map");
        // Returns null when nothing is saved, and initData checks for that before using the
        // result.
        if (!TextUtils.isEmpty(json)) {
            return JsonConvert.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return null;
    }


    private void refreshGatewayList(String gwID, String pwd) {
        // Events missing either value are ignored, so no row is ever created without a password.
        if (TextUtils.isEmpty(gwID) || TextUtils.isEmpty(pwd)) {
            return;
        }
        // A known ID is not added twice, but its password is still overwritten and saved, so a
        // later login with a new password updates the entry.
        if (!gatewayList.contains(gwID)) {
            gatewayList.add(gwID);
        }
        if (gatewayMap == null) {
            gatewayMap = new HashMap<>();
        }
        gatewayMap.put(gwID, pwd);
        saveGatewayMap(gatewayMap);
        adapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case EventConstants.CONNECT_FAILED: {
                Log.d(TAG, "deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
            }
            break;

            case EventConstants.CONNECT_SUCCESS: {
                //登陆成功
                Log.d(TAG, "handleMessage: 网关登陆成功");
                hideProgressDialog();
                // The device list opens only after a tap on this screen; a CONNECT_SUCCESS caused
                // elsewhere leaves this screen unchanged.
                if (isGateway) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gateway_id", gwID);
                    startActivity(SmartDeviceListActivity.class, bundle);
                    isGateway = false;
                }
            }
            break;

            case EventConstants.LOGIN_SUCCESS: {
                hideProgressDialog();
                // Posted by the login screen after it connects. The gateway is added, or its
                // password updated, and the map is saved again.
                String gwID = event.gwID;
                String pwd = event.pwd;
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS, gwID: " + gwID);
                refreshGatewayList(gwID, pwd);
            }
            break;

            case EventConstants.LOGIN_FAILED: {
                //登陆失败
                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_FAILED");
                showToast("账号或密码错误");
            }
            break;

            case EventConstants.EXECEPTION: {
                Log.d(TAG, "handleMessage: EXECEPTION");
            }
            break;

            case EventConstants.ATTEMP_CONNECT: {
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
            }
            break;

            default:
                break;
        }
    }

}
