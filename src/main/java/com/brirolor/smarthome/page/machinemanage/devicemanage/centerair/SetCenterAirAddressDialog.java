/*
 * Reads an extension address and a main address as shorts and sends both, with the device ID, to
 * AreaNetClient.setCenterAirAddress, using the controlling equipment's IP, number and password.
 * The dialog closes only on success; a server failure or a parse error shows a toast and leaves it
 * open.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.centerair;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

public class SetCenterAirAddressDialog extends CommonDialog {

    private EditText edt_extensionAddress;
    private EditText edt_mainAddress;

    /**
     * Device whose address is set, fixed when the edit dialog's address button builds this dialog.
     */
    private final int DEVICE_ID;

    public SetCenterAirAddressDialog(Context context, int devId) {
        super(context);
        this.DEVICE_ID=devId;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_address_edit;
    }

    @Override
    protected void initViews(View root) {
        edt_extensionAddress= (EditText) root.findViewById(R.id.edt_extensionAddress);
        edt_mainAddress= (EditText) root.findViewById(R.id.edt_mainAddress);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCenterAirCount();
            }
        });
    }

    /**
     * Both fields must parse as shorts (-32768 to 32767) before any request is made. An empty
     * field or a value such as 40000 throws NumberFormatException, which is caught below with a
     * format toast and no loading dialog. The loading dialog starts only after both parses
     * succeed, so each callback is the one that stops it.
     */
    private void editCenterAirCount(){
        try {
            Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
            short extensionAddr= Short.parseShort(edt_extensionAddress.getText().toString());
            short mainAddr= Short.parseShort(edt_mainAddress.getText().toString());
            LoadingUtil.showLoadingDialog(getContext(),false);
            AreaNetClient.setCenterAirAddress(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), DEVICE_ID, extensionAddr, mainAddr, new SetCenterAirAddressCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    Toast.makeText(CONTEXT, "设置成功", Toast.LENGTH_SHORT).show();
                    cancel();
                }

                @Override
                public void onFail(int errorCode, String s) {
                    // The dialog stays open on failure so the addresses can be changed and sent
                    // again.
                    LoadingUtil.stopLoadingDialog();
                    Toast.makeText(CONTEXT, s, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NumberFormatException e) {
            Toast.makeText(CONTEXT, "地址格式错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected String setTitle() {
        return "设置地址";
    }
}
