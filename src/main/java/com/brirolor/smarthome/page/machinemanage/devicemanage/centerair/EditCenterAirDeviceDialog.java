/*
 * Edits a central-air device's name, room and, for a unit whose unit code has both tested bytes at
 * zero, its device count. initViews fills the fields from DEVICE and hides either the address
 * button or the count row. The confirm button then chooses one of three paths: a name and room
 * edit through AreaNetClient.editDevice, a count-only setCenterAirCount request, or simply
 * closing. When both kinds of change are present, the count request is chained from the edit's
 * success callback. Every successful path closes the dialog and calls CALLBACK.onEdited.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.centerair;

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
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditDeviceBaseDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.IDeviceListPage;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑中央空调的弹窗
 */
public class EditCenterAirDeviceDialog extends EditDeviceBaseDialog{

    private EditText edt_count;
    private EditText edt_deviceName;
    private Spinner spinner_room;
    private ViewGroup vg_count;

    /**
     * Rooms shown in the spinner, in the same order as its items, so a spinner position indexes
     * straight into this list to get the room ID.
     */
    private final List<Room> ROOM_LIST;
    /**
     * Page that hosts the delete confirmation prompt.
     */
    private final IDeviceListPage DEVICE_LIST_PAGE;

    public EditCenterAirDeviceDialog(Context context,IDeviceListPage page, Device device, List<Room> roomList, EditDeviceCallBack callBack) {
        super(context,device,callBack);
        this.ROOM_LIST=roomList;
        this.DEVICE_LIST_PAGE=page;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_device_edit;
    }

    @Override
    protected void initViews(View root) {
        edt_count= (EditText) root.findViewById(R.id.edt_count);
        edt_deviceName = (EditText) root.findViewById(R.id.edt_deviceName);
        spinner_room = (Spinner) root.findViewById(R.id.spinner_room);
        vg_count=(ViewGroup)root.findViewById(R.id.vg_count);
        edt_deviceName.setText(DEVICE.getName());
        // Places the cursor after the last character of the current name.
        edt_deviceName.setSelection(DEVICE.getName().length());

        // Must run after vg_count is bound above, since it hides that view for units that fail the
        // zero-byte test.
        checkShowSetCountAndAddress();

        initSpinner();
    }

    /**
     * Returns true only when the unit code passes the same zero-byte test used to show the count
     * row and the typed count is a nonzero integer. An empty or non-numeric field falls into the
     * catch and gives false, e.g. "" or "abc" -> false, "0" -> false, "3" -> true. Because of
     * this, editCenterAirCount's own parse, which has no catch, only ever sees text already known
     * to parse.
     */
    private boolean checkNeedToEditCount(){
        try {
            int unitCode = DEVICE.getUnitCode();
            int inputCount =Integer.parseInt(edt_count.getText().toString());//输入框上输入的设备数量
            if((ByteUtil.getInt3Byte(unitCode)==0)&&(ByteUtil.getInt4Byte(unitCode)==0)&&inputCount!=0){
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows exactly one of the two extra controls. A unit code whose two tested bytes are both
     * zero keeps the count row and hides the address button; any other code keeps the address
     * button and hides the count row.
     */
    private void checkShowSetCountAndAddress(){
        int unitCode=DEVICE.getUnitCode();
        if((ByteUtil.getInt3Byte(unitCode)==0)&&(ByteUtil.getInt4Byte(unitCode)==0)){//如果是主控制面板
            findViewById(R.id.btn_setAddress).setVisibility(View.GONE);
        }else{//如果不是主控制面板
            vg_count.setVisibility(View.GONE);
        }
    }

    //房间列表的初始化
    private void initSpinner(){
        List<String> roomStringList=new ArrayList<>();
        // Defaults to the first room when no room matches the device's room ID; if several rooms
        // match, the last match wins because the loop does not stop early.
        int selectedItem=0;
        for (int i=0,length=ROOM_LIST.size();i<length;i++){
            Room room=ROOM_LIST.get(i);
            roomStringList.add(room.getRoomName());
            if(DEVICE.getRoomID()==room.getRoomID()){
                selectedItem=i;
            }
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),R.layout.item_spinner_dialog,R.id.tv_name,roomStringList);
        spinner_room.setAdapter(adapter);
        spinner_room.setSelection(selectedItem);
    }

    @Override
    protected void initListeners(View root) {
        //删除设备的按钮
        root.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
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

        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkForm trims the name, but the comparison below uses the untrimmed text, so
                // adding only trailing spaces still counts as a rename.
                if(checkForm()){//检查表格内容，成功后进行设备编辑
                    String deviceName=edt_deviceName.getText().toString();
                    // The spinner position is a valid ROOM_LIST index because initSpinner built
                    // the adapter in list order.
                    int roomId=ROOM_LIST.get(spinner_room.getSelectedItemPosition()).getRoomID();
                    if(DEVICE.getName().equals(deviceName)&&DEVICE.getRoomID()==roomId){//名字和房间都没改
                        if(checkNeedToEditCount()){//名字和房间都没改，但需要设置数量
                            editCenterAirCount();
                        }else{//无修改，关闭弹窗
                            cancel();
                            if(CALLBACK!=null){
                                CALLBACK.onEdited();
                            }
                        }
                    }else{//名字改了或者房间改了
                        editDevice();
                    }
                }
            }
        });

