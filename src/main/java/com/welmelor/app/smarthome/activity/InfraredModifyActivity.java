/*
 * Edits one infrared host device that the app keeps in a JSON list in DataManager. The device
 * comes in the "equipment" extra, and its name and number are shown for editing. Confirm renames
 * the matching stored entry, saves the list, posts REFRESH_INFRARED_DEVICE and closes the screen.
 * Delete does the same after a confirmation dialog, but removes the matching entries instead.
 * Connect opens the Wi-Fi setup screen. updateEquipment and deleteEquipment run the server-side
 * counterparts through OkHttpRequest and end the same way.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 *  网关修改页面
 */
public class InfraredModifyActivity extends BaseActivity {
    /**
     * Filled by initBundle. initView dereferences it immediately, so the screen relies on the
     * "equipment" extra being present.
     */
    private Equipment mEquipment;// 红外主机设备
    private TextView txtDevid; // 设备id
    private EditText edtDevName;// 设备名
    private Button btnConfirm, btnConnect, btnDelete;// 确定、连接、删除

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mEquipment = (Equipment) bundle.getSerializable("equipment");
        }
    }

    @Override
    public void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.xiu_gai_zhu_ji);
        txtDevid = (TextView) findViewById(R.id.txtDevid);
        edtDevName = (EditText) findViewById(R.id.edtDevName);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        edtDevName.setText(mEquipment.getDevice_name());
        txtDevid.setText(mEquipment.getDevice_num());
        setListener();
    }

    public void setListener() {
        // 确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed. An empty or whitespace-only name shows a prompt and changes
                // nothing.
                String devName = edtDevName.getText().toString().trim();
                if (TextUtils.isEmpty(devName)) {
                    showToast(R.string.add_she_bei_ming_chen);
                    return;
                }

                mEquipment.setDevice_name(devName);
                mEquipment.getEquipmentIP();
                mEquipment.getTx_port2();
                mEquipment.getDevice_num();
                mEquipment.getDevice_pwd();
                mEquipment.getId();
                //本地保存 红外主机数据
                String jsonInfrared = DataManager.getEquipmentInfrared();
                // With no stored list, or an empty one, nothing is saved and the screen stays
                // open.
                if (!TextUtils.isEmpty(jsonInfrared)) {
                    List<Equipment> mEquipmentList = (List<Equipment>) JsonConvert.fromJson(jsonInfrared,
                            new TypeToken<List<Equipment>>() {
                            }.getType());
                    if (!ObjectUtils.isEmpty(mEquipmentList)) {
                        for (int i = 0; i < mEquipmentList.size(); i++) {
                            // Entries are matched by device_num, not by id. The matched entry is
                            // removed and the edited object is appended, so it moves to the end:
                            // [A, B, C] with B edited becomes [A, C, B'].
                            if (mEquipment.getDevice_num().equals(mEquipmentList.get(i).getDevice_num())) {
                                mEquipmentList.remove(i);
                                mEquipmentList.add(mEquipment);
                                Timber.d("updateSmartVideoList: "+mEquipmentList.get(i).getDevice_name() + ", " + mEquipment.getDevice_name());
                                // Saving also finishes the activity, so the loop stops at the
                                // first match.
                                saveInfraredList(mEquipmentList);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // 连接
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // WifiConnectionActivity receives wifi_type 0. This screen stays open underneath
                // it.
                bundle.putInt("wifi_type", 0);
                startActivity(WifiConnectionActivity.class, bundle);
            }
        });

        // 删除
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });

    }

    /**
     * Writes the whole list back as JSON, posts REFRESH_INFRARED_DEVICE for subscribers, then
     * closes this screen.
     */
    private void saveInfraredList(List<Equipment> mEquipmentList) {
        DataManager.putEquipmentInfrared(JsonConvert.toJson(mEquipmentList));
        EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_INFRARED_DEVICE));
        finish();
    }

    /**
     * 删除确认提示框
     */
    private void showAlertDialog() {
        View diaView = LayoutInflater.from(InfraredModifyActivity.this).inflate(R.layout.dialog_confirm2, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(InfraredModifyActivity.this).create();
        alertDialog.setView(diaView, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) diaView.findViewById(R.id.txtView);
        Button btnConfirm = (Button) diaView.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) diaView.findViewById(R.id.btnCancel);
        txtView.setText(R.string.if_delete_dev);
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //确认
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries whose device_num matches are removed and saved. With no stored list or
                // no match, only the dialog is dismissed and the screen stays open.
                String jsonInfrared = DataManager.getEquipmentInfrared();
                if (!TextUtils.isEmpty(jsonInfrared)) {
                    List<Equipment> mEquipmentList = (List<Equipment>) JsonConvert.fromJson(jsonInfrared,
                            new TypeToken<List<Equipment>>() {
                            }.getType());
                    if (!ObjectUtils.isEmpty(mEquipmentList)) {
                        for (int i = 0; i < mEquipmentList.size(); i++) {
                            if (mEquipment.getDevice_num().equals(mEquipmentList.get(i).getDevice_num())) {
                                mEquipmentList.remove(i);
                                saveInfraredList(mEquipmentList);
                            }
                        }
                    }
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sends the device fields to the server. The progress dialog opens in onBefore and closes in
     * onAfter, and the server's message is always shown as a toast.
     */
    private void updateEquipment(String userId, String type, String devName, String ip, String port, String devId, String password, String number, String equipmentId) {
        OkHttpRequest.updateHostDevice(this, userId, type, devName, ip, port, devId, password, number, equipmentId, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                showToast(result.getMsg());
                // Only a result code that Utils.isState accepts leads to the refresh event and
                // closing the screen; otherwise the screen stays open.
                if (Utils.isState(result.getResultCode())) {
                    finishOperateEquipment();
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Server-side delete by equipment id, with the same progress, toast and closing behavior as
     * updateEquipment.
     */
    private void deleteEquipment(String equipmentId) {
        OkHttpRequest.deleteHostDevice(this, equipmentId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                showToast(result.getMsg());
                if (Utils.isState(result.getResultCode())) {
                    finishOperateEquipment();
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Shared ending for both server calls: it posts the same refresh event as saveInfraredList,
     * then closes the screen.
     */
    private void finishOperateEquipment() {
        EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_INFRARED_DEVICE));
        finish();
    }

    /**
     * Nothing to load here, because all data comes from the bundle read in initBundle.
     */
    @Override
    public void initData() {

    }

}
