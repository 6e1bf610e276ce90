/*
 * Adds one of two gateway kinds, picked from a list dialog. For the first kind, the user types or
 * scans a number and code, which are sent with fixed values to OkHttpRequest.addHostDevice; a
 * success code posts REFRESH_HOST_DEVICE and closes the screen. For the second kind, the current
 * Wi-Fi name and the typed password go to SmartLinkManipulator on a background thread. The
 * volatile isCalled flag marks a run in progress and is shared by the UI thread, worker threads
 * and the timeout callback. A ReceiveData event carrying a connect-ok packet ends the run and asks
 * the user to confirm. The confirmed device is then saved locally as JSON through DataManager, and
 * REFRESH_INFRARED_DEVICE is posted.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.ModuleInfo;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.wifi.CC3XWifiManager;
import com.welmelor.app.smarthome.wifi.SmartLinkManipulator;
import com.welmelor.app.ui.ConfirmDialog;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;
import com.welmelor.common.zxing.CaptureActivity;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 智能家居【添加】
 */
public class SmartHomeAddActivity extends BaseActivity {

    private EditText et_name, et_code, et_num, et_wifi_pwd;
    private ItemRountGoto item_type, item_wifi_name;

    private String name;
    private boolean isSmart;//是否添加的是智能网关
    private RelativeLayout rl_num;

    //----------wifi配网相关----------
    private CC3XWifiManager mCC3XWifiManager;

    /**
     * Static, so it is shared by every instance of this screen; startWIFI reassigns it from
     * getInstence() on each attempt, including retries.
     */
    private static SmartLinkManipulator smartLinkManipulator;
    private String wifiName; //WiFi名称
    private String wifiPwd; //WiFi密码
    private UHomeServiceImpl wifiHomeServiceImpl;

