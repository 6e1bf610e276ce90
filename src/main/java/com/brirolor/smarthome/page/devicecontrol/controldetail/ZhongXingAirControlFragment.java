/*
 * Controls one air conditioner through an authorised HTTP request that encodes power, mode and
 * temperature in one value. On bind it reads the device from its arguments, takes the temperature
 * from the device record and the mode from shared preferences, and draws the power icon, mode
 * buttons and temperature text. Key clicks compute a target within the current mode's range, and
 * local state and UI change only after the request succeeds. When the view is destroyed the state
 * is saved to preferences and posted over EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.AirBean;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.ZhongXingAirKey;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import org.greenrobot.eventbus.EventBus;

public class ZhongXingAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private ImageView imv_power;
    private TextView tv_temperature;
    private TextView btn_temperatureAdd, btn_temperatureReduce;
    private TextView btn_cold, btn_hot;
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    //中兴制冷模式最高温度32℃，最低温度10℃，正常温度13℃
    //制热最高温度55℃，最低温度12℃，正常温度40℃
    private final int MAX_TEMP_HOT = 55;
    private final int MIN_TEMP_HOT = 12;
    private final int MAX_TEMP_COLD = 32;
    private final int MIN_TEMP_COLD = 10;
    private final int NORMAL_TEMP_HOT = 40;
    private final int NORMAL_TEMP_COLD = 13;

    private final int MODE_COLD = 1;
    private final int MODE_HOT = 2;

    private final int NORMAL_MODE = MODE_COLD;

    /**
     * -1 shows as unknown and 0 as off in changeTempUI; getStatus replaces it with the device's
     * stored value.
     */
    private int currentTemperature = -1;
    /**
     * Temperature and mode before the last power-off, kept only in memory; both 0 means nothing is
     * remembered yet.
     */
    private int lastOffTemp;
    private int lastOffMode;
    private int currentMode = NORMAL_MODE;

    private Gson gson = new Gson();

    public static ZhongXingAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        ZhongXingAirControlFragment controlFragment = new ZhongXingAirControlFragment();
        controlFragment.setArguments(bundle);
        return controlFragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    /**
     * Runs after the views are released, so it touches only fields. The list page's handler
     * matches the posted device by id but copies only its switch state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStatus();
        controlDevice.setCoreParamvalue(currentTemperature);
        //通知其他页面更新该设备的状态
        EventBus.getDefault().post(new EventData(EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS, controlDevice));
    }

    /**
     * Skipped without a controlling machine; the AirBean is stored as JSON under the getSpKey key.
     */
    private void saveStatus() {
        if (checkControllingMachine()) {
            Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
            AirBean bean = new AirBean();
            bean.setTemp(currentTemperature);
            bean.setMode(currentMode);
            SharedPreUtils.setString(getSpKey(machine, controlDevice), gson.toJson(bean));
        }
    }

    /**
     * Account, machine device number and device id together give each device on each machine of
     * each account its own entry; getStatus reads the same key.
     */
    private String getSpKey(Equipment machine, ControlDevice device) {
        return SessionCache.get().getAccount() + "_" + machine.getDevice_num() + "_" + device.getId() + "_airStatus";
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        setSwipeBackEnable(false);
        // newInstance must have put the device here, and it is read before initViews, which uses
        // its name.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        btn_temperatureAdd = (TextView) findView(R.id.btn_temperatureAdd);
        btn_temperatureReduce = (TextView) findView(R.id.btn_temperatureReduce);
        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);
    }

    /**
     * Without a controlling machine nothing is read or drawn. The mode comes from preferences only
     * when an entry exists, otherwise it stays cold.
     */
    private void getStatus() {
        if (checkControllingMachine()) {
            Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
            currentTemperature = controlDevice.getCoreParamvalue();
            String spStatus = SharedPreUtils.getString(getSpKey(machine, controlDevice));
            if (!TextUtils.isEmpty(spStatus)) {
                currentMode = gson.fromJson(spStatus, AirBean.class).getMode();
            }
            // Only a positive temperature shows the on icon; off (0) and unknown (-1) show as off.
            changePowerBtnStatus(currentTemperature > 0);
            changeTempUI(currentTemperature);
            changeModeUI(currentMode);
        }
    }

    /**
     * Both buttons are cleared first, so a mode other than 1 or 2 leaves neither selected.
     */
    private void changeModeUI(int currentMode) {
        changeBtnStatus(btn_cold, false);
        changeBtnStatus(btn_hot, false);
        switch (currentMode) {
            case MODE_COLD:
                changeBtnStatus(btn_cold, true);
                break;
            case MODE_HOT:
                changeBtnStatus(btn_hot, true);
                break;
        }
    }

    private void changeTempUI(int currentTemperature) {
        String temperature;
        switch (currentTemperature) {
            case -1:
                temperature = "未知";
                break;
            case 0:
                temperature = "OFF";
                break;
            default:
                temperature = String.valueOf(currentTemperature) + "℃";
                break;
        }
        tv_temperature.setText(temperature);
    }

    private void changeBtnStatus(TextView btn, boolean isSelected) {
        if (isSelected) {
            btn.setTextColor(getResources().getColor(R.color.theme_color));
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            btn.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }

    }

    private void changePowerBtnStatus(boolean isOn) {
        if (isOn) {
            imv_power.setImageResource(R.drawable.air_conditioning_power);
        } else {
            imv_power.setImageResource(R.drawable.socket_off);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imv_off) {
                // When on, the setting is remembered and 0 (off) is sent. When off or unknown, the
                // remembered setting is restored, or with none the current mode's normal
                // temperature is sent, e.g. 13 in cold.
                if (currentTemperature > 0) {
                    lastOffTemp = currentTemperature;
                    lastOffMode = currentMode;
                    control(0, currentMode);
                } else {
                    if (lastOffTemp == 0 && lastOffMode == 0) {
                        control(getNormalTemp(), currentMode);
                    } else {
                        control(lastOffTemp, lastOffMode);
                    }
                }
            } else if (id == R.id.btn_cold) {
                control(NORMAL_TEMP_COLD, MODE_COLD);
            } else if (id == R.id.btn_hot) {
                control(NORMAL_TEMP_HOT, MODE_HOT);
            } else if (id == R.id.btn_temperatureAdd) {
                int tempAdd = currentTemperature;
                // At the maximum nothing is sent; inside the range the step is +1, outside it
                // (including 0 and -1) the normal temperature is sent. Cold: 31 becomes 32, 32
                // sends nothing, 0 becomes 13, 45 becomes 13.
                if (tempAdd != getMaxTemp()) {
                    tempAdd = tempAdd >= getMinTemp() && tempAdd <= getMaxTemp() ? tempAdd + 1 : getNormalTemp();
                    controlTemp(tempAdd);
                }
            } else if (id == R.id.btn_temperatureReduce) {
                int tempReduce = currentTemperature;
                // Nothing is sent for positive values at or below the minimum. Cold: 11 becomes
                // 10, 10 sends nothing, -1 becomes 13; hot: 60 becomes 40.
                if (tempReduce <= 0 || tempReduce > getMinTemp()) {
                    tempReduce = tempReduce >= getMinTemp() && tempReduce <= getMaxTemp() ? tempReduce - 1 : getNormalTemp();
                    controlTemp(tempReduce);
                }
            }
        }
    }

    private int getNormalTemp() {
        return getNormalTemp(currentMode);
    }

    private int getMaxTemp() {
        return getMaxTemp(currentMode);
    }

    private int getMinTemp() {
        return getMinTemp(currentMode);
    }

    private void controlTemp(int temp) {
        control(temp, currentMode);
    }

    /**
     * Keeps the current temperature if it fits the new mode's range, else uses that mode's normal
     * one: 30 to cold stays 30, 50 to cold becomes 13.
     */
    private void controlMode(int mode) {
        int temp = currentTemperature >= getMinTemp(mode) && currentTemperature <= getMaxTemp(mode) ? currentTemperature : getNormalTemp(mode);
        control(temp, mode);
    }

    /**
     * A mode of 0 is replaced by cold (1) before sending.
     */
    private void control(int temp, int mode) {
        controlByWan(temp, mode == 0 ? 1 : mode);
    }

    /**
     * Hot 40 sends 140 and cold 13 sends 13. The device number goes in the query, the encoded
     * value and device id as parameters, with the MQTT authorisation interceptor added.
     */
    private void controlByWan(final int temp, final int mode) {
        //关机发送关机键值，制热模式温度加100
        int controlData = temp == 0 ? ZhongXingAirKey.OFF.getKey() : mode == MODE_HOT ? temp + 100 : temp;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.example/v1/CtrlMachine/SetZTEAir?num=" + machine.getDevice_num())
                .param("zteAir", controlData)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean isControlSuccess) {
                        controlSuccess(temp, mode);
                    }

                    // Temperature, mode and UI keep their previous values on failure.
                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Power shows on for any non-zero temperature.
     */
    private void controlSuccess(int temp, int mode) {
        currentTemperature = temp;
        currentMode = mode;
        showShort("控制成功");
        changePowerBtnStatus(currentTemperature != 0);
        changeModeUI(currentMode);
        changeTempUI(currentTemperature);
    }

    /**
     * Any mode other than cold, including 0, uses the hot values here and in getMinTemp and
     * getNormalTemp.
     */
    private int getMaxTemp(int mode) {
        return mode == MODE_COLD ? MAX_TEMP_COLD : MAX_TEMP_HOT;
    }

    private int getMinTemp(int mode) {
        return mode == MODE_COLD ? MIN_TEMP_COLD : MIN_TEMP_HOT;
    }

    private int getNormalTemp(int mode) {
        return mode == MODE_COLD ? NORMAL_TEMP_COLD : NORMAL_TEMP_HOT;
    }
}
