/*
 * Shows the devices behind one gateway, whose ID comes in the launch bundle, and keeps the list
 * current from device events delivered on the main thread. Each load, whether the first one or a
 * pull-to-refresh, empties the adapter and asks the SDK to send the device list again. Rows then
 * come back one at a time as device-up events, data events hand new state to the adapter by device
 * ID, and device-down events remove a row. The isReConnecting flag links the two halves: a load
 * sets it, the first device-up clears it, and REFRESH events are ignored while it is set. Tapping
 * a row opens a detail screen with that device serialized to JSON.
 */
package com.welmelor.app.family;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.activity.EventBaseActivity;
import com.welmelor.app.family.adapter.SmartDeviceAdapter;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.ui.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDeviceListActivity extends EventBaseActivity {

    /**
     * Start value and cap, in milliseconds, of SHOULD_WAIT_MILLIS_FROM_LAST, which each EXECEPTION
     * event raises by 10 percent.
     */
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60000;
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;

    private SwipeRefreshLayout srl;
    private ListView lv;

    private String gwID;
    private SmartDeviceAdapter adapter;

    private long mOnStartTime;
    private long mOnStopTime;

    /**
     * True from the moment a list request goes out until the first device-up arrives, so one load
     * is not restarted by another.
     */
    private boolean isReConnecting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device_list;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // When the bundle has no "gateway_id" key, gwID becomes an empty string rather than null.
        gwID = bundle.getString("gateway_id", "");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.equipment_list);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        // Pull-to-refresh reloads the whole list, and only the next device-up event stops the
        // spinner.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeviceList();
            }
        });
        lv = (ListView) findViewById(R.id.lv_smart);
    }

    @Override
    protected void initData() {
        adapter = new SmartDeviceAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row's DeviceInfo is passed as a JSON string under "device_info", so the
                // detail screen gets the state as it was at tap time.
                bundle.putString("device_info", JsonConvert.toJson((DeviceInfo) adapter.getItem(position)));
                startActivity(SmartDetailActivity.class, bundle);
            }
        });
        DeviceTool.initProperties(this);
        getDeviceList();
    }

    @Override
    protected void onXmlClick(View v) {

    }

    /**
     * Empties the adapter before asking for the list again, so the list is rebuilt from the
     * device-up events that follow. Setting isReConnecting makes action-12 events skip the
     * refresh until the first device comes up.
     */
    private void getDeviceList() {
        showCancelProgressDialog();
        // Clearing first means rows that do not return in the new round of device-up events drop
        // out of the list.
        adapter.removeAllDeviceInfo();
        NetSDK.sendRefreshDevListMsg(gwID, null);
        mOnStopTime = System.currentTimeMillis();
        isReConnecting = true;
        Log.d(TAG, "getDeviceList: ");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        final DeviceInfo device = event.deviceInfo;
        switch (event.action) {
            case EventConstants.CONNECT_FAILED: {
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
            }
            break;

            case EventConstants.CONNECT_SUCCESS: {
                Log.d(TAG, "handleMessage: 网关登陆成功");
            }
            break;

            // Any device-up ends a load: it dismisses the dialog, stops the swipe spinner and
            // clears isReConnecting, then gives the device to the adapter under its device ID.
            case EventConstants.DEVICE_UP: {
                hideProgressDialog();
                srl.setRefreshing(false);
                isReConnecting = false;
                adapter.addDeviceInfo(device.getDevID(), device);
                Log.d(TAG, "DEVICE_UP " +
                        "gwID:" + device.getGwID() + // 网关ID
                        ", devID:" + device.getDevID() + // 设备ID
                        ", type:" + device.getType() + // 设备类型
                        ", category:" + device.getCategory() + // 设备类别
                        ", name:" + device.getName() + // 设备名称
                        ", roomID:" + device.getRoomID() +
                        ", idOnline:" + device.getIsOnline() + // 是否在线
                        ", epData:" + device.getEpData() + // 端点数据
                        ", interval:" + device.getInterval());
            }
            break;

            // Removal uses the ID carried on the event itself; this action does not read the
            // event's DeviceInfo.
            case EventConstants.DEVICE_DOWN: {
                hideProgressDialog();
                String deviceID = event.devID;
                adapter.removeDeviceInfo(deviceID);
                Log.d(TAG, "handleMessage: device_down");
            }
            break;

            case EventConstants.DEVICE_DATA: {
                hideProgressDialog();
                // Gives the new state to the adapter under the device's ID; the rest of this case
                // only logs the endpoint fields.
                adapter.setDeviceInfo(device.getDevID(), device);

                String gwID = device.getGwID(); // 网关ID
                String devType = device.getType(); // 设备类型
                String devID = device.getDevID(); // 设备ID
                DeviceEPInfo deviceEPInfo = device.getDevEPInfo();
                Log.d(TAG, "DeviceData: " +
                        "gwID:" + gwID +
                        ", devID:" + devID +
                        ", devType:" + devType +
                        ", ep:" + deviceEPInfo.getEp() +
                        ", epType:" + deviceEPInfo.getEpType() +
                        ", epName:" + deviceEPInfo.getEpName() +
                        ", epData:" + deviceEPInfo.getEpData() +
                        ", epStatus:" + deviceEPInfo.getEpStatus() +
                        ", epMsg:" + deviceEPInfo.getEpMsg() +
                        ", time:" + deviceEPInfo.getTime() +
                        ", interval:" + deviceEPInfo.getInterval());
            }
            break;

            case EventConstants.EXECEPTION: {
                Log.d(TAG, "handleMessage: EXECEPTION");
                // Grows by 10 percent and truncates, so 10000 becomes 11000 and then 12100. The
                // cap is tested before multiplying, so the last step can pass it: 55585 becomes
                // 61143, and growth then stops.
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    SHOULD_WAIT_MILLIS_FROM_LAST = (long) (SHOULD_WAIT_MILLIS_FROM_LAST * 1.1);
                }
            }
            break;

            case EventConstants.ATTEMP_CONNECT: {
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
            }
            break;

            case EventConstants.REFRESH: {
                // Skipped while a load is still waiting for its first device-up, so a burst of
                // REFRESH events does not clear the list again and again.
                if (!isReConnecting) {
                    getDeviceList();
                }
            }
            break;

            default:
                break;
        }
    }

}
