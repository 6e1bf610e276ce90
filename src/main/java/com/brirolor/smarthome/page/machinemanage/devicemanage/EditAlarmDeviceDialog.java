/*
 * Edits an alarm device. The dialog is prefilled from the held AlarmDevice with its name, entry
 * delay, alarm delay, alarm-type checkbox and room. On confirm, the form is checked first. If the
 * name or room changed, the base record is sent, and after that succeeds the alarm settings are
 * sent too if they differ, so at most two requests run, one after the other. The held object is
 * updated only after each request succeeds. When nothing changed at all, the dialog just closes
 * without calling the callback.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

public class EditAlarmDeviceDialog extends EditDeviceBaseDialog {

    /**
     * This is the same object passed to the base constructor, typed as AlarmDevice so the alarm
     * getters and setters are reachable. It hides the base DEVICE field.
     */
    private final AlarmDevice DEVICE;
    /**
     * Spinner positions map one-to-one onto this list: position i is ROOM_LIST.get(i). The list is
     * expected to be non-empty when confirm is pressed.
     */
    private final List<Room> ROOM_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;

    private EditText edt_deviceName; // 设备名称
    private EditText edt_intoDelay; // 进入延时
    private EditText edt_alarmDelay;    // 报警延时
    private CheckBox cb_scene;  // 报警类型
    private Spinner spinner_room;   // 房间

    public EditAlarmDeviceDialog(Context context, IDeviceListPage deviceListPage, AlarmDevice device, List<Room> roomList, EditDeviceCallBack callBack) {
        super(context, device, callBack);
        DEVICE = device;
        ROOM_LIST = roomList;
        DEVICE_LIST_PAGE = deviceListPage;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_alarmdevice_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = (EditText) rootView.findViewById(R.id.edt_deviceName);
        edt_intoDelay = (EditText) rootView.findViewById(R.id.edt_intoDelay);
        edt_alarmDelay = (EditText) rootView.findViewById(R.id.edt_alarmDelay);
        cb_scene = (CheckBox) rootView.findViewById(R.id.cb_scene);
        spinner_room = (Spinner) rootView.findViewById(R.id.spinner_room);

        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor at the end of the name, which assumes getName() is not null.
        edt_deviceName.setSelection(DEVICE.getName().length());
        edt_intoDelay.setText(String.valueOf(DEVICE.getIntoDelay()));
        edt_alarmDelay.setText(String.valueOf(DEVICE.getAlarmDelay()));
        int alarmType = DEVICE.getAlarmType();
        // Only alarm type 1 checks the box. On save the box is mapped back to 1 when checked and 0
        // when not.
        cb_scene.setChecked(alarmType == 1);
        initSpinner();
    }

    private void initSpinner() {
        List<String> stringList = new ArrayList<>();
        // Stays 0 when no room ID matches the device, so the first room is shown. If several rooms
        // share the ID, the last match wins.
        int position = 0;
        int roomSize = ROOM_LIST.size();
        for (int i = 0; i < roomSize; ++i) {
            Room room = ROOM_LIST.get(i);
            stringList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID()) {
                position = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, stringList);
        spinner_room.setAdapter(adapter);
        spinner_room.setSelection(position);
    }

    @Override
    protected void initListeners(View rootView) {
        /**
         * 点击删除
         */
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
                String deviceNameNew = edt_deviceName.getText().toString();
                // Reads the room ID through the spinner position. With an empty room list the
                // position is -1 and get would throw.
                int roomIdNew = ROOM_LIST.get(spinner_room.getSelectedItemPosition()).getRoomID();
                // 是否修改设备基本信息
                boolean needToEditBasicInfo = !DEVICE.getName().equals(deviceNameNew)
                        || DEVICE.getRoomID() != roomIdNew;
                // editDevice chains the alarm edit itself on success, so the alarm check is only
                // needed here when the name and room are unchanged.
                if (needToEditBasicInfo) {
                    editDevice();
                } else {
                    // 检查报警组配置信息是否编辑
                    if (checkNeedToEditAlarmInfo()) {
                        editAlarmDevice();
                    } else {
                        cancel();
                    }
                }
            }
        });
    }

    /**
     * 检查填写的表单
     */
    private boolean checkForm() {
        // A name of only spaces is refused, but the untrimmed text is what gets sent.
        String deviceName = edt_deviceName.getText().toString().trim();
        if (deviceName.equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        String intoDelay = edt_intoDelay.getText().toString().trim();
        String alarmDelay = edt_alarmDelay.getText().toString().trim();
        // Empty delay fields are written back as "0", so the parses below and the later edits read
        // 0 instead of failing.
        if (intoDelay.equals("")) {
            edt_intoDelay.setText("0");
        }
        if (alarmDelay.equals("")) {
            edt_alarmDelay.setText("0");
        }
        try {
            // Only checks that both values fit an int. Negative values such as -3 pass.
            Integer.parseInt(edt_intoDelay.getText().toString());
            Integer.parseInt(edt_alarmDelay.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(CONTEXT, "延时必须为整数", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 检查编辑的设备报警组信息是否有修改
     */
    private boolean checkNeedToEditAlarmInfo() {
        // checkForm has already refused text that does not parse as an int (e.g. above
        // 2147483647), so the catch is not reached from the confirm button.
        try {
            int intoDelayNew = Integer.valueOf(edt_intoDelay.getText().toString());
            int alarmDelayNew = Integer.valueOf(edt_alarmDelay.getText().toString());
            int alarmTypeNew = cb_scene.isChecked() ? 1 : 0;
            // True if any of the three values differs. For example, held delays 10 and 5 against
            // fields 10 and 8 give true.
            return DEVICE.getIntoDelay() != intoDelayNew || DEVICE.getAlarmDelay() != alarmDelayNew
                    || DEVICE.getAlarmType() != alarmTypeNew;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Also reached when parsing fails, so a bad value means no alarm edit is sent.
        return false;
    }

    /**
     * 编辑设备
     */
    private void editDevice() {
        // Returns with no loading dialog shown when there is no usable controlling equipment.
        if (!checkControllingEquipment()) {
            return;
        }
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int roomIndex = spinner_room.getSelectedItemPosition();
        // The room ID is narrowed to short. The same value is written back to DEVICE on success.
        final short roomId = (short) ROOM_LIST.get(roomIndex).getRoomID();  // 房间ID
        final String deviceName = edt_deviceName.getText().toString();   // 设备名称
        // The request carries only the ID, unit code, type, name and room. The alarm fields go in
        // a separate request.
        Device device = new Device();
        device.setDevID(DEVICE.getDevID());
        device.setUnitCode(DEVICE.getUnitCode());
        device.setDevType(DEVICE.getDevType());
        device.setName(deviceName);
        device.setRoomID(roomId);
        // Every outcome must stop this loading dialog: onSuccess stops it directly and onFail
        // stops it through editFail.
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.editDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {

            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // The held object changes only after the server accepts the edit, so a failed
                // request leaves it matching the old state.
                DEVICE.setName(deviceName);
                DEVICE.setRoomID(roomId);
                // editAlarmDevice shows its own loading dialog and does the close and callback. If
                // that step fails, the name and room change already stands and the dialog stays
                // open.
                if (checkNeedToEditAlarmInfo()) {
                    editAlarmDevice();
                } else {
                    cancel();
                    if (CALLBACK != null) {
                        CALLBACK.onEdited();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                switch (errCode) {
                    // Code -16 gets a fixed message. Any other code shows the server's errMsg.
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
     * Shared failure path for the base edit. The dialog stays open so the user can retry.
     */
    private void editFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 编辑报警设备
     */
    private void editAlarmDevice() {
        if (!checkControllingEquipment()) {
            return;
        }
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // Assumes checkForm has already confirmed both fields parse, and unboxes the parsed values
        // to int.
        final int intoDelayNew = Integer.valueOf(edt_intoDelay.getText().toString());
        final int alarmDelayNew = Integer.valueOf(edt_alarmDelay.getText().toString());
        final int alarmTypeNew = cb_scene.isChecked() ? 1 : 0;

        // Only the ID and the three alarm values are set here. Name and room are handled by
        // editDevice.
        AlarmDevice alarmDevice = new AlarmDevice();
        alarmDevice.setDevID(DEVICE.getDevID());
        alarmDevice.setAlarmType(alarmTypeNew);
        alarmDevice.setIntoDelay(intoDelayNew);
        alarmDevice.setAlarmDelay(alarmDelayNew);
        com.brirolor.areasdk.sdk.AreaNetClient.editAlarmDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), alarmDevice, new EditAlarmDeviceCallBack() {

            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // The held object gets the new alarm values only after success, so
                // checkNeedToEditAlarmInfo compares against them next time.
                DEVICE.setAlarmType(alarmTypeNew);
                DEVICE.setIntoDelay(intoDelayNew);
                DEVICE.setAlarmDelay(alarmDelayNew);
                cancel();
                if (CALLBACK != null) {
                    CALLBACK.onEdited();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                // The message comes from the error code rather than errMsg. The dialog stays open.
                Toast.makeText(CONTEXT, "编辑报警延时失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }

}
