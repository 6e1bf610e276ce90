/*
 * Shows and changes the state of a central air-conditioning unit: a temperature, one of five modes
 * and one of four fan speeds. On bind, the device's packed switch state is split into those three
 * values, which fill the current-value fields and highlight the matching buttons. Each button
 * builds a full temperature, mode and speed triple and passes it to control, which sends it over
 * the local area client or as a REST request, depending on the shared net mode. The fields and the
 * UI change only after a send reports success. When the view is destroyed, the current triple is
 * packed back into the device and posted on the event bus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.centerair;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

import org.greenrobot.eventbus.EventBus;

/**
 * 中央空调控制
 */

public class CenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Stores the device under the key "controlDevice", which onBindView reads back with the same
     * key, so the fragment must be created through this method or given that argument.
     */
    public static CenterAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        CenterAirControlFragment centerAirControlFragment = new CenterAirControlFragment();
        centerAirControlFragment.setArguments(bundle);
        return centerAirControlFragment;
    }

    private CustomToolBar toolBal;

    // 温度
    private TextView tv_temperature;
    // 温度+
    private TextView btn_temperatureAdd;
    // 温度-
    private TextView btn_temperatureReduce;

    // 制冷
    private TextView btn_cold;
    // 制热
    private TextView btn_hot;
    // 自动
    private TextView btn_autoMode;
    // 除湿
    private TextView btn_arefaction;
    // 送风
    private TextView btn_wind;

    // Auto风速
    private TextView btn_windAuto;
    // 高风
    private TextView btn_windHeight;
    // 中风
    private TextView btn_windMiddle;
    // 低风
    private TextView btn_windLow;

    /**
     * Handles the power, mode, fan-speed and temperature buttons, while the fragment's own onClick
     * is bound only to the toolbar views.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * 最高温度
     */
    private final int MAX_TEMP = 32;
    /**
     * 最低温度
     */
    private final int MIN_TEMP = 16;


    /**
     * Fallback temperature, used when powering on and whenever the current temperature is outside
     * [MIN_TEMP, MAX_TEMP], such as -1 (unknown) or 0 (off).
     */
    private final int NORMAL_TEMP = 26;


    /**
     * 制冷
     **/
    private final int MODE_COLD = 0;
    /**
     * 制热
     **/
    private final int MODE_HOT = 1;
    /**
     * 自动
     **/
    private final int MODE_AUTO = 2;
    /**
     * 除湿 干燥
     **/
    private final int MODE_arefaction = 3;
    /**
     * 送风
     **/
    private final int MODE_WIND = 4;


    /**
     * 风速自动
     **/
    private final int WIND_AUTO = 0;
    /**
     * 高风
     **/
    private final int WIND_HEIGHT = 1;
    /**
     * 中风
     **/
    private final int WIND_MIDDLE = 2;

    /**
     * 低风
     **/
    private final int WIND_LOW = 3;


    /**
     * 当前温度
     */
    private int currentTemperature = -1;

    /**
     * 当前模式
     */
    private int currentMode = 4;

    /**
     * 当前风速
     */
    private int currentWindSpeed = 0;

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Packs the last confirmed triple back into the device's switch state, which getAirStatus
        // reads on the next open, and posts it so listeners can refresh this one device.
        controlDevice.setSwitchState(DeviceControlUtil.appendCenterAirStatus(currentTemperature, currentMode, currentWindSpeed));
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_center_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        setSwipeBackEnable(false);
        // Must run before initViews, because initViews reads the device name for the toolbar
        // title.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        // Runs last, because it writes into the TextViews that initViews looks up.
        getAirStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        tv_temperature = (TextView) findView(R.id.tv_temperature);

        btn_temperatureAdd = (TextView) findView(R.id.btn_temperatureAdd);
        btn_temperatureReduce = (TextView) findView(R.id.btn_temperatureReduce);

        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        btn_autoMode = (TextView) findView(R.id.btn_autoMode);
        btn_arefaction = (TextView) findView(R.id.btn_arefaction);
        btn_wind = (TextView) findView(R.id.btn_wind);

        btn_windAuto = (TextView) findView(R.id.btn_windAuto);
        btn_windLow = (TextView) findView(R.id.btn_windLow);
        btn_windMiddle = (TextView) findView(R.id.btn_windMiddle);
        btn_windHeight = (TextView) findView(R.id.btn_windHeight);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        //左侧返回按钮
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_autoMode.setOnClickListener(myOnclickListener);
        btn_arefaction.setOnClickListener(myOnclickListener);
        btn_wind.setOnClickListener(myOnclickListener);

        btn_windAuto.setOnClickListener(myOnclickListener);
        btn_windLow.setOnClickListener(myOnclickListener);
        btn_windMiddle.setOnClickListener(myOnclickListener);
        btn_windHeight.setOnClickListener(myOnclickListener);

        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);
    }

    /**
     * 获取空调状态
     */
    private void getAirStatus() {
        // The packed int is turned into bytes: byte 0 becomes the temperature, and byte 1 is split
        // by ByteUtil into the mode and the fan speed.
        byte[] bytes = ByteUtil.intTobyte(controlDevice.getSwitchState());
        // A Java byte is signed, so the stored temperature ranges over -128 to 127, and
        // changeTempUI shows 0 as OFF and -1 as unknown.
        currentTemperature = bytes[0];
        currentMode = ByteUtil.getByteHeight4(bytes[1]);
        currentWindSpeed = ByteUtil.getByteLow4(bytes[1]);

        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
    }


    /**
     * Clears all five mode buttons first, so at most one stays highlighted; a mode outside 0–4
     * leaves every one unselected.
     */
    private void changeModeUI(int mode) {
        changeBtnStatus(btn_cold, false);
        changeBtnStatus(btn_hot, false);
        changeBtnStatus(btn_autoMode, false);
        changeBtnStatus(btn_arefaction, false);
        changeBtnStatus(btn_wind, false);

        switch (mode) {
            case MODE_COLD:
                changeBtnStatus(btn_cold, true);
                break;
            case MODE_HOT:
                changeBtnStatus(btn_hot, true);
                break;
            case MODE_AUTO:
                changeBtnStatus(btn_autoMode, true);
                break;
            case MODE_arefaction:
                changeBtnStatus(btn_arefaction, true);
                break;
            case MODE_WIND:
                changeBtnStatus(btn_wind, true);
                break;
        }
    }

    /**
     * Same reset-then-select scheme as changeModeUI; a speed outside 0–3 leaves all four
     * unselected.
     */
    private void changeSpeedUI(int windSpeed) {
        changeBtnStatus(btn_windAuto, false);
        changeBtnStatus(btn_windHeight, false);
        changeBtnStatus(btn_windMiddle, false);
        changeBtnStatus(btn_windLow, false);

        switch (windSpeed) {
            case WIND_AUTO:
                changeBtnStatus(btn_windAuto, true);
                break;
            case WIND_HEIGHT:
                changeBtnStatus(btn_windHeight, true);
                break;
            case WIND_MIDDLE:
                changeBtnStatus(btn_windMiddle, true);
                break;
            case WIND_LOW:
                changeBtnStatus(btn_windLow, true);
                break;
        }
    }

    /**
     * Maps -1 to unknown and 0 to OFF, and any other value gets a degree suffix; for example, 24
     * shows as "24℃".
     */
    private void changeTempUI(int temp) {
        String text;
        if (temp == -1) {
            text = "未知";
        } else if (temp == 0) {
            text = "OFF";
        } else {
            text = String.valueOf(temp) + "℃";
        }

        tv_temperature.setText(text);
    }

    /**
     * Selected buttons use the theme color and theme-colored outline; unselected ones use the gray
     * text color and gray outline.
     */
    private void changeBtnStatus(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.theme_color));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left toolbar button has an action here, which closes this fragment.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }


    /**
     * Keeps the current temperature only if it lies in [16, 32], otherwise it sends 26; for
     * example, choosing a speed while off (0) sends 26, which also turns the unit on.
     */
    private void controlSpeed(int windSpeed) {
        int temp = NORMAL_TEMP;
        if (currentTemperature >= MIN_TEMP && currentTemperature <= MAX_TEMP) {
            temp = currentTemperature;
        }
        control(temp, currentMode, windSpeed);
    }

    /**
     * Same temperature rule as controlSpeed: with the temperature at 0, choosing cold sends 26
     * with mode 0 and the current speed.
     */
    private void controlMode(int mode) {
        int temp = NORMAL_TEMP;
        if (currentTemperature >= MIN_TEMP && currentTemperature <= MAX_TEMP) {
            temp = currentTemperature;
        }
        control(temp, mode, currentWindSpeed);
    }

    /**
     * 中央空调控制
     *
     * @param temp           温度  [16,32]，0 表示关闭
     * @param mode           模式 MODE_ ...
     * @param fanSpeedSmall  WIND_ ...
     */
    private void control(final int temp, final int mode, final int fanSpeedSmall) {
        // A net mode of 1 sends over the local area client; every other value goes through the
        // REST request.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            controlByArea(temp, mode, fanSpeedSmall);
        } else {
            controlByWan(temp, mode, fanSpeedSmall);
        }
    }

    private void controlByArea(final int temp, final int mode, final int fanSpeedSmall) {
        // When checkControllingMachine returns false, nothing is sent and no loading dialog is
        // shown.
        if (checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext());
            Equipment device = ControllingMachineHolder.getInstance().getEquipment();
            // The device id is parsed with Integer.parseInt, so it must hold a decimal int, or a
            // NumberFormatException is thrown; the triple is packed by the same helper that
            // onDestroyView uses.
            AreaNetClient.controlDevice(device.getAreaIP(), device.getDevice_num(), device.getDevice_pwd(), Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), DeviceControlUtil.appendCenterAirStatus(temp, mode, fanSpeedSmall), new ControlDeviceCallBack() {
                @Override
                public void onSuccess(int errCode) {
                    LoadingUtil.stopLoadingDialog();
                    // The dialog is closed before the state is committed, so the success toast
                    // appears after the loading dialog is gone.
                    controlSuccess(temp, mode, fanSpeedSmall);
                }

                @Override
                public void onFail(int errorCode, String errMsg) {
                    // On failure, the fields and buttons keep their last confirmed values, and
                    // only a message for the error code is shown.
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }

    private void controlByWan(final int temp, final int mode, final int fanSpeedSmall) {

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        int cmSwitch;

        // cmSwitch is 0 whenever the temperature is 0, whatever the mode and speed. Any other
        // temperature sends 1.
        if (temp == 0) {
            cmSwitch = 0;
        } else {
            cmSwitch = 1;
        }

        final MQTTAuthorInterceptor interceptor = new MQTTAuthorInterceptor();
        // Sends the switch flag, temperature, mode, speed and device id as parameters, with a
        // timeout parameter of 10; the loading dialog is handled by the builder, not by
        // LoadingUtil.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(interceptor)
                .exitPageAutoCancel(this)
                .url("https://iot.smarthome.example/v1/CtrlMachine/SetMideaCentralAir?num=" + equipment.getDevice_num())
                .param("cmSwitch", cmSwitch)
                .param("temperature", temp)
                .param("mode", mode)
                .param("speed", fanSpeedSmall)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result) {
                        controlSuccess(temp, mode, fanSpeedSmall);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On failure, the server's message is shown and the current fields stay
                        // unchanged.
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }


    /**
     * The only place where the current fields change after a send, so they always hold the last
     * values that a transport reported as applied.
     */
    private void controlSuccess(int control_temperature, int control_mode, int control_fanSpeedSmall) {
        currentTemperature = control_temperature;
        currentMode = control_mode;
        currentWindSpeed = control_fanSpeedSmall;
        showShort("控制成功");
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
        changeTempUI(currentTemperature);
    }


    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imv_off) {
                // A value of -1 (unknown) or 0 (off) counts as off and sends 26, while any
                // positive value sends 0 with the same mode and speed, which the WAN path turns
                // into cmSwitch 0.
                if (currentTemperature <= 0) {
                    //点亮
                    control(NORMAL_TEMP, currentMode, currentWindSpeed);
                } else {
                    //00000000
                    control(0, currentMode, currentWindSpeed);
                }
            } else if (v.getId() == R.id.btn_cold) {
                controlMode(MODE_COLD);
                //工作模式
            } else if (v.getId() == R.id.btn_hot) {
                controlMode(MODE_HOT);
            } else if (v.getId() == R.id.btn_autoMode) {
                controlMode(MODE_AUTO);
            } else if (v.getId() == R.id.btn_arefaction) {
                controlMode(MODE_arefaction);
            } else if (v.getId() == R.id.btn_wind) {
                controlMode(MODE_WIND);
            }
            //风速
            else if (v.getId() == R.id.btn_windAuto) {
                controlSpeed(WIND_AUTO);
            } else if (v.getId() == R.id.btn_windHeight) {
                controlSpeed(WIND_HEIGHT);
            } else if (v.getId() == R.id.btn_windMiddle) {
                controlSpeed(WIND_MIDDLE);
            } else if (v.getId() == R.id.btn_windLow) {
                controlSpeed(WIND_LOW);
            }
            // 温度
            else if (v.getId() == R.id.btn_temperatureAdd) {
                // At 32 nothing is sent; in range, 20 becomes 21, and from 0 or -1 it sends 26
                // rather than stepping up.
                if (currentTemperature < MAX_TEMP) {
                    int temp = NORMAL_TEMP;
                    if (currentTemperature >= MIN_TEMP && currentTemperature <= MAX_TEMP) {
                        temp = currentTemperature + 1;
                    }
                    control(temp, currentMode, currentWindSpeed);
                }
            } else if (v.getId() == R.id.btn_temperatureReduce) {
                // Stops at the lower bound: any value from 1 to 16 sends nothing, so 17 becomes 16
                // but 16 stays put.
                if (currentTemperature > 0 && currentTemperature <= MIN_TEMP) {
                    return;
                }
                // For 0, -1 or anything above 32, it sends 26 instead of stepping down; for
                // example, from off, pressing minus turns the unit on at 26.
                int temp = NORMAL_TEMP;
                if (currentTemperature >= MIN_TEMP && currentTemperature <= MAX_TEMP) {
                    temp = currentTemperature - 1;
                }
                control(temp, currentMode, currentWindSpeed);
            }


        }
    }

}
