/*
 * Lists the devices of one gateway and keeps the list in step with gateway events. Opening the
 * screen and pulling to refresh both run getDeviceList, which clears the adapter and sends NetSDK
 * a device-list refresh request for the gateway. Devices then arrive one by one as EventBus events
 * on the main thread: DEVICE_UP adds an entry, DEVICE_DATA updates it and DEVICE_DOWN removes it.
 * Tapping a row serializes its DeviceInfo to JSON and opens WulianDetailActivity with it under
 * "device_info".
 */
package com.welmelor.app.wulian;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.adapter.WulianDeviceAdapter;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 设备列表页面, 打开此页面就拉取设备列表
 */
public class WulianDeviceActivity extends BaseActivity {
    private long mOnStartTime;
    private long mOnStopTime;
    /**
     * Starts at 10000 ms and grows by 10% per connection exception. The compound assignment
     * truncates the double product back to long, giving 10000, 11000, 12100, 13310, 14641, 16105.
     * The bound is tested before multiplying, so the last step can pass 60000; 59000, for example,
     * becomes 64900.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10 * 1000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60 * 1000;

    private String gwID;
    private WulianDeviceAdapter adapter;
    private ListView lv;
    private SwipeRefreshLayout srl;
    /**
     * True from a list request until the first DEVICE_UP; while it is set, REFRESH events start no
     * new request.
     */
    private boolean isReConnecting = false;

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing key gives an empty gateway id; the bundle itself must not be null.
        gwID = bundle.getString("gateway_id", "");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.equipment_list);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeviceList();
            }
        });
        lv = (ListView) findViewById(R.id.lv_smart);
    }

    @Override
    protected void onXmlClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_device;
    }

    @Override
    protected void initData() {
        // The adapter must exist before getDeviceList runs, because that method clears it.
        adapter = new WulianDeviceAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The detail screen parses this JSON back into a DeviceInfo.
                bundle.putString("device_info", JsonConvert.toJson((DeviceInfo) adapter.getItem(position)));
                startActivity(WulianDetailActivity.class, bundle);
            }
        });
        WulianDeviceTool.initProperties(this);
        getDeviceList();
    }

    private void getDeviceList() {
        showCancelProgressDialog();
        // Clearing first means the list is rebuilt only from the device events that arrive
        // afterwards. The request passes no device id, unlike the detail screen's refresh, which
        // passes one.
        adapter.removeAllDeviceInfo();
        NetSDK.sendRefreshDevListMsg(gwID, null);
        mOnStopTime = System.currentTimeMillis();
        isReConnecting = true;
        Timber.d("getDeviceList: ");
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        switch (event.action) {
            case WulianConstants.CONNECT_SUCCESS: //网关登陆成功
                Timber.d("handleMessage: 网关登陆成功");
                break;
            case WulianConstants.EXECEPTION: //连接异常
                Timber.d("handleMessage: EXECEPTION");

                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;//等待时间最多增加到60秒
                }
                break;
            case WulianConstants.CONNECT_FAILED: //连接失败
                Timber.d("handleMessage: CONNECT_FAILED");
                break;
            case WulianConstants.ATTEMP_CONNECT: //尝试连接
                Timber.d("handleMessage: ATTEMP_CONNECT");
                break;
            case WulianConstants.DEVICE_UP: //设备上线
                hideProgressDialog();
                srl.setRefreshing(false);
                isReConnecting = false;
                // The first device reply ends the spinner and the reconnect window; entries are
                // keyed by devID.
                adapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                Timber.d("DEVICE_UP gwID:" + deviceInfo.getGwID() + ", devID:" + deviceInfo.getDevID() + ", type:" + deviceInfo.getType() + ", category:" + deviceInfo.getCategory() + ", name:" + deviceInfo.getName() + ", roomID:" + deviceInfo.getRoomID() + ", idOnline:" + deviceInfo.getIsOnline() + ", epData:" + deviceInfo.getEpData() + ", interval:" + deviceInfo.getInterval());
                break;
            case WulianConstants.DEVICE_DOWN: //设备下线
                hideProgressDialog();
                // Removal uses the event's own devID field, not its DeviceInfo.
                adapter.removeDeviceInfo(event.devID);
                Timber.d("handleMessage: device_down");
                break;
            case WulianConstants.DEVICE_DATA: //设备数据
                hideProgressDialog();
                adapter.setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                // This local gwID shadows the field and feeds only the log.
                String gwID = deviceInfo.getGwID();
                String devType = deviceInfo.getType();
                String devID = deviceInfo.getDevID();
                DeviceEPInfo epInfo = deviceInfo.getDevEPInfo();
                Timber.d("DeviceData: gwID:" + gwID + ", devID:" + devID + ", devType:" + devType + ", ep:" + epInfo.getEp() + ", epType:" + epInfo.getEpType() + ", epName:" + epInfo.getEpName() + ", epData:" + epInfo.getEpData() + ", epStatus:" + epInfo.getEpStatus() + ", epMsg:" + epInfo.getEpMsg() + ", time:" + epInfo.getTime() + ", interval:" + epInfo.getInterval());
                break;
            case WulianConstants.REFRESH: //刷新设备列表
                // The detail screen posts REFRESH after a delete. It is ignored while a request
                // still waits for its first device, so repeated events do not keep clearing the
                // list.
                if (!isReConnecting) {
                    getDeviceList();
                }
                break;
        }
    }

}
