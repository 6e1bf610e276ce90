/*
 * Controls the temperature and operating mode of one fan-coil unit through a cloud request. It
 * also keeps the last mode per account, machine and device in shared preferences, since the device
 * record supplies only a temperature. onBindView reads the device, binds the views and calls
 * getStatus, which takes the temperature from the device and the mode from the saved JSON. Every
 * button goes through control and then controlByWan, which picks one integer to send: 0 for off, a
 * mode code when only the mode changes, or otherwise the temperature. currentTemperature and
 * currentMode change only in controlSuccess; onDestroyView saves both and posts the device on the
 * event bus.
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
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * @desc    描述 ：中星风机盘管
 * </pre>
 */

public class ZhongXingWindControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private ImageView imv_power;                //电源按钮
    private TextView tv_temperature;            //显示当前的温度
    private TextView btn_temperatureAdd;     //增加温度按钮
    private TextView btn_temperatureReduce;  //降低温度按钮
    private TextView btn_cold;    //制冷
    private TextView btn_hot;    //制热
    private TextView btn_autoMode;    //自动
    private TextView btn_wind;    //送风

    private CustomToolBar toolBal;
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * The default of 0 means nothing is remembered. The value is kept only in memory, so it is
     * lost with this fragment, unlike the mode.
     */
    private int lastOffTemp;    //上一次关机之前的温度

    private final int MAX_TEMP = 30;    // 最高温度
    private final int MIN_TEMP = 16;    // 最低温度
    /**
     * NORMAL_TEMP equals MIN_TEMP here, so every reset from an out-of-range value lands on 16.
     */
    private final int NORMAL_TEMP = 16;    // 正常温度

    /**
     * These local mode codes are what gets stored and what selects a button. The values sent to
     * the server come from getWanModeParam instead.
     */
    private final int MODE_AUTO = 0;    // 自动模式
    private final int MODE_COLD = 1;    // 制冷模式
    private final int MODE_WIND = 2;    // 送风模式
    private final int MODE_HOT = 3;    // 制热模式
    private final int NORMAL_MODE = MODE_AUTO;    // 默认模式

    private int currentTemperature = -1;  //当前的温度
    /**
     * Starts as AUTO and is replaced by the saved mode in getStatus when one exists.
     */
    private int currentMode = NORMAL_MODE;  //当前的模式

    private Gson gson = new Gson();


    public static ZhongXingWindControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        ZhongXingWindControlFragment fragment = new ZhongXingWindControlFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 保存当前状态
        saveStatus();

        // 更新列表中的数据
        controlDevice.setCoreParamvalue(currentTemperature);
        // The posted device carries only the temperature; the mode survives only through
        // saveStatus.
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS, controlDevice));
    }

    /**
     * 本地保存当前状态
     */
    private void saveStatus() {
        // Nothing is saved when checkControllingMachine returns false, since the key needs the
        // held equipment.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            // 按照设备分别保存
            AirBean bean = new AirBean();
            // The temperature is stored too, but getStatus reads back only the mode and takes the
            // temperature from the device.
            bean.setTemp(currentTemperature);
            bean.setMode(currentMode);

            SharedPreUtils.setString(getSpKey(equipment, controlDevice), gson.toJson(bean));
        }
    }

    private String getSpKey(Equipment equipment, ControlDevice device) {
        // Builds account_deviceNum_deviceId_airStatus. For example, account "a", machine "7" and
        // device 3 give "a_7_3_airStatus", so each device and user keeps its own entry.
        return SessionCache.get().getAccount() + "_" +
                equipment.getDevice_num() + "_" +
                device.getId() + "_" +
                "airStatus";
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_wind_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View parentView) {
        setSwipeBackEnable(false);
        // Must run before initViews, which reads the device name for the title.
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
        btn_autoMode = (TextView) findView(R.id.btn_autoMode);
        btn_wind = (TextView) findView(R.id.btn_wind);
        toolBal.setTitle(controlDevice.getName());


    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_autoMode.setOnClickListener(myOnclickListener);
        btn_wind.setOnClickListener(myOnclickListener);
        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);

    }


    /**
     * 页面数据初始化
     */
    private void getStatus() {
        // If the check fails, the fields keep -1 and AUTO and the views keep their layout
        // defaults.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            // 读取设备的当前的状态
            currentTemperature = controlDevice.getCoreParamvalue();

            // 读取本地保存的模式
            String statusStr = SharedPreUtils.getString(getSpKey(equipment, controlDevice));
            // A missing or empty entry keeps NORMAL_MODE, which is AUTO.
            if (!TextUtils.isEmpty(statusStr)) {
                AirBean statusBean = gson.fromJson(statusStr, AirBean.class);
                currentMode = statusBean.getMode();
            }

            changePowerBtnStatus(currentTemperature > 0);
            changeTempUI(currentTemperature);
            changeModeUI(currentMode);
        }
    }

    /**
     * 更改开关按钮样式
     */
    private void changePowerBtnStatus(boolean isOn) {
        if (isOn) {
            imv_power.setImageResource(R.drawable.air_conditioning_power);
        } else {
            imv_power.setImageResource(R.drawable.socket_off);
        }
    }

    /**
     * 更改模式的选择
     */
    private void changeModeUI(int mode) {
        // Clears all four buttons first so at most one stays highlighted. A mode outside 0 to 3
        // leaves none highlighted.
        changeBtnStatus(btn_cold, false);
        changeBtnStatus(btn_hot, false);
        changeBtnStatus(btn_autoMode, false);
        changeBtnStatus(btn_wind, false);
        switch (mode) {
            case MODE_AUTO:
                changeBtnStatus(btn_autoMode, true);
                break;
            case MODE_COLD:
                changeBtnStatus(btn_cold, true);
                break;
            case MODE_WIND:
                changeBtnStatus(btn_wind, true);
                break;
            case MODE_HOT:
                changeBtnStatus(btn_hot, true);
                break;
        }

    }

    //更改温度
    private void changeTempUI(int temperature) {
        String temStr = "";
        // Same mapping as the floor page: -1 gives the escaped unknown text, 0 gives "OFF", and
        // any other value gives the number with the unit suffix.
        if (temperature != -1) {
            if (temperature != 0) {
                temStr = String.valueOf(temperature) + "\u2103";
            } else {
                temStr = "OFF";
            }
        } else {
            temStr = "\u672a\u77e5";

        }
        tv_temperature.setText(temStr);
    }

    /**
     * 更改模式button的样式
     */
    private void changeBtnStatus(TextView textView, boolean value) {
        // The selected button gets the theme color and outline; the others get the gray color and
        // outline.
        if (value) {
            textView.setTextColor(getResources().getColor(R.color.theme_color));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left toolbar button acts; the right button and the title icon do nothing.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }

    }


    /**
     * 设置不同的状态
     */
    private class KeyOnclickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            if (viewId == R.id.imv_off) {//开关
                // Power on always sends MODE_AUTO, whatever mode was saved. The test <= 0 treats
                // the unknown -1 as off.
                if (currentTemperature <= 0) { //处于关闭状态下
                    if (lastOffTemp == 0) {
                        control(NORMAL_TEMP, MODE_AUTO);    // 恢复正常状态
                    } else {
                        control(lastOffTemp, MODE_AUTO);    // 恢复上次的温度
                    }

                } else {//处于打开状态下
                    lastOffTemp = currentTemperature;
                    // Power off sends 0 for both temperature and mode, so a success also resets
                    // currentMode to AUTO.
                    control(0, 0);    // 设置为关机状态

                }


            } else if (viewId == R.id.btn_cold) {//冷
                controlMode(MODE_COLD);
            } else if (viewId == R.id.btn_hot) {//热
                controlMode(MODE_HOT);
            } else if (viewId == R.id.btn_autoMode) {//自动
                controlMode(MODE_AUTO);
            } else if (viewId == R.id.btn_wind) {//风
                controlMode(MODE_WIND);
            } else if (viewId == R.id.btn_temperatureAdd) {//温度 +
                int newTemp = currentTemperature;
                // Worked cases: 29 sends 30, and 30 sends nothing. The unknown -1 resets to 16 and
                // is sent, while off (0) also resets to 16 but controlTemp then stops it.
                if (newTemp < MAX_TEMP) {
                    if (newTemp < MIN_TEMP || newTemp > MAX_TEMP) {
                        newTemp = NORMAL_TEMP;
                    } else {
                        newTemp = newTemp + 1;
                    }
                    controlTemp(newTemp);

                }

            } else if (viewId == R.id.btn_temperatureReduce) {//温度 -
                int newTemp2 = currentTemperature;
                // Worked cases: 17 sends 16, and 16 sends nothing. The unknown -1 resets to 16 and
                // is sent, while off (0) is stopped by controlTemp.
                if (newTemp2 <= 0 || newTemp2 > MIN_TEMP) {
                    if (newTemp2 < MIN_TEMP || newTemp2 > MAX_TEMP) {
                        newTemp2 = NORMAL_TEMP;
                    } else {
                        newTemp2 = newTemp2 - 1;
                    }
                    controlTemp(newTemp2);
                }
            }
        }
    }

    /**
     * 控制温度
     */
    private void controlTemp(int temp) {
        // Blocks only an exact 0; the unknown -1 is let through so the user can still set a
        // temperature.
        if (currentTemperature == 0) {
            showShort("请先开机");
            return;
        }

        // Keeps the current mode, so controlByWan sends the temperature.
        control(temp, currentMode);

    }

    /**
     * 控制模式
     */
    private void controlMode(int mode) {
        int targetTemperature = currentTemperature;

        if (targetTemperature == 0) {
            showShort("请先开机");
            return;
        }

        // An out-of-range value, including -1, becomes 16, so a mode change from the unknown state
        // also sets 16. An in-range value such as 22 is kept.
        targetTemperature = (targetTemperature < MIN_TEMP || targetTemperature > MAX_TEMP) ? MIN_TEMP : targetTemperature;
        control(targetTemperature, mode);

    }


    private void control(int temperature, int mode) {
        controlByWan(temperature, mode);

    }

    /**
     * 云端控制
     */
    private void controlByWan(final int newTemperature, final int newMode) {
        // Worked cases with the current state 22 and AUTO: (0, any mode) sends 0. (22, COLD) sends
        // getWanModeParam(COLD), which is 4. (23, AUTO) sends 23. From -1, a mode click arrives as
        // 16, which is not -1, so the temperature is sent instead of a mode code.
        int param = newTemperature;
        if (newTemperature == 0) {
            param = 0;
        } else if (newTemperature == currentTemperature && newMode != currentMode) {
            // 温度不变时下发模式参数
            param = getWanModeParam(newMode);
        } else if (newTemperature != currentTemperature || newMode != currentMode) {
            param = newTemperature;
        }

        // Same request shape as the floor page: the machine's device number is in the query, and
        // the body holds the chosen integer, the device id and a timeout of 10.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetZTEFanCoil?num=" + equipment.getDevice_num())
                .param("zteFanCoil", param)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Both captured values become the state on success, even when the integer
                        // sent was a mode code.
                        controlSuccess(newTemperature, newMode);
                    }

                    @Override
                    public void onFail(String errorCode, String errorDesc) {
                        // On failure only the message is shown, and state, UI and the saved mode
                        // stay unchanged.
                        showShort(errorDesc);
                    }
                })
                .build()
                .post();
    }

    /**
     * Maps the local codes AUTO 0, COLD 1, WIND 2 and HOT 3 to the values 2, 4, 3 and 5 that are
     * sent. Any other input falls back to the same value as AUTO.
     */
    private int getWanModeParam(int mode) {
        int wanMode = MODE_AUTO;
        switch (mode) {
            case MODE_AUTO:
                wanMode = 2;
                break;
            case MODE_COLD:
                wanMode = 4;
                break;
            case MODE_WIND:
                wanMode = 3;
                break;
            case MODE_HOT:
                wanMode = 5;
                break;
            default:
                wanMode = 2;
                break;
        }

        return wanMode;
    }

    private void controlSuccess(int newTemperature, int newMode) {
        // These fields are what saveStatus and onDestroyView later persist and post, so they must
        // only change here.
        currentTemperature = newTemperature;
        currentMode = newMode;
        showShort("\u63a7\u5236\u6210\u529f");
        // After a success the value is 0 or within 16 to 30, so != 0 is enough to pick the icon.
        changePowerBtnStatus(currentTemperature != 0);
        changeModeUI(newMode);
        changeTempUI(newTemperature);


    }

}
