/*
 * Shows and sets the target temperature of one floor-heating device through a cloud request.
 * onBindView reads the device from the arguments, binds the views and seeds currentTemperature
 * from the device's core parameter. The power, plus and minus buttons each work out a new value
 * and call control, which posts it. Only the success callback writes currentTemperature and
 * redraws the screen. A value of 0 means off and -1 means unknown; when the view is destroyed, the
 * last confirmed value is written back into the device and posted on the event bus so the list can
 * refresh that device.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * @desc    描述 ：中星地暖
 * </pre>
 */

public class ZhongXingFloorControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private ImageView imv_power;                //电源按钮
    private TextView tv_temperature;            //显示当前的温度
    private TextView btn_temperatureAdd;     //增加温度按钮
    private TextView btn_temperatureReduce;  //降低温度按钮
    private CustomToolBar toolBal;
    /**
     * Handles the power and temperature buttons, while the fragment's own onClick handles the
     * toolbar buttons.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();


    private final int MAX_TEMP = 32;    // 最高温度
    private final int MIN_TEMP = 16;    // 最低温度
    private final int NORMAL_TEMP = 30;    // 正常温度

    /**
     * Holds -1 until getStatus runs, 0 for off, or the set temperature. After getStatus, only
     * controlSuccess changes it, so it holds the last value the server accepted.
     */
    private int currentTemperature = -1;  //当前的温度

    /**
     * The default of 0 means no temperature has been remembered. It lives only as long as this
     * fragment, so a new page always powers on at NORMAL_TEMP.
     */
    private int lastOffTemp;    //上一次关机之前的温度；在下次重新开机时恢复

    /**
     * The "controlDevice" key must match the one onBindView reads back.
     */
    public static ZhongXingFloorControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        ZhongXingFloorControlFragment fragment = new ZhongXingFloorControlFragment();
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
        // 更新列表中的数据
        controlDevice.setCoreParamvalue(currentTemperature);
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_REFRESH_ONE_DEVICE_STATUS, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_floor_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View parentView) {
        setSwipeBackEnable(false);
        // Must run before initViews, which sets the toolbar title from controlDevice.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        // Runs last because it writes into the views that initViews looks up.
        getStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        btn_temperatureAdd = (TextView) findView(R.id.btn_temperatureAdd);
        btn_temperatureReduce = (TextView) findView(R.id.btn_temperatureReduce);
        toolBal.setTitle(controlDevice.getName());


    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);

    }


    /**
     * 页面数据初始化
     */
    private void getStatus() {

        // No request is made here, so the screen starts from the value cached in the device
        // object.
        currentTemperature = controlDevice.getCoreParamvalue();
        // Both 0 and the unknown -1 draw the off icon.
        changePowerBtnStatus(currentTemperature > 0);
        changeTempUI(currentTemperature);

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


    //更改温度
    private void changeTempUI(int temperature) {
        String temStr = "";
        // The value -1 shows the escaped unknown text and 0 shows "OFF". Any other value shows the
        // number with the unit suffix, so 25 shows "25" followed by that suffix.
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

    @Override
    public void onClick(View v) {
        // Only the left toolbar button acts; clicks on the right button and the title icon fall
        // through and do nothing.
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
                // Uses <= 0 so the unknown state -1 is treated as off and powering on sends a real
                // temperature.
                if (currentTemperature <= 0) { //处于关闭状态下
                    if (lastOffTemp == 0) {
                        control(getNormalTemp());
                    } else {
                        control(lastOffTemp);
                    }
                } else {//处于打开状态下
                    // Remembers the temperature before sending 0. This is recorded even if the off
                    // request later fails.
                    lastOffTemp = currentTemperature;
                    control(0);

                }
            } else if (viewId == R.id.btn_temperatureAdd) {//温度 +
                int newTemp = currentTemperature;
                // Worked cases: 31 sends 32, and 32 sends nothing. Off (0) or unknown (-1) is
                // below MIN_TEMP, so it jumps to NORMAL_TEMP, which is 30, instead of stepping by
                // one.
                if (newTemp < getMaxTemp()) {
                    if (newTemp < getMinTemp() || newTemp > getMaxTemp()) {
                        newTemp = getNormalTemp();
                    } else {
                        newTemp = newTemp + 1;
                    }
                    controlTemp(newTemp);

                }

            } else if (viewId == R.id.btn_temperatureReduce) {//温度 -
                int newTemp2 = currentTemperature;
                // Worked cases: 17 sends 16, and 16 sends nothing. Off (0) or unknown (-1) passes
                // the first test and is reset to 30, so pressing minus while off turns the heating
                // on at 30.
                if (newTemp2 <= 0 || newTemp2 > getMinTemp()) {
                    if (newTemp2 < getMinTemp() || newTemp2 > getMaxTemp()) {
                        newTemp2 = getNormalTemp();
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
        // Unlike the fan-coil page, there is no powered-off check here, which is why the plus and
        // minus buttons can switch the device on.
        control(temp);

    }


    private void control(int temp) {


        // Every change, including power off as 0, goes through the cloud request.
        controlByWan(temp);

    }

    /**
     * 云端控制
     */
    private void controlByWan(final int temp) {
        // The device number of the machine held by ControllingMachineHolder goes into the query
        // string. The body carries the temperature, the device id and a timeout of 10.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetZTEGroundHeating?num=" + equipment.getDevice_num())
                .param("zteGroundHeating", temp)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // temp is captured as final so the callback reports the value that was
                        // sent. On failure only the error text is shown, and state and UI stay as
                        // they were.
                        controlSuccess(temp);
                    }

                    @Override
                    public void onFail(String errorCode, String errorDesc) {
                        showShort(errorDesc);
                    }
                })
                .build()
                .post();
    }


    private void controlSuccess(int temp) {
        currentTemperature = temp;
        showShort("\u63a7\u5236\u6210\u529f");
        // Uses != 0 rather than > 0 because after a success the value is 0 or within 16 to 32,
        // never -1.
        changePowerBtnStatus(currentTemperature != 0);
        changeTempUI(temp);


    }

    /**
     * Together with the two getters below, this fixes the stepping range at 16 to 32, with 30 used
     * as the reset value.
     */
    private int getMaxTemp() {
        return MAX_TEMP;
    }

    private int getMinTemp() {
        return MIN_TEMP;
    }

    private int getNormalTemp() {
        return NORMAL_TEMP;
    }
}
