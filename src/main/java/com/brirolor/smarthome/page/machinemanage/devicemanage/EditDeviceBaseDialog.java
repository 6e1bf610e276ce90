/*
 * Base class for device edit dialogs. It holds the device being edited and the optional result
 * callback, and provides the delete request shared by subclasses, which show the loading dialog,
 * close and notify on success, or show an error on failure.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

public abstract class EditDeviceBaseDialog extends CommonDialog {

    /**
     * Subclasses read this object and update it in place after successful edits, so the caller's
     * instance reflects the changes.
     */
    protected final Device DEVICE;
    protected final EditDeviceCallBack CALLBACK;

    public EditDeviceBaseDialog(Context context, Device device, EditDeviceCallBack callBack) {
        super(context);
        CALLBACK = callBack;
        DEVICE = device;
    }

    /**
     * onEdited is called after a successful edit and onDeleted after a successful delete. The
     * dialog is already cancelled at that point.
     */
    public interface EditDeviceCallBack {
        void onEdited();

        void onDeleted();
    }

    protected void deleteDevice() {
        if (!checkControllingEquipment()) {
            return;
        }
        // The loading dialog is stopped on both success and failure.
        LoadingUtil.showLoadingDialog(CONTEXT, false);
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.deleteDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), DEVICE, new DeleteDeviceCallBack() {

            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // The dialog is closed before onDeleted runs. A failure keeps it open and shows
                // the message for the error code.
                cancel();
                if (CALLBACK != null) {
                    CALLBACK.onDeleted();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, "删除失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
            }

        });
    }

}
