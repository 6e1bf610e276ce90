/*
 * Adds a LAN host by hand: name, number and address are required, and the host is probed with
 * searchDeviceAndRoom using the typed address, number and password. Only when the host answers is
 * it cached through MachineCacheUtil, the dialog closed and the list page told to reload and
 * broadcast. On failure a toast gives the error and the dialog stays open with the values entered,
 * so they can be corrected.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.welmelor.common.entity.Equipment;

import java.util.List;

/**
 * 添加主机: name, number, LAN address and password of a host. It is kept on this phone once it
 * answers at that address.
 */
public class AddMachineDialog extends CommonDialog {

    /**
     * The list page that reloads and broadcasts after a successful add.
     */
    private final MachineListFragment page;
    private EditText edt_name, edt_num, edt_ip, edt_pwd;

    public AddMachineDialog(Context context, MachineListFragment page) {
        super(context);
        this.page = page;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_machine_add;
    }

    @Override
    protected String setTitle() {
        return "添加主机";
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_num = (EditText) rootView.findViewById(R.id.edt_num);
        edt_ip = (EditText) rootView.findViewById(R.id.edt_ip);
        edt_pwd = (EditText) rootView.findViewById(R.id.edt_pwd);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMachine();
            }
        });
    }

    private void addMachine() {
        final Equipment machine = new Equipment();
        machine.setDevice_name(edt_name.getText().toString().trim());
        machine.setDevice_num(edt_num.getText().toString().trim());
        machine.setAreaIP(edt_ip.getText().toString().trim());
        // The password is kept as typed, without trimming, and may be empty.
        machine.setDevice_pwd(edt_pwd.getText().toString());
        // Only name, number and address are checked for emptiness; the password is not.
        if (machine.getDevice_name().isEmpty() || machine.getDevice_num().isEmpty() || machine.getAreaIP().isEmpty()) {
            Toast.makeText(CONTEXT, "请填写主机名称、编号和局域网地址", Toast.LENGTH_SHORT).show();
            return;
        }
        AVLoadingUtil.showLoading(CONTEXT, false);
        // The returned devices and rooms are not used; the query only proves that the host answers
        // at this address with these credentials.
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(List<Device> devices, List<Room> rooms) {
                AVLoadingUtil.stopLoading();
                // The host is cached before the page reloads, so the reload in machineListChanged
                // already finds it among the added hosts.
                MachineCacheUtil.addMachine(machine);
                cancel();
                page.machineListChanged();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The dialog is not cancelled here, so the user can change the entries and confirm
                // again.
                AVLoadingUtil.stopLoading();
                Toast.makeText(CONTEXT, "主机无应答：" + SmartHomeAreaUtil.getErrMsg(errorCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
