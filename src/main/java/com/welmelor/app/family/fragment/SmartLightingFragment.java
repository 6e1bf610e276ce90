/*
 * Shows up to four switch images for a lighting device whose endpoints are kept in the map from
 * getDeviceEPInfoMap, keyed by endpoint id. updataDevice counts the map entries to choose how many
 * rows to show and reads each shown endpoint's state. When there is more than one entry it expects
 * the keys "14" through "17" in order. A tap on any of the four images goes to the single onClick,
 * which maps it to an endpoint id and sends a switch command under a progress bar. Device data
 * events for the same devID hide the bar, store the reported endpoint and redraw all rows.
 */
package com.welmelor.app.family.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.fragment.EventBaseFragment;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartLightingFragment extends EventBaseFragment implements View.OnClickListener {
    private String gwID;
    private String devID;
    private String deviceType;
    private DeviceInfo mDeviceInfo;
    private LinearLayout ll_switch1;
    private LinearLayout ll_switch2;
    private ImageView iv_switch1;
    private ImageView iv_switch2;
    private TextView tv_switch1;
    private TextView tv_switch2;
    private ImageView iv_switch3;
    private RelativeLayout rl_switch3;
    private ImageView iv_switch4;
    private TextView tv_switch3;
    private TextView tv_switch4;
    private RelativeLayout rl_switch4;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.device_lighting;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A null bundle leaves mDeviceInfo null, which initData and deviceEvent dereference.
        if (bundle != null) {
            String deviceJson = bundle.getString("device_info");
            mDeviceInfo = JsonConvert.fromJson(deviceJson, DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected void initView(View childView) {
        ll_switch1 = (LinearLayout) childView.findViewById(R.id.ll_smart_swtich1);
        ll_switch2 = (LinearLayout) childView.findViewById(R.id.ll_smart_swtich2);
        rl_switch3 = (RelativeLayout) childView.findViewById(R.id.rl_smart_switch3);
        rl_switch4 = (RelativeLayout) childView.findViewById(R.id.rl_smart_switch4);

        iv_switch1 = (ImageView) childView.findViewById(R.id.iv_smart_switch1);
        // All four images share this fragment as their listener, so onClick tells them apart by
        // view id.
        iv_switch1.setOnClickListener(this);
        iv_switch2 = (ImageView) childView.findViewById(R.id.iv_smart_switch2);
        iv_switch2.setOnClickListener(this);
        iv_switch3 = (ImageView) childView.findViewById(R.id.iv_smart_switch3);
        iv_switch3.setOnClickListener(this);
        iv_switch4 = (ImageView) childView.findViewById(R.id.iv_smart_switch4);
        iv_switch4.setOnClickListener(this);
        // Only the first label is bound; updataDevice hides it when the device has a single
        // endpoint.
        tv_switch1 = (TextView) childView.findViewById(R.id.tv_smart_switch1);
    }

    @Override
    protected void initData() {
        // Needs mDeviceInfo from initBundle and the views from initView to be set first.
        updataDevice(mDeviceInfo);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smart_switch1:
                // With one endpoint the first image uses that endpoint's key, whatever it is: a
                // map holding only "11" sends "11". With more endpoints the four images map to
                // "14" through "17" in order.
                controlLighting(mDeviceInfo.getDeviceEPInfoMap().size() == 1
                        ? mDeviceInfo.getDeviceEPInfoMap().keySet().iterator().next() : "14");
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

    private void controlLighting(String deviceEp) {
        showProgressBar();
        // The endpoint and device type go to DeviceTool.controlSwitch; the bar is hidden in
        // deviceEvent.
        DeviceTool.controlSwitch(gwID, devID, deviceEp, deviceType);
    }

    private void updataDevice(DeviceInfo deviceInfo) {
        Map<String, DeviceEPInfo> deviceInfoMap = deviceInfo.getDeviceEPInfoMap();
        // One entry reads its state from getDevEPInfo rather than from the map and hides the first
        // label.
        if (deviceInfoMap.size() == 1) {
            // This method only ever makes rows visible and never hides them.
            ll_switch1.setVisibility(View.VISIBLE);
            tv_switch1.setVisibility(View.GONE);
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(mDeviceInfo.getDevEPInfo().getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (deviceInfoMap.size() == 2) {
            // Two entries need the keys "14" and "15", three also "16"; each image shows open or
            // closed by DeviceTool.getSwitchStatus on that endpoint's epData.
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("14").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("15").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (deviceInfoMap.size() == 3) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("14").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("15").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("16").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else {
            // Any other count, zero and more than four included, lands here and reads all of "14"
            // to "17".
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            rl_switch4.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("14").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("15").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("16").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch4.setImageResource(DeviceTool.getSwitchStatus(deviceInfoMap.get("17").getEpData())
                    ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: " + event.action);
        if (EventConstants.DEVICE_DATA == event.action) {
            if (devID.equals(deviceInfo.getDevID())) {
                hideProgressBar();
                // devEPInfo keeps only the last reported endpoint, which the single-endpoint
                // branch reads.
                mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                Map<String, DeviceEPInfo> deviceInfoMap = mDeviceInfo.getDeviceEPInfoMap();
                // The reported endpoint is also put under its own ep key in the map from
                // getDeviceEPInfoMap, which updataDevice reads again for the count and each row's
                // state.
                deviceInfoMap.put(deviceInfo.getDevEPInfo().getEp(), deviceInfo.getDevEPInfo());
                updataDevice(mDeviceInfo);
            }
            // Events for other devices skip the update but still log the stored state.
            DeviceEPInfo devEPInfo1 = mDeviceInfo.getDevEPInfo();
            if (devEPInfo1 != null)
                Log.d(TAG, "DeviceData: " + "devType:" + ", ep:" + devEPInfo1.getEp() + ", epType:" + devEPInfo1.getEpType()
                        + ", epName:" + devEPInfo1.getEpName() + ", epData:" + devEPInfo1.getEpData() + ", epStatus:" + devEPInfo1.getEpStatus()
                        + ", epMsg:" + devEPInfo1.getEpMsg() + ", time:" + devEPInfo1.getTime() + ", interval:" + devEPInfo1.getInterval());

            Log.d(TAG, "deviceEvent: " + "device_data: name: " + mDeviceInfo.getName() + ", category: " + mDeviceInfo.getCategory() + ", devId: "
                    + mDeviceInfo.getDevID() + ", epData: " + mDeviceInfo.getEpData() + ", isOnline: " + mDeviceInfo.getIsOnline()
                    + ", roomId: " + mDeviceInfo.getRoomID() + ", type: " + mDeviceInfo.getType() + ", interval: " + mDeviceInfo.getInterval());
        }
    }
}
