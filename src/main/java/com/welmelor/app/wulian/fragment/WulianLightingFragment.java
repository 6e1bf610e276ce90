/*
 * Shows a light switch with one to four gangs and toggles each gang when its image is tapped. The
 * number of entries in the device's endpoint map decides how many rows are made visible. Endpoints
 * "14" to "17" map in order to the first through fourth image. A tap shows the overlay and sends a
 * toggle for that endpoint. A DEVICE_DATA event for the same devID hides the overlay, merges the
 * reported endpoint into both the current endpoint field and the map, then redraws every gang from
 * the map.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.okhttp.convert.JsonConvert;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianLightingFragment extends BaseFragment implements View.OnClickListener {

    private String gwID;
    private String devID;
    /**
     * Sent with every toggle command, next to the endpoint.
     */
    private String deviceType;

    private ImageView iv_switch1, iv_switch2, iv_switch3, iv_switch4;
    /**
     * This label is hidden only in the single-gang layout.
     */
    private TextView tv_switch1;
    private LinearLayout ll_switch1, ll_switch2;
    private RelativeLayout rl_switch3, rl_switch4, rl_progress;
    private DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_device_lighting;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mDeviceInfo = JsonConvert.fromJson(bundle.getString("device_info"), DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected void initView(View view) {
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        ll_switch1 = (LinearLayout) view.findViewById(R.id.ll_smart_swtich1);
        ll_switch2 = (LinearLayout) view.findViewById(R.id.ll_smart_swtich2);
        rl_switch3 = (RelativeLayout) view.findViewById(R.id.rl_smart_switch3);
        rl_switch4 = (RelativeLayout) view.findViewById(R.id.rl_smart_switch4);
        iv_switch1 = (ImageView) view.findViewById(R.id.iv_smart_switch1);
        // The fragment itself listens to all four images; onClick tells them apart by view id.
        iv_switch1.setOnClickListener(this);
        iv_switch2 = (ImageView) view.findViewById(R.id.iv_smart_switch2);
        iv_switch2.setOnClickListener(this);
        iv_switch3 = (ImageView) view.findViewById(R.id.iv_smart_switch3);
        iv_switch3.setOnClickListener(this);
        iv_switch4 = (ImageView) view.findViewById(R.id.iv_smart_switch4);
        iv_switch4.setOnClickListener(this);
        tv_switch1 = (TextView) view.findViewById(R.id.tv_smart_switch1);
    }

    @Override
    protected void initData() {
        // The first draw uses the endpoint map exactly as it was parsed from the argument.
        updataDevice(mDeviceInfo);
    }

    @Override
    public void onClick(View v) {
        // Each image is fixed to one endpoint: the first to "14", the second to "15", the third to
        // "16" and the fourth to "17". Taps on any other view id do nothing.
        switch (v.getId()) {
            case R.id.iv_smart_switch1:
                controlLighting("14");
                break;
            case R.id.iv_smart_switch2:
                controlLighting("15");
                break;
            case R.id.iv_smart_switch3:
                controlLighting("16");
                break;
            case R.id.iv_smart_switch4:
                controlLighting("17");
                break;
        }

    }

    private void showLoading() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        rl_progress.setVisibility(View.GONE);
    }

    private void controlLighting(String ep) {
        // Nothing changes on screen locally. The image only flips when the device reports its new
        // state through deviceEvent, which also removes the overlay.
        showLoading();
        WulianDeviceTool.controlSwitch(gwID, devID, ep, deviceType);
    }

    /**
     * 更新设备状态
     */
    private void updataDevice(DeviceInfo mDeviceInfo) {
        // The map size picks the layout. For example, a map holding "14" and "15" takes the
        // two-gang branch and reads exactly those two keys.
        Map<String, DeviceEPInfo> epInfoMap = mDeviceInfo.getDeviceEPInfoMap();
        // The single-gang branch reads getDevEPInfo rather than the map, so the key of its one
        // endpoint does not matter here.
        if (epInfoMap.size() == 1) {
            // 单路开关
            ll_switch1.setVisibility(View.VISIBLE);
            tv_switch1.setVisibility(View.GONE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(mDeviceInfo.getDevEPInfo().getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (epInfoMap.size() == 2) {
            // 两路开关
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("14").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("15").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (epInfoMap.size() == 3) {
            // 三路开关
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("14").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("15").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("16").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else {
            // 四路开关
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            rl_switch4.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("14").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("15").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("16").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch4.setImageResource(WulianDeviceTool.getSwitchStatus(epInfoMap.get("17").getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        switch (event.action) {
            case WulianConstants.DEVICE_DATA:// 设备数据事件
                // Events for other devices are only logged. They do not touch the overlay or the
                // stored state.
                if (devID.equals(deviceInfo.getDevID())) {
                    hideLoading();
                    // The single-gang branch of updataDevice reads this field.
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    // The multi-gang branches read the map, so the reported endpoint replaces its
                    // own entry by ep key. For example, a report for "15" changes only the second
                    // image on the next redraw.
                    mDeviceInfo.getDeviceEPInfoMap().put(deviceInfo.getDevEPInfo().getEp(), deviceInfo.getDevEPInfo());
                    updataDevice(mDeviceInfo);
                }

                DeviceEPInfo epInfo = mDeviceInfo.getDevEPInfo();
                if (epInfo != null) {
                    Log.d(TAG, "DeviceData: devType:, ep:" + epInfo.getEp() + ", epType:" + epInfo.getEpType() +
                            ", epName:" + epInfo.getEpName() + ", epData:" + epInfo.getEpData() + ", epStatus:" +
                            epInfo.getEpStatus() + ", epMsg:" + epInfo.getEpMsg() + ", time:" + epInfo.getTime() +
                            ", interval:" + epInfo.getInterval());
                }
                Log.d(TAG, "deviceEvent: device_data: name: " + mDeviceInfo.getName() + ", category: " + mDeviceInfo.getCategory()
                        + ", devId: " + mDeviceInfo.getDevID() + ", epData: " + mDeviceInfo.getEpData() + ", isOnline: "
                        + mDeviceInfo.getIsOnline() + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() + ", interval: " + mDeviceInfo.getInterval());
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts into event-bus delivery, which deviceEvent relies on for state
        // updates.
        return true;
    }
}
