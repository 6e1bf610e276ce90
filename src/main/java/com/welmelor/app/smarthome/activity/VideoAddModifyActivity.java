/*
 * Lets the user add a video camera to a device list kept as JSON in SessionCache, or edit or
 * delete one in it. An Equipment passed in the bundle turns the screen into edit mode: the fields
 * are prefilled, its UID is remembered and the delete button is shown. The UID field can be typed
 * in, filled from a QR scan result that returns to onActivityResult, or picked from a LAN search
 * dialog. Confirm checks the three fields and calls updateSmartVideoList, which reads the cached
 * list and changes it. saveSmartVideoList then writes the list back, posts a DeviceEvent and
 * closes the screen.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.welmelor.app.R;
import com.welmelor.app.activity.BaseActivity;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.smarthome.adapter.LanSearchAdapter;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.SearchLanInfo;
import com.welmelor.app.utils.SessionCache;
import com.welmelor.app.utils.Utils;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加、修改视频设备时启用的activity
 */
public class VideoAddModifyActivity extends BaseActivity {
    /**
     * Used as the Context for inflating layouts and building both dialogs.
     */
    private VideoAddModifyActivity instance = this;

    /**
     * Null means add mode. The confirm handler also creates one in add mode, and a duplicate
     * insert sets it back to null.
     */
    private Equipment mEquipment;// 修改时传入对象
    /**
     * Kept apart from mEquipment because the update path changes mEquipment's device number before
     * it searches the list, so the stored entry can only be found by this value.
     */
    private String mOriginalUID;// UID of the passed-in device before editing
    private RelativeLayout left_rl;
    private TextView txtTitle;// 标题
    private EditText edtVideoName, edtVideoUID, edtVideoPwd;
    private Button btnVideoLocal, btnVideoScan;
    private Button btnConfirm, btnDelete;

    /**
     * Results of the latest LAN search: the raw array from Camera.SearchLAN, and the same entries
     * converted for LanSearchAdapter.
     */
    private List<SearchLanInfo> lanSerchInfo;
    private st_LanSearchInfo[] stLanSerchInfo;
    private LanSearchAdapter lanSearchAdapter;

    /**
     * Request code that lets onActivityResult recognise the scan result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 2;
    /**
     * Holds the last scanned UID and is cleared before each scan is launched.
     */
    private String UID;

    @Override
    protected int getLayoutId() {
        return R.layout.video_add;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // 当修改时，从里面获取修改对象
        if (bundle != null)
            mEquipment = (Equipment) bundle.getSerializable("equipment");
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        edtVideoName = (EditText) findViewById(R.id.edtVideoName);
        edtVideoUID = (EditText) findViewById(R.id.edtVideoUID);
        edtVideoPwd = (EditText) findViewById(R.id.edtVideoPwd);
        btnVideoLocal = (Button) findViewById(R.id.btnVideoLocal);
        btnVideoScan = (Button) findViewById(R.id.btnVideoScan);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        setListener();
    }

