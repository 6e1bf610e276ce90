/*
 * Edits an ordinary device's name and room. For double-set device types on machines that are not
 * old, it also lets the user link the device to another double-set device or clear that link.
 * Confirm always sends the base edit first, and only after it succeeds is the optional doubleSet
 * request sent. The edit finishes through editSuccess even if that second request fails. The link
 * spinner holds two fixed entries, "no action" and "cancel", followed by the candidate devices.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceDialog extends EditDeviceBaseDialog {

    private final List<Room> ROOM_LIST;
    /**
     * The source of link candidates. Only double-set devices other than the one being edited are
     * offered.
     */
    private final List<Device> DEVICE_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;

    private EditText edt_deviceName; // 设备名称
    private Spinner spinner_room;   // 房间
    private ViewGroup vg_doubleSet; // 双联设备设置
    private Spinner spinner_doubleSet;
    /**
     * Built only for double-set types and kept parallel to the spinner: spinner position p maps to
     * index p - 2.
     */
    private List<Device> doubleSetDeviceList;

    public EditDeviceDialog(Context context, IDeviceListPage deviceListPage, Device device, List<Room> roomList, List<Device> deviceList, EditDeviceCallBack callBack) {
        super(context, device, callBack);
        ROOM_LIST = roomList;
        DEVICE_LIST = deviceList;
        DEVICE_LIST_PAGE = deviceListPage;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_device_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = (EditText) rootView.findViewById(R.id.edt_deviceName);
        spinner_room = (Spinner) rootView.findViewById(R.id.spinner_room);
        spinner_doubleSet = (Spinner) rootView.findViewById(R.id.spinner_doubleSet);
        vg_doubleSet = (ViewGroup) rootView.findViewById(R.id.vg_doubleSet);

        edt_deviceName.setText(DEVICE.getName());
        edt_deviceName.setSelection(DEVICE.getName().length());
        boolean isDoubleSetDevice = DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType());
        ControllingMachineHolder holder = ControllingMachineHolder.getInstance();
        boolean isOldVersion = MachineUtil.isOldMachine(holder.getEquipment());
        // The link spinner is still filled for double-set types even when hidden. The success path
        // checks the same conditions again, so a hidden choice is never sent.
        if (!isDoubleSetDevice || isOldVersion) {
            // 老版本主机不支持双联设置
            vg_doubleSet.setVisibility(View.GONE);
        }
        initSpinner();
    }

    private void initSpinner() {
        List<String> stringList = new ArrayList<>();
        int roomPosition = 0;
        int roomSize = ROOM_LIST.size();
        for (int i = 0; i < roomSize; ++i) {
            Room room = ROOM_LIST.get(i);
            stringList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID()) {
                roomPosition = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, stringList);
        spinner_room.setAdapter(adapter);
        spinner_room.setSelection(roomPosition);
        // Other device types leave spinner_doubleSet without an adapter. In that case the success
        // path never reads doubleSetDeviceList because the type test fails first.
        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())) {
            doubleSetDeviceList = new ArrayList<>();
            List<String> strings = new ArrayList<>();
            // These two entries occupy positions 0 and 1, which is why candidate positions start
            // at 2.
            strings.add("不操作");
            strings.add("取消双联设置");
            for (int i = 0; i < DEVICE_LIST.size(); i++) {
                Device device = DEVICE_LIST.get(i);
                // 非双联开关设备不在可选列表中
                if (!DeviceTypeUtil.isDoubleSetDevice(device.getDevType())) {
                    continue;
                }
                // 自己不能选择自己
                if (device.getDevID() == DEVICE.getDevID()) {
                    continue;
                }
                // Added in the same order as the names, so list index and spinner position stay
                // offset by exactly 2.
                doubleSetDeviceList.add(device);
                strings.add(device.getName());
            }
            ArrayAdapter<String> doubleSetAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, strings);
            spinner_doubleSet.setAdapter(doubleSetAdapter);
            // Defaults to "no action", so confirming without touching the spinner sends no
            // doubleSet request.
            spinner_doubleSet.setSelection(0);
        }
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_PAGE.showTipDialog("确定删除设备？", true, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteDevice();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkForm()) {
                    return;
                }
                // Unlike the alarm dialog, this sends the base edit even when nothing changed.
                editDevice();
            }
        });
    }

    /**
     * 检查填写的表单
     */
    private boolean checkForm() {
        String deviceName = edt_deviceName.getText().toString().trim();
        if (deviceName.equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 编辑设备
     */
    private void editDevice() {
        if (!checkControllingEquipment()) {
            return;
        }
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int roomIndex = spinner_room.getSelectedItemPosition();
        // The room ID is narrowed to short and passed on to editSuccess.
        final short roomId = (short) ROOM_LIST.get(roomIndex).getRoomID();  // 房间ID
        final String deviceName = edt_deviceName.getText().toString();   // 设备名称
        Device device = new Device();
        device.setDevID(DEVICE.getDevID());
        device.setUnitCode(DEVICE.getUnitCode());
        device.setDevType(DEVICE.getDevType());
        device.setName(deviceName);
        device.setRoomID(roomId);
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.editDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {

            @Override
            public void onSuccess() {
                // The selection is read when the server answers, so it reflects the spinner at
                // that moment.
                int doubleSetPosition = spinner_doubleSet.getSelectedItemPosition();
                boolean isDoubleSet = DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())
                        && !MachineUtil.isOldMachine(equipment)
                        && doubleSetPosition != 0;
                if (!isDoubleSet) {
                    editSuccess(deviceName, roomId);
                } else {
                    int linkDevId;
                    // Position 1 sends link ID 0 to clear the link. Position 3, for example, picks
                    // doubleSetDeviceList.get(1), the second candidate.
                    if (doubleSetPosition == 1) {
                        // 取消双联
                        linkDevId = 0;
                    } else {
                        // doubleSetDeviceList 和 spinner 列表规格不一样，需要减2
                        linkDevId = doubleSetDeviceList.get(doubleSetPosition - 2).getDevID();
                    }
                    AreaNetClient.doubleSet(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), DEVICE.getDevID(), linkDevId, new DoubleSetCallBack() {

                        @Override
                        public void onSuccess() {
                            editSuccess(deviceName, roomId);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            Toast.makeText(CONTEXT, "设置双联开关失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_LONG).show();
                            // Because the base edit already succeeded, a link failure only shows a
                            // longer toast and the edit still completes.
                            editSuccess(deviceName, roomId);
                        }

                    });
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                switch (errCode) {
                    case -16:   // 名字长度错误
                        editFail("名字长度错误");
                        break;
                    default:
                        editFail(errMsg);
                        break;
                }
            }

        });
    }

    /**
     * Stops the loading dialog for both the plain and the linked path, updates the held device,
     * closes the dialog, then notifies the callback.
     */
    private void editSuccess(String deviceName, short roomId) {
        LoadingUtil.stopLoadingDialog();
        DEVICE.setName(deviceName);
        DEVICE.setRoomID(roomId);
        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    /**
     * The base edit failed, so the held device is left unchanged and the dialog stays open.
     */
    private void editFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }

}