        //设置地址的按钮
        root.findViewById(R.id.btn_setAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address dialog needs only the device ID and runs independently; this edit
                // dialog stays open behind it.
                SetCenterAirAddressDialog dialog=new SetCenterAirAddressDialog(CONTEXT,DEVICE.getDevID());
                dialog.show();
            }
        });
    }

    /**
     * Sends the new name and room, copying ID, unit code and type from DEVICE so the request also
     * carries the unchanged fields. It runs only when checkControllingEquipment returns true. On
     * success, the local DEVICE is updated before the count is considered, so a later count
     * failure still leaves the rename applied locally.
     */
    private void editDevice(){
        if(checkControllingEquipment()){
            final Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
            int roomItem=spinner_room.getSelectedItemPosition();
            // Narrowed to short because editDeviceSuccess takes the room ID as a short.
            final short roomId=(short)ROOM_LIST.get(roomItem).getRoomID();
            final String deviceName=edt_deviceName.getText().toString();
            //准备要发送给服务器的参数
            Device model=new Device();
            model.setDevID(DEVICE.getDevID());
            model.setUnitCode(DEVICE.getUnitCode());
            model.setDevType(DEVICE.getDevType());
            model.setName(deviceName);
            model.setRoomID(roomId);
            //显示加载Dialog和进行设备编辑的操作
            LoadingUtil.showLoadingDialog(getContext(),false);
            AreaNetClient.editDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), model, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
                @Override
                public void onSuccess() {
                    // Stops the loading dialog; editCenterAirCount then shows a new one for the
                    // second request.
                    editDeviceSuccess(deviceName,roomId);
                    if(checkNeedToEditCount()){//设备已经成功修改名字和房间信息，还需要设置数量
                        editCenterAirCount();
                    }else{//无修改，关闭弹窗
                        cancel();
                        if(CALLBACK!=null){
                            CALLBACK.onEdited();
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String s) {
                    // Error code -16 gets a fixed name-length message in place of the server text.
                    if(errorCode==-16){
                        editFail("名字长度错误");
                    }else{
                        editFail(s);
                    }
                }
            });
        }
    }

    /**
     * Uses the same controlling equipment as editDevice and parses the count without a catch,
     * relying on every caller having first passed checkNeedToEditCount.
     */
    private void editCenterAirCount(){
        Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
        int count=Integer.parseInt(edt_count.getText().toString());
        LoadingUtil.showLoadingDialog(getContext(),false);
        AreaNetClient.setCenterAirCount(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), DEVICE.getDevID(), count, new SetCenterAirCountCallBack() {
            @Override
            public void onSuccess() {
                editCenterAirCountSuccess();
            }

            @Override
            public void onFail(int errorCode, String s) {
                // Error code -17 gets a fixed too-many message in place of the server text.
                if(errorCode==-17){
                    editFail("数量过多");
                }else{
                    editFail(s);
                }
            }
        });
    }


    //检查表格数据是否填写好了
    private boolean checkForm(){
        String deviceName=edt_deviceName.getText().toString().trim();
        if(deviceName.equals("")){
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Updates DEVICE only after the server accepts the edit, so the unchanged check on a later
     * confirm compares against the saved values.
     */
    private void editDeviceSuccess(String name,short roomId){
        LoadingUtil.stopLoadingDialog();
        DEVICE.setName(name);
        DEVICE.setRoomID(roomId);
    }

    private void editCenterAirCountSuccess(){
        LoadingUtil.stopLoadingDialog();
        cancel();
        if(CALLBACK!=null){
            CALLBACK.onEdited();
        }
    }

    /**
     * Leaves the dialog open so the input can be corrected and confirmed again.
     */
    private void editFail(String msg){
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }
}
