package com.brirolor.smarthome.page.machinemanage.devicemanage;

import com.brirolor.code.ui.dialog.TipDialog;

/**
 * The page that lists a host's devices for editing; its dialogs ask it to confirm things.
 */
public interface IDeviceListPage {
    void showTipDialog(String tip, boolean showCancel, TipDialog.TipClickCallBack callBack);
}
