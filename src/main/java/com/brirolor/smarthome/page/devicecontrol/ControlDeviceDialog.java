/*
 * Shows a function device's keys as a list in a dialog and sends the tapped key to the device.
 * control picks the route. If the controlling host's dtid is not 3 and the app is in LAN mode, it
 * calls AreaNetClient with the host's address and credentials; otherwise it posts the device's
 * control parameters to the device's control URL. Success goes to controlSuccess, which stores the
 * status on the device, closes the dialog and notifies the callback. Failure goes to controlFail,
 * which shows a toast while the dialog is alive.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能设备控制: the keys of a function device (e.g. a fresh-air unit); a tap sends that key, on the
 * LAN to the host or else through the device's control URL, and closes the dialog on success.
 */
public class ControlDeviceDialog extends CommonDialog {

    public interface ControlDeviceCallBack {
        void onControlSuccess();
    }

    private final ControlDevice device;
    /**
     * The list rows follow this array's order, so a tapped position indexes it directly.
     */
    private final IKeyAndName[] keys;
    private final ControlDeviceCallBack callBack;
    private ListView lv_select;

    public ControlDeviceDialog(Context context, ControlDevice device, IKeyAndName[] keys, ControlDeviceCallBack callBack) {
        super(context);
        this.device = device;
        this.keys = keys;
        this.callBack = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_listview;
    }

    @Override
    protected String setTitle() {
        return device.getName();
    }

    @Override
    protected void initViews(View rootView) {
        lv_select = (ListView) rootView.findViewById(R.id.lv_select);
        List<String> names = new ArrayList<>();
        // Names are added in array order, so list row n shows keys[n].
        for (IKeyAndName key : keys) names.add(key.getName());
        lv_select.setAdapter(new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, names));
    }

    @Override
    protected void initListeners(View rootView) {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                control(keys[position].getKey());
            }
        });
    }

    private void control(int key) {
        // Returns without sending when checkControllingEquipment fails, so the host lookup below
        // runs only after that check.
        if (!checkControllingEquipment()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (machine.getDtid() != 3 && SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            AVLoadingUtil.showLoading(CONTEXT, false);
            // Integer.parseInt throws on a device id that is not a decimal number, so this route
            // needs ids such as "12".
            AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(),
                    Integer.parseInt(device.getId()), device.getUnitCode(), key,
                    new com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack() {
                        @Override
                        public void onSuccess(int status) {
                            AVLoadingUtil.stopLoading();
                            // On this route the status stored is the one the host reports back.
                            controlSuccess(status);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            AVLoadingUtil.stopLoading();
                            controlFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
        } else if (TextUtils.isEmpty(device.getControl_url())) {
            // Neither the LAN route nor a control URL is available, so there is nothing to post to
            // and only a toast is shown.
            controlFail("控制失败，请刷新重试");
        } else {
            // The cloud reply carries no status, so the key code that was sent is what gets stored
            // as the switch state.
            final int status = key;
            RestClient.builder()
                    .loading(CONTEXT, false)
                    .url(device.getControl_url())
                    .isUsePublicParams(false)
                    .params(DeviceControlUtil.getControlParams(machine, device, key))
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            controlSuccess(status);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            controlFail(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    private void controlSuccess(int status) {
        // A reply can arrive after the dialog is gone; then the device is not changed and nothing
        // is dismissed.
        if (!isAlive()) return;
        device.setSwitchState(status);
        // The device state is set before the callback fires, so a page that refreshes on
        // onControlSuccess already shows the new state.
        cancel();
        if (callBack != null) callBack.onControlSuccess();
    }

    private void controlFail(String msg) {
        if (isAlive()) Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }
}