    /**
     * Volatile so that a write on one thread is seen by the others; sendPacketData sets it on the
     * UI thread, and startWIFI, the timeout callback and the ReceiveData handler read it.
     */
    private volatile boolean isCalled = false;
    /**
     * Holds the last gateway parsed from a connect-ok packet in onEventMainThread.
     */
    private Infrared info;
    private ImageView iv_infrared;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home_add;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_gateway);


        et_name = findViewById(R.id.et_smart_name);
        item_type = findViewById(R.id.item_smart_type);
        item_type.setLeftTv(getString(R.string.equipment_type));
        item_type.showRightIv();

        rl_num = findViewById(R.id.rl_smart_num);
        et_num = findViewById(R.id.et_smart_num);
        et_code = findViewById(R.id.et_smart_code);

        item_wifi_name = findViewById(R.id.item_smart_wifi_name);
        item_wifi_name.setLeftTv(getString(R.string.current_network));
        et_wifi_pwd = findViewById(R.id.et_smart_wifi_pwd);

        iv_infrared = findViewById(R.id.iv_smart_infrared);
    }

    @Override
    protected void initData() {
        // The screen opens on the first kind, so initWifi does not run until the user switches to
        // the second kind.
        setType(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.item_smart_type) {
            showTypeDialog();
        } else if (i == R.id.iv_smart_scan) {
            // Request code 40 is the only code onActivityResult uses to fill the number and code
            // fields.
            PermissionHelper.requestCamera(mContext, () -> startActivityForResult(CaptureActivity.class, null, 40));
        } else if (i == R.id.btn_smart_confirm) {
            comfirm();
        }
    }

    /**
     * Checks run in order: the name first, then the fields for the current kind; the first empty
     * value shows its toast and stops. For the second kind, wifiName is set only by initWifi, so
     * it is still empty if no SSID was read there.
     */
    private void comfirm() {
        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_set_equipment_name);
            return;
        }

        if (isSmart) {
            String num = et_num.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                showToast(R.string.add_devid);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.add_code);
                return;
            }
            addSmartGateway(name, num, code);
        } else {
            if (TextUtils.isEmpty(wifiName)) {
                showToast(R.string.please_connect_wifi_first);
                return;
            }
            wifiPwd = et_wifi_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(wifiPwd)) {
                showToast(R.string.please_input_wifi_pwd);
                return;
            }
            // checkNetwork shows its own toast when Wi-Fi is down. sendPacketData toggles, so
            // pressing confirm again during a run stops that run instead of starting a second one.
            if (checkNetwork()) {
                try {
                    sendPacketData();
                } catch (Exception e) {
                    showToast(R.string.connect_wifi_failed);
                }
            }
        }
    }

    /**
     * Each switch to the second kind calls initWifi, which releases and rebuilds the UDP service,
     * so switching back and forth rebuilds it every time.
     */
    private void setType(boolean isSmart) {
        this.isSmart = isSmart;
        item_type.setRightTv(getString(isSmart ? R.string.smart_gateway : R.string.smart_infrared_gateway));
        rl_num.setVisibility(this.isSmart ? View.VISIBLE : View.GONE);
        et_code.setVisibility(this.isSmart ? View.VISIBLE : View.GONE);

        item_wifi_name.setVisibility(this.isSmart ? View.GONE : View.VISIBLE);
        et_wifi_pwd.setVisibility(this.isSmart ? View.GONE : View.VISIBLE);

        iv_infrared.setVisibility(this.isSmart ? View.GONE : View.VISIBLE);

        if (!this.isSmart) {
            initWifi();
        }
    }


    private void showTypeDialog() {
        PopListDialog dialog = new PopListDialog(this);
        dialog.setListData(new String[]{getString(R.string.smart_gateway), getString(R.string.smart_infrared_gateway)});
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row 0 selects the first kind; any other row selects the second.
                setType(position == 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setGravity(SmartHomeAddActivity.this);
    }

    //--------------------智能网关相关--------------------


    private void addSmartGateway(String name, String num, String code) {

        // Only name, num and code come from the user; the other arguments are the same for every
        // gateway of this kind.
        OkHttpRequest.addHostDevice(this,
                name,
                num,
                code,
                "admin",
                "9888",
                "uhome.vendor.example",
                "3",
                "000000-A",
                new JsonCallback<ResultString>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString result, Call call, Response response) {
                        showToast(result.getMsg());
                        // The server message is always shown; the event is posted and the screen
                        // closed only on a success code, so on failure the user can edit and
                        // retry.
                        if (Utils.isState(result.getResultCode())) {
                            //发送事件
                            EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_HOST_DEVICE));
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString result, Exception e) {
                        // Hides the dialog shown in onBefore, whether the request succeeded or
                        // failed.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 保存【添加】的红外设备
     */
    private void addInfrared(String num) {
        //新建网关数据
        Equipment equipment = new Equipment();
        // Builds the record from the name read in comfirm and the gateway ID from the packet; the
        // other fields are fixed.
        equipment.setDevice_name(name);
        equipment.setDevice_num(num);
        equipment.setDevice_code("");
        equipment.setDevice_pwd("1234");
        equipment.setTx_port1("9888");
        equipment.setDomain("uhome.vendor.example");
        equipment.setDtid("4");
        equipment.setPid("000000-A");

        List<Equipment> list = new ArrayList<>();
        // The stored list is JSON text; an empty value starts a new list instead of parsing.
        String str = DataManager.getEquipmentInfrared();
        if (!TextUtils.isEmpty(str)) {
            list = JsonConvert.fromJson(str, new TypeToken<List<Equipment>>() {
            }.getType());


            //判断是否设备存在
            for (Equipment equipment1 : list) {
                // Duplicates are matched on device number only. For example, if the stored list
                // holds number "A1" and num is "A1", a toast is shown and nothing is written or
                // closed.
                if (num.equals(equipment1.getDevice_num())) {
                    showToast(R.string.already_has_the_device);
                    return;
                }
            }
        }
        list.add(equipment);
        DataManager.putEquipmentInfrared(JsonConvert.toJson(list));
        showToast(R.string.add_success);

        //推送事件

        EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_INFRARED_DEVICE));

        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled scan or a missing intent is ignored without a toast.
        if (null == data || resultCode != Activity.RESULT_OK) {
            return;
        }
        String result = data.getStringExtra("result");
        Timber.d("onActivityResult: " + result);
        // The scan text must contain "/". Splitting with limit -1 keeps trailing empty parts, so
        // there are always at least two: "ABC/XYZ" gives number "ABC" and code "XYZ", and "ABC/"
        // gives "ABC" and an empty code.
        if (!TextUtils.isEmpty(result) && result.contains("/")) {
            String[] array = result.split("/", -1);
            // A result with "/" under any other request code is ignored without a toast.
            if (requestCode == 40) {
                et_num.setText(array[0]);
                et_code.setText(array[1]);
            }
        } else {
            showToast(R.string.code_error);
        }
    }


    //--------------------wifi配网相关--------------------

    /**
     * 初始化Wi-Fi状态。
     */
    private void initWifi() {
        // Releases the shared service in SmartConfigs and any earlier local one before opening a
        // local one on 7800; onDestroy puts a new service back into SmartConfigs.
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }

        if (wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        wifiHomeServiceImpl = new UHomeServiceImpl(7800);
        // The service is created even without Wi-Fi; wifiName then stays unset, and comfirm
        // rejects the attempt later.
        if (!checkNetwork()) {
            return;
        }
        // Only a non-empty SSID is stored and shown.
        if (getWiFiManagerInstance().getCurrentSSID() != null && getWiFiManagerInstance().getCurrentSSID().length() > 0) {
            wifiName = getWiFiManagerInstance().getCurrentSSID();
            item_wifi_name.setRightTv(wifiName);
        }
    }

    /**
     * 网络WIFI判断
     */
    private boolean checkNetwork() {
        if (!getWiFiManagerInstance().isWifiConnected()) {
            showToast(R.string.not_connect_wifi);
            return false;
        }
        return true;
    }

    /**
     * @return CC3XWifiManager 返回类型
     */
    public CC3XWifiManager getWiFiManagerInstance() {
        // Created lazily once per activity and reused by checkNetwork and initWifi.
        if (mCC3XWifiManager == null) {
            mCC3XWifiManager = new CC3XWifiManager(SmartHomeAddActivity.this);
        }
        return mCC3XWifiManager;
    }

    /**
     * 开始配网
     */
    private void sendPacketData() throws Exception {

        // The flag is set on the UI thread before the worker starts, so a second tap in the
        // meantime already sees true and stops the run.
        if (!isCalled) {
            showProgressDialog();

            isCalled = true;

            new Thread() {
                @Override
                public void run() {
                    startWIFI();
                }
            }.start();

        } else {
            stopPacketData();
        }

    }

    /**
     * This runs off the UI thread. Socket and host errors from setConnection are logged and stop
     * the run. Startconnection is called only while the run was not stopped.
     */
    private void startWIFI() {
        smartLinkManipulator = SmartLinkManipulator.getInstence();

        try {
            //初始化
            smartLinkManipulator.setConnection(wifiName, wifiPwd, this);

        } catch (SocketException e) {
            e.printStackTrace();
            stopPacketData();
            return;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            stopPacketData();
            return;
        }

        //回调
        if (!isCalled) {
            return;
        }
        smartLinkManipulator.Startconnection(callback);

    }

    /**
     * Always hides the progress dialog. StopConnection is called only when a run is active, and
     * the flag is cleared first so that a pending retry or a later packet sees the run as stopped.
     * Any error from StopConnection is printed.
     */
    public void stopPacketData() {
        hideProgressDialog();
        if (isCalled) {
            try {
                isCalled = false;
                smartLinkManipulator.StopConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * num counts back-to-back timeouts. The first timeout retries startWIFI after 1 s on a new
     * thread. The second stops the run, shows a toast, does not retry, and resets num after
     * 500 ms. onConnectOk also resets it to 0.
     */
    SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

        @Override
        public void onConnect(ModuleInfo info) {

        }

        @Override
        public void onConnectOk() {
            //连接成功，重置超时计数
            num = 0;
        }

        // Lives on the anonymous callback, so the count persists across runs until it is reset.
        int num = 0;

        @Override
        public void onConnectTimeOut() {
            //连接硬件超时
            Timber.d("onConnectTimeOut: " + Thread.currentThread().getName());
            num++;
            Timber.d("onConnectTimeOut: num: " + num);
            //第二次超时：提示超时，不再重试
            if (num == 2) {
                stopPacketData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.alert_connection_timeout);
                    }
                });

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                            num = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {

                // First timeout: after 1 s, startWIFI runs again and re-reads isCalled, so a stop
                // during the wait keeps the retry from calling Startconnection.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            startWIFI();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

    };

    /**
     * 显示提示
     */
    private void showConnectionSuccess(Infrared info) {
        // The dialog cannot be cancelled, so confirming is the only way out. addInfrared then
        // saves and closes the screen, or shows the duplicate toast and keeps it open.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.alert_successfully_connected));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setConfirmClickListener("", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                addInfrared(info.getGatewayID());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops any active run before the base teardown. The local service is then released, and
        // SmartConfigs gets a new UHomeServiceImpl(0) in place of the one released in initWifi.
        stopPacketData();
        super.onDestroy();

        if (wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData data) {
        // The progress dialog is hidden for every packet, including ones that are not connect-ok.
        hideProgressDialog();
        String serverInfo = data.getAddress().getHostAddress();
        byte[] receiveData = data.getData();
        // 数据解析
        int m_HomeType = ByteConvert.getInt(receiveData, 8);
        int m_CMD = ByteConvert.getInt(receiveData, 12);
        if ((m_HomeType == PackType.TP_ZNBOX.getValue() && m_CMD == Gateway.CMD_ZNBOX_CONNECT_OK.getValue()))//连接成功
        {
            try {
                info = new Infrared();
                String m_ZnName = new String(receiveData, 16, 32, "GBK").trim(); //设备名称
                int m_DevType = ByteConvert.getInt(receiveData, 48); //设备类型
                String m_Imei = new String(receiveData, 52, 24, "GBK").trim();//机身号
                Timber.d("onEventMainThread: 微网关名称为:" + m_ZnName + "type:" + m_DevType + "机身号：" + m_Imei);
                info.setGatewayName(m_ZnName);
                info.setGatewayID(m_Imei);
                info.setType(m_DevType);
                info.setGatewayIP(serverInfo);
                // The packet is parsed but ignored when no run is active. stopPacketData runs
                // after the dialog is shown and clears the flag, so a repeated packet does not
                // open a second dialog.
                if (isCalled) {
                    showConnectionSuccess(info);
                    stopPacketData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        // Registers this screen with EventBus so that onEventMainThread receives ReceiveData.
        return true;
    }

}
