/*
 * Drives an infrared air conditioner remote: the device to control arrives as a fragment argument,
 * the last saved temperature and mode are restored, then the keys already learned for the
 * controlling machine are fetched over the local network or the remote API. That key list colours
 * the buttons and also gates every remote key press; presses become infrared key codes sent
 * through controlInfrared. Temperature and mode live in two fields that are written to shared
 * preferences, packed into one integer, when the view is destroyed.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class InfraredAirControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    /**
     * Temperature jumped to when plus or minus is pressed while the state is unknown (-1) or off
     * (0).
     */
    private static final int NORMAL_TEMP = 25;
    private CustomToolBar toolBal;
    private TextView tv_temperature, btn_temperatureAdd, btn_temperatureReduce,
            btn_A, btn_B, btn_cold, btn_hot, btn_windFlap, btn_windSpeed;
    /**
     * Only two modes exist; any mode other than MODE_COLD is treated as heating when buttons are
     * coloured and key codes are computed.
     */
    private final int MODE_COLD = 0x01, MODE_HOT = 0x02;
    private int currentMode = MODE_COLD;
    /**
     * -1 means unknown and 0 means switched off; any other value is the displayed temperature in
     * degrees, with heating versus cooling kept separately in currentMode.
     */
    private int currentTemperature = -1;


    @Override
    public void onDestroyView() {
        // Runs before the base teardown so the state the user left is persisted each time the view
        // goes away.
        saveStatus();
        super.onDestroyView();
    }

    /**
     * The device is stored as a Serializable under "controlDevice", the same key onBindView reads
     * it back from.
     */
    public static InfraredAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        InfraredAirControlFragment fragment = new InfraredAirControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        setSwipeBackEnable(false);
        // The device must be set before initViews, which uses its name as the toolbar title.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        //展示设备上次用户保存的操作状态
        getLastStatus();
        searchData();
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        btn_temperatureAdd = (TextView) findView(R.id.btn_temperatureAdd);
        btn_temperatureReduce = (TextView) findView(R.id.btn_temperatureReduce);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        btn_windFlap = (TextView) findView(R.id.btn_windFlap);
        btn_windSpeed = (TextView) findView(R.id.btn_windSpeed);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_windFlap.setOnClickListener(myOnclickListener);
        btn_windSpeed.setOnClickListener(myOnclickListener);
        btn_temperatureAdd.setOnClickListener(myOnclickListener);
        btn_temperatureReduce.setOnClickListener(myOnclickListener);
    }

    //展示设备上次用户保存的操作状态
    private void getLastStatus() {
        // Saved value decoding mirrors saveStatus: 31..45 is a heating temperature plus 15 (40
        // becomes 25 °C heating) and 16..30 is a cooling temperature. Any other value is kept
        // as-is with the current mode unchanged.
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        currentTemperature = SharedPreUtils.getInt(getSpKey(machine), -1);
        if (currentTemperature > 30 && currentTemperature < 46) {
            currentTemperature -= 15;
            currentMode = MODE_HOT;
        } else if (currentTemperature > 15 && currentTemperature < 31) {
            currentMode = MODE_COLD;
        }
        // -1 is also what a missing key yields, so a device never saved shows as unknown.
        if (currentTemperature == -1) {
            tv_temperature.setText("未知");
        } else if (currentTemperature == 0) {
            tv_temperature.setText("OFF");
        } else {
            tv_temperature.setText(currentTemperature + "℃");
        }
    }

    /**
     * 保存当前设备的操作状态
     */
    private void saveStatus() {
        // Heating temperatures are shifted up by 15 so one integer holds both mode and degrees,
        // e.g. heating at 22 is stored as 37. Off (0) and unknown (-1) are stored unshifted.
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        int temp = currentTemperature;
        if (currentMode == MODE_HOT && temp > 0) {
            temp += 15;
        }
        SharedPreUtils.setInt(getSpKey(machine), temp);
    }

    /**
     * The key combines the account and the device number, so each account keeps its own status per
     * device.
     */
    private String getSpKey(Equipment machine) {
        return SessionCache.get().getAccount() + "_" + machine.getDevice_num() + "_airStatus";
    }


    private void searchData() {
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // Net mode 1 queries the machine directly on the local network. Otherwise older machines
        // get only a prompt to join the local network and no search is made, while newer ones go
        // through the remote API.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            searchDataByArea();
        } else {
            if(MachineUtil.isOldMachine(machine)){
                showShort("请连接局域网");
            }else{
                searchDataByWan();
            }
        }
    }

    private void searchDataByArea() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The LAN query needs the machine's address, number and password; success is ignored once
        // the fragment is no longer alive, while failure closes the page through searchFail.
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(),
                equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
                    @Override
                    public void onSuccess(List<Integer> keyList) {
                        if (isAlive()) {
                            mLearnedKeyList = keyList;
                            refreshAllKeyStatus();
                            LoadingUtil.stopLoadingDialog();
                        }
                    }

                    @Override
                    public void onFail(int reason, String errorMessage) {
                        searchFail(SmartHomeAreaUtil.getErrMsg(reason));
                    }
                });
    }

    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The request is tied to this page so it is cancelled on exit, and it sends the account,
        // machine number, the controlled device's id and its type.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfAirKey")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> smartKeyList) {
                        // Only entries flagged as learned are kept, as plain key numbers. An empty
                        // or missing reply leaves the previous key list untouched and just shows a
                        // message.
                        if (!ObjectUtils.isEmpty(smartKeyList)) {
                            mLearnedKeyList = new ArrayList<Integer>();
                            for (SmartKey smartKey : smartKeyList) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                }).build()
                .post();
    }

    //刷新所有按键的状态
    private void refreshAllKeyStatus() {
        // Cooling and heating buttons reflect the current mode, and the temperature buttons are
        // always shown as usable. A, B, wind speed and flap start greyed out and are highlighted
        // only if their key appears in the learned list.
        if (!isAlive()) return;
        if (currentMode == MODE_COLD) {
            changeBtnStatus(btn_cold, true);
            changeBtnStatus(btn_hot, false);
        } else {
            changeBtnStatus(btn_cold, false);
            changeBtnStatus(btn_hot, true);
        }
        changeBtnStatus(btn_windSpeed, false);
        changeBtnStatus(btn_windFlap, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_temperatureAdd, true);
        changeBtnStatus(btn_temperatureReduce, true);
        if (ObjectUtils.isEmpty(mLearnedKeyList)) return;
        for (Integer key : mLearnedKeyList) {
            if (key == InfraredKey.AIR_A.getKey()) {
                changeBtnStatus(btn_A, true);
            } else if (key == InfraredKey.AIR_B.getKey()) {
                changeBtnStatus(btn_B, true);
            } else if (key == InfraredKey.AIR_WIND_SPEED.getKey()) {
                changeBtnStatus(btn_windSpeed, true);
            } else if (key == InfraredKey.AIR_WIND_SWEPT.getKey()) {
                changeBtnStatus(btn_windFlap, true);
            }
        }
    }

    /**
     * True selects the theme-colour text and outline, false the greyed "not learned" look.
     */
    private void changeBtnStatus(TextView textView, boolean isLearned) {
        if (isLearned) {
            textView.setTextColor(getResources().getColor(R.color.theme_color));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    /**
     * Any search failure stops the loading dialog, shows the reason and leaves this page.
     */
    private void searchFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        showShort(errMsg);
        pop();
    }

    @Override
    public void onClick(View v) {
        // Only the left toolbar button acts here, closing the page; the other toolbar views reach
        // this method but do nothing.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }


    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The key list is filled by the search, so until a search succeeds every button press
            // only asks the user to wait.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int id = v.getId();
            if (id == R.id.imv_off) {
                // Off is recorded as temperature 0, which saveStatus stores and getLastStatus
                // shows as "OFF".
                currentTemperature = 0;
                tv_temperature.setText("OFF");
                controlInfrared(InfraredKey.AIR_CLOSE.getKey());
            } else if (id == R.id.btn_A) {
                controlInfrared(InfraredKey.AIR_A.getKey());
            } else if (id == R.id.btn_B) {
                controlInfrared(InfraredKey.AIR_B.getKey());
            } else if (id == R.id.btn_windFlap) {
                controlInfrared(InfraredKey.AIR_WIND_SWEPT.getKey());
            } else if (id == R.id.btn_windSpeed) {
                controlInfrared(InfraredKey.AIR_WIND_SPEED.getKey());
            } else if (id == R.id.btn_cold) {
                // Changing mode only recolours the buttons and sends nothing; the new mode takes
                // effect with the next temperature press.
                currentMode = MODE_COLD;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_hot) {
                currentMode = MODE_HOT;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_temperatureAdd) {
                // 30 is the ceiling; from unknown or off the first press jumps to 25 instead of
                // adding one.
                if (currentTemperature >= 30) return;
                if (currentTemperature <= 0) {
                    currentTemperature = NORMAL_TEMP;
                } else {
                    currentTemperature++;
                }
                // Key codes are laid out in two bands: cooling at 25 gives key 11, heating at 25
                // gives key 26, so 16..30 maps to 2..16 when cooling and 17..31 when heating.
                int keyVal = currentMode == MODE_COLD ?
                        currentTemperature - 14 : currentTemperature + 1;//制冷温度区间：[16-30],有效按键[2-16],制热温度区间[16-30],有效按键[17-31]
                tv_temperature.setText(currentTemperature + "℃");
                controlInfrared(keyVal);
            } else if (id == R.id.btn_temperatureReduce) {
                // 16 is the floor, so the press is ignored at 16; from unknown or off it jumps to
                // 25, otherwise it lowers by one, e.g. 17 heating becomes 16 and sends key 17.
                if (currentTemperature <= 0 || currentTemperature > 16) {
                    if (currentTemperature <= 0) {
                        currentTemperature = NORMAL_TEMP;
                    } else {
                        currentTemperature--;
                    }
                    int keyVal2 = currentMode == MODE_COLD ?
                            currentTemperature - 14 : currentTemperature + 1;
                    tv_temperature.setText(currentTemperature + "℃");
                    controlInfrared(keyVal2);
                }
            }
        }
    }
}
