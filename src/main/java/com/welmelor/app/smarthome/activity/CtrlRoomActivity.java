/*
 * Lists the rooms of one smart-home host and opens the devices of a tapped room. initData reads
 * the host Equipment from the launch extras, titles the screen, binds the grid adapter to an empty
 * list and runs getControlDeviceList. Pull-to-refresh runs the same fetch. A single response
 * carries both rooms and devices: rooms feed the adapter, and devices are kept whole in deviceList
 * and filtered by room id only when a cell is tapped. initData uses the views that initView looks
 * up, so initView has to run first.
 */
package com.welmelor.app.smarthome.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlRoomAdapter;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 房间列表
 */
public class CtrlRoomActivity extends BaseActivity {

    /**
     * Refers to the activity itself and serves as the adapter's context.
     */
    private CtrlRoomActivity instance = this;
    private GridView gridControlRoom;
    private TextView tv_title;
    private RelativeLayout left_rl, right_rl;
    private RefreshableGridView refreshableGridView;
    /**
     * Holds the rows the adapter shows, so a grid click position indexes straight into it; it is
     * replaced only together with setItem.
     */
    private List<ControlRoom> roomList;
    /**
     * Every device of the host from the last successful fetch; it stays null until then, and the
     * click handler treats that like an empty list.
     */
    private List<ControlDevice> deviceList;
    private ControlRoomAdapter mControlRoomAdapter;
    /**
     * The host read from the extras in initData; its device number keys every request made here.
     */
    private Equipment mEquipment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_room;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(fontFace);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlRoom = (GridView) findViewById(R.id.gridControlRoom);
        setListener();
    }

    public void setListener() {
        // The refresh callback moves onto the UI thread before fetching, because the fetch opens a
        // progress dialog.
        refreshableGridView.setOnRefreshListener(() -> runOnUiThread(this::getControlDeviceList), 0);
        gridControlRoom.setOnItemClickListener((parent, view, position, id) -> {
            // A tap before the first successful load, or on a host with no devices, only shows a
            // toast.
            if (deviceList == null || deviceList.size() == 0) {
                showToast(R.string.no_equipment);
                return;
            }
            List<ControlDevice> devices = new ArrayList<ControlDevice>();
            ControlRoom mRoom = roomList.get(position);
            String roomId = mRoom.getId();
            for (ControlDevice device : deviceList) {
                // The device's room id is turned into a string by concatenation, so room id "3"
                // matches a device room id of 3 whether that getter returns a number or a string.
                if (roomId.equals(device.getRoomId() + "")) {
                    devices.add(device);
                }
            }
            // A room with no matching devices stays on this screen and does not open an empty
            // device page.
            int size = devices.size();
            if (size == 0) {
                showToast(R.string.room_no_equipment);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("equipment", mEquipment);
            // The room's device subset travels as a JSON string, not a serializable list, so the
            // receiving activity has to parse it back.
            bundle.putString("deviceList", JsonConvert.toJson(devices));
            bundle.putString("roomId", roomId);
            bundle.putString("roomName", mRoom.getName());
            startActivity(SmartDeviceActivity.class, bundle);
        });
    }

    @Override
    public void initData() {
        // Requires the intent to carry extras holding an Equipment under "equipment"; without them
        // this line throws.
        mEquipment = (Equipment) this.getIntent().getExtras().getSerializable("equipment");
        // For a host named Hall, the title is "(Hall)" followed by the localized room label.
        tv_title.setText("(" + mEquipment.getDevice_name() + ")" + getString(R.string.room));
        roomList = new ArrayList<>();
        mControlRoomAdapter = new ControlRoomAdapter(instance, roomList);
        gridControlRoom.setAdapter(mControlRoomAdapter);
        getControlDeviceList();
    }

    @Override
    public void onClick(View v) {
        // Title-bar icons: the warning screen gets only the device number, while the scene screen
        // gets the whole Equipment under the same key this screen reads.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_warn:
                Bundle warnBundle = new Bundle();
                warnBundle.putString("devId", mEquipment.getDevice_num());
                startActivity(SmartWarnMsgActivity.class, warnBundle);
                break;
            case R.id.iv_title_scene:
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", mEquipment);
                startActivity(CtrlSceneActivity.class, bundle);
                break;
        }
    }

    private void getControlDeviceList() {
        OkHttpRequest.getControlDeviceList(this, mEquipment.getDevice_num(), new JsonCallback<ResultObj<ControlDeviceBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<ControlDeviceBean> result, Call call, Response response) {
                // Utils.isState judges the result code; on any other code the server's message is
                // shown and the current lists stay as they are.
                if (Utils.isState(result.getResultCode())) {
                    ControlDeviceBean data = result.getData();
                    if (data != null) {
                        // Devices are always replaced; rooms only when the response has any, so
                        // roomList keeps matching the rows the adapter shows.
                        List<ControlRoom> rooms = data.getRooms();
                        deviceList = data.getDevices();
                        if (!ObjectUtils.isEmpty(rooms)) {
                            roomList = rooms;
                            mControlRoomAdapter.setItem(roomList);
                        } else {
                            // When the response has no rooms, the rooms already shown remain, but
                            // deviceList has already been replaced above.
                            showToast(R.string.no_room);
                        }
                    } else {
                        showToast(R.string.no_equipment);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<ControlDeviceBean> resultObj, Exception e) {
                // Takes down the dialog from onBefore and ends the pull-to-refresh animation
                // started by the listener, whichever branch onSuccess took.
                hideProgressDialog();
                // 停止刷新
                refreshableGridView.finishRefreshing();
            }
        });
    }
}