    @Override
    public void initData() {
        if (mEquipment != null) {
            mOriginalUID = mEquipment.getDevice_num();
            // Delete is shown only when an entry was passed in, so updateSmartVideoList(-1) runs
            // with a non-null mEquipment.
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.video_update);
            edtVideoName.setText(mEquipment.getDevice_name());
            edtVideoUID.setText(mEquipment.getDevice_num());
            edtVideoPwd.setText(mEquipment.getDevice_pwd());
        } else {
            btnDelete.setVisibility(View.GONE);
            txtTitle.setText(R.string.video_add);
        }
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnVideoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInfo();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取设备名称
                String name = edtVideoName.getText().toString().trim();
                // Each field is required and is checked in order: name, then UID, then password.
                // The first empty one shows its own message and stops the save.
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.add_she_bei_ming_chen);
                    return;
                }

                String ip = edtVideoUID.getText().toString().trim();
                if (TextUtils.isEmpty(ip)) {
                    showToast(R.string.video_add_udi);
                    return;
                }

                String netCountAmount = edtVideoPwd.getText().toString().trim();
                if (TextUtils.isEmpty(netCountAmount)) {
                    showToast(R.string.add_devpws);
                    return;
                }

                // These values and setDtid(1) are applied only to new entries. In edit mode the
                // stored entry keeps the values it already had.
                String EQ_DevPlugID = "34";
                String EQ_Port1 = "9888";
                String EQ_Port2 = "7800";

                // Edit mode changes the passed-in object in place and updates the list. Add mode
                // builds a new Equipment and inserts it.
                if (mEquipment != null) {
                    mEquipment.setDevice_name(name);
                    mEquipment.setDevice_num(ip);
                    mEquipment.setDevice_pwd(netCountAmount);
                    updateSmartVideoList(0);
                } else {
                    mEquipment = new Equipment();
                    mEquipment.setDevice_name(name);
                    mEquipment.setDevice_num(ip);
                    mEquipment.setDevice_pwd(netCountAmount);
                    mEquipment.setPid(EQ_DevPlugID);
                    mEquipment.setTx_port1(EQ_Port1);
                    mEquipment.setTx_port2(EQ_Port2);
                    mEquipment.setDtid(1);
                    updateSmartVideoList(1);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });

        btnVideoScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UID = "";
                // The scan result comes back through onActivityResult under SCANNIN_GREQUEST_CODE.
                startActivityForResult(CaptureActivity.class, null, SCANNIN_GREQUEST_CODE);
            }
        });
    }

    // crud 1-插入，0-更新，-1-删除
    private void updateSmartVideoList(int crud) {
        // Null when nothing is cached yet, as getVideoList returns null for an empty cache string.
        List<Equipment> list = getVideoList();
        if (crud == -1) {
            if (Utils.isListNotNull(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // Entries are matched by device number, which holds the UID text.
                    if (mEquipment.getDevice_num().equals(list.get(i).getDevice_num())) {
                        list.remove(i);
                        saveSmartVideoList(list);
                    }
                }
            }
        } else if (crud == 0) {
            if (Utils.isListNotNull(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // The stored entry is removed and the edited object is appended, so an edited
                    // camera moves to the end of the list.
                    if (mOriginalUID.equals(list.get(i).getDevice_num())) {
                        list.remove(i);// 移除原数据
                        list.add(mEquipment);
                        Log.d(TAG, "updateSmartVideoList: " + list.get(i).getDevice_name() + ", " + mEquipment.getDevice_name());
                        saveSmartVideoList(list);
                    }
                }
            }
        } else if (crud == 1) {
            // A device number already in the list blocks the insert. A toast is shown, nothing is
            // saved, the screen stays open, and mEquipment goes back to null so the next confirm
            // builds a fresh entry. Example: the cache holds UID A and the user enters A; the
            // toast appears and the list is unchanged.
            if (Utils.isListNotNull(list)) {
                for (Equipment eq : list) {
                    if (mEquipment.getDevice_num().equals(eq.getDevice_num())) {
                        showToast("已有设备，请勿重复添加！");
                        mEquipment = null;
                        return; // 已有设备
                    }
                }
                list.add(mEquipment);
                saveSmartVideoList(list);
            } else {
                // No cached list exists yet, so the first camera starts a new one.
                list = new ArrayList<>();
                list.add(mEquipment);
                saveSmartVideoList(list);
            }
        }
    }

    // 保存视频设备列表到缓存
    private void saveSmartVideoList(List<Equipment> list) {
        // The whole list is serialized and replaces the previous cache string. DeviceEvent(28) is
        // then posted on the default EventBus to notify subscribers, and the screen closes.
        SessionCache.get().setSmartVideoList(JsonConvert.toJson(list));
        EventBus.getDefault().post(new DeviceEvent(28));
        finish();
    }

    // 从缓存中读取视频设备列表
    private List<Equipment> getVideoList() {
        List<Equipment> list = null;
        String str = SessionCache.get().getSmartVideoList();
        // TextUtils.isEmpty covers both null and "", so in either case the method returns null
        // rather than an empty list.
        if (!TextUtils.isEmpty(str)) {
            list = JsonConvert.fromJson(str, new TypeToken<List<Equipment>>() {
            }.getType());
        }
        return list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no returned intent there is nothing to read, so the form is left unchanged.
        if(null == data){
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SCANNIN_GREQUEST_CODE:
                        // The scanned text is read from the "result" extra and replaces whatever
                        // was in the UID field.
                        UID = data.getStringExtra("result");
                        edtVideoUID.setText(UID);
                        break;
                }
                break;
            default:
                break;
        }
    }

    // 删除时弹窗
    private void showAlertDialog() {
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        // The four zeros remove the dialog's default spacing around the custom view.
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();

        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        txtView.setText(R.string.if_delete_dev);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. A successful delete then finishes the activity through
                // saveSmartVideoList.
                alertDialog.dismiss();
                updateSmartVideoList(-1);// 删除数据
            }
        });
    }

    public void searchInfo(){
        // Camera.init is called on every search, before Camera.SearchLAN.
        Camera.init();

        lanSerchInfo = new ArrayList<SearchLanInfo>();
        // A null result is treated as no devices and leaves the list empty.
        stLanSerchInfo = Camera.SearchLAN();

        if (stLanSerchInfo != null) {
            for (int i = 0; i < stLanSerchInfo.length; i++) {// 收集搜索到的设备信息
                SearchLanInfo info = new SearchLanInfo();
                info.setUID(new String(stLanSerchInfo[i].UID));
                // The IP is stored on each entry, but this class only ever reads the UID back.
                info.setIP(new String(stLanSerchInfo[i].IP));
                lanSerchInfo.add(info);
            }
        }

        View v = LayoutInflater.from(instance).inflate(R.layout.searchlan_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();

        ListView listLocalList = (ListView) v.findViewById(R.id.listLocalList);
        lanSearchAdapter = new LanSearchAdapter(instance, lanSerchInfo);
        listLocalList.setAdapter(lanSearchAdapter);

        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        listLocalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row's UID replaces the UID field, and the dialog closes.
                String uuid = lanSerchInfo.get(position).getUID();
                edtVideoUID.setText(uuid);
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // This dialog's confirm button repeats the search instead of closing. The list object that
        // was passed to LanSearchAdapter is cleared and refilled in place, and then
        // notifyDataSetChanged refreshes the view.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanSerchInfo.clear();
                stLanSerchInfo = Camera.SearchLAN();
                if (stLanSerchInfo != null) {
                    for (int i = 0; i < stLanSerchInfo.length; i++) {// 收集搜索到的设备信息
                        SearchLanInfo info = new SearchLanInfo();
                        info.setUID(new String(stLanSerchInfo[i].UID));
                        info.setIP(new String(stLanSerchInfo[i].IP));
                        lanSerchInfo.add(info);
                    }
                }
                lanSearchAdapter.notifyDataSetChanged();
            }
        });

    }

}
