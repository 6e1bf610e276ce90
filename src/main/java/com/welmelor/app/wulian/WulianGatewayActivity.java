/*
 * Lists saved gateways from a JSON map of gateway id to password kept in DataManager, and logs
 * into one on tap through NetSDK. A tap calls loginGateway, which opens WulianDeviceActivity at
 * once if that gateway is already connecting or connected; otherwise it connects on the
 * TaskExecutor thread, and the result comes back as a DeviceEvent handled in deviceEvent on the
 * main thread. gatewayList and gatewayMap are kept in step: each add or remove touches both,
 * writes the map back through saveGatewayMap and refreshes the adapter. New rows come from
 * LOGIN_SUCCESS events, which WulianLoginActivity posts after its own successful connection.
 */
package com.welmelor.app.wulian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.adapter.WulianGatewayAdapter;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianUtils;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WulianGatewayActivity extends BaseActivity {

    private ListView lv;
    private WulianGatewayAdapter adapter;

    /**
     * Gateway ids in display order, handed to the adapter in initData; every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<String> gatewayList;
    /**
     * Gateway id to password, the form persisted as JSON; replaced by the parsed stored map in
     * initData when one exists.
     */
    private Map<String,String> gatewayMap;
    /**
     * Set by a tap so that the next CONNECT_SUCCESS opens the device screen, and cleared once it
     * does or when the gateway was already connected, so connections started elsewhere do not
     * navigate.
     */
    private boolean isGateway;
    /**
     * Gateway being logged into, read by deviceEvent to pass as gateway_id.
     */
    private String gwID;
    private RegisterInfo registerInfo;


    @Override
    protected void initView() {
        initTitle();

        TextView empty_tv = (TextView) findViewById(R.id.tv_smart_empty);
        lv = (ListView) findViewById(R.id.lv_smart_gateway);
        lv.setEmptyView(empty_tv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes gatewayList and the password comes from the map; both
                // must be non-empty, so an entry stored with an empty password does nothing on
                // tap.
                String gwID = gatewayList.get(i);
                String pwd = gatewayMap.get(gwID);
                Timber.d("onItemClick: gwID: "+gwID);
                if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
                    isGateway = true;
                    loginGateway(gwID, pwd);

                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showDeleteDialog(gatewayList.get(i));
                return true;
            }
        });
    }

    private void showDeleteDialog(final String gwID) {
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setMessage(getString(R.string.is_delete_gateway));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                removeGateway(gwID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.gateway_list);

        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful login on that screen posts LOGIN_SUCCESS, which adds the new row
                // here.
                startActivity(WulianLoginActivity.class);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_gateway;
    }

    @Override
    protected void initData() {
        // Uses lv, so initView must already have run. getGatewayMap parses the stored JSON on each
        // call and returns null when nothing is stored. Keys come from a HashMap, so row order is
        // not defined.
        gatewayList = new ArrayList<>();
        gatewayMap = new HashMap<>();
        adapter = new WulianGatewayAdapter(gatewayList);
        lv.setAdapter(adapter);
        if (getGatewayMap() != null && getGatewayMap().size() > 0) {
            gatewayMap = getGatewayMap();
            for (String gwId : gatewayMap.keySet()) {
                gatewayList.add(gwId);
            }
            adapter.notifyDataSetChanged();
        }

        NetSDK.init(new CallBackDevice());
    }


    private void loginGateway(final String gwID, final String pwd) {
        this.gwID = gwID;
        // No new connect is needed and no CONNECT_SUCCESS is awaited, so the flag is cleared and
        // the device screen opens directly.
        if (NetSDK.isConnecting(gwID)||NetSDK.isConnected(gwID)) {
            isGateway = false;
            Bundle bundle = new Bundle();
            bundle.putString("gateway_id", gwID);
            startActivity(WulianDeviceActivity.class, bundle);
        }


        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread; in the already-connected case this returns
                // and leaves the open session alone.
                if (NetSDK.isConnecting(gwID)||NetSDK.isConnected(gwID)) {
                    return;
                }

                // Other sessions are dropped before connecting; the dialog is shown through
                // runOnUiThread because this runs off the main thread.
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCancelProgressDialog();
                    }
                });
                NetSDK.connect(gwID, pwd, WulianUtils.getRegisterInfo(mContext,registerInfo));
            }
        });
    }

    private void addGatewayMap(String gwId, String pwd) {
        if (gatewayMap != null) {
            gatewayMap.put(gwId, pwd);
        }
    }

    private void removeGateway(String gwID) {
        if (gatewayMap != null) {
            // If this is also the gateway last stored by WulianLoginActivity, its id and password
            // are blanked so that screen no longer prefills them.
            if (gwID.equals(DataManager.getGatewayId())) {
                DataManager.putGatewayId("");
                DataManager.putGatewayPwd("");
            }
            gatewayMap.remove(gwID);
            saveGatewayMap(gatewayMap);
            gatewayList.remove(gwID);
            adapter.notifyDataSetChanged();
        }
    }

    private void saveGatewayMap(Map<String, String> gatewayMap) {
        String json = JsonConvert.toJson(gatewayMap);
        DataManager.putGatewayMap(json);
    }

    /**
     * The unchecked cast relies on the TypeToken producing a String-to-String map.
     */
    private Map<String, String> getGatewayMap() {
        String json = DataManager.getGatewayMap();
        Map<String, String> map;
        if (!TextUtils.isEmpty(json)) {
            map = (Map<String, String>) JsonConvert.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            return map;
        }
        return null;
    }

    private void refreshGatewayList(String gwId, String pwd) {
        // Events missing an id or password are ignored. A new id is appended once; a known id
        // keeps its row and only its password is replaced, so re-adding gateway A with a new hash
        // updates the map and stored JSON without a second row.
        if (TextUtils.isEmpty(gwId) || TextUtils.isEmpty(pwd)) {
            return;
        }
        if (!gatewayList.contains(gwId)) {
            gatewayList.add(gwId);
        }
        if (gatewayMap == null) {
            gatewayMap = new HashMap<>();
        }
        gatewayMap.put(gwId, pwd);
        saveGatewayMap(gatewayMap);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case WulianConstants.CONNECT_SUCCESS:
                Timber.d("handleMessage: 网关登陆成功");
                hideProgressDialog();
                if (isGateway) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gateway_id", gwID);
                    startActivity(WulianDeviceActivity.class, bundle);
                    isGateway = false;
                }
                break;
            case WulianConstants.LOGIN_SUCCESS:
                hideProgressDialog();
                Timber.d("handleMessage: LOGIN_SUCCESS, gwID: "+event.gwID);

                // Carries the id and possibly hashed password that WulianLoginActivity connected
                // with.
                refreshGatewayList(event.gwID, event.pwd);
                break;
            case WulianConstants.LOGIN_FAILED:
                hideProgressDialog();
                Timber.d("handleMessage: LOGIN_FAILED");
                showToast("账号或密码错误");
                break;
            // EXECEPTION and ATTEMP_CONNECT are only logged here and leave any progress dialog
            // showing.
            case WulianConstants.EXECEPTION:
                Timber.d("handleMessage: EXECEPTION");
                break;
            case WulianConstants.CONNECT_FAILED:
                Timber.d("deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
                break;
            case WulianConstants.ATTEMP_CONNECT:
                Timber.d("handleMessage: ATTEMP_CONNECT");
                break;
            default:
                break;
        }
    }



}
