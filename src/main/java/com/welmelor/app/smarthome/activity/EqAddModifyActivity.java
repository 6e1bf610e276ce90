/*
 * One screen both adds and edits a smart-home host device, and which one depends on whether the
 * launch bundle carried an Equipment. In edit mode the fields are prefilled, the id and code are
 * locked and the delete button appears. In add mode the device id and code can come from a QR
 * scan, which CaptureActivity returns as "id/code". Confirm checks the required fields and then
 * sends an add or update request, and delete asks for confirmation first. Each successful request
 * posts a REFRESH_HOST_DEVICE event and closes the screen, so other screens reload the host list.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;
import com.welmelor.common.zxing.CaptureActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 新增/修改设备
 */
public class EqAddModifyActivity extends BaseActivity {

    /**
     * Request codes for the two scan icons; onActivityResult fills the same two fields for either
     * one.
     */
    private static final int REQUEST_SMART_ADD_NUM = 40;
    private static final int REQUEST_SMART_ADD_CODE = 41;

    /**
     * The activity itself, used to inflate and build the delete dialog.
     */
    private EqAddModifyActivity instance = this;

    private TitleBar titleBar;
    private EditText edtShebeiname;
    private EditText edtShebeiIP;
    private EditText edtDevid;
    private EditText edtCode;
    private EditText edtShebeipwd;
    private EditText edtVideoPort;
    /**
     * Null means add mode. It is set only in initBundle and decides the title, the delete button's
     * visibility, and whether confirm adds or updates.
     */
    private Equipment mEquipment;
    private Button btnConfirm, btnDelete;
    private ImageView ivDeivd, ivCode;

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_add;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle, mEquipment stays null and the screen opens in add mode.
        if (bundle != null) {
            mEquipment = (Equipment) bundle.getSerializable("equipment");
        }
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        edtShebeiname = (EditText) findViewById(R.id.edtShebeiname);
        edtShebeiIP = (EditText) findViewById(R.id.edtShebeiIP);
        edtVideoPort = (EditText) findViewById(R.id.edtVideoPort);
        edtDevid = (EditText) findViewById(R.id.edtDevid);
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtShebeipwd = (EditText) findViewById(R.id.edtShebeipwd);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        ivDeivd = (ImageView) findViewById(R.id.ivDevidScan);
        ivCode = (ImageView) findViewById(R.id.ivCodeScan);
    }

    @Override
    public void initData() {
        // In edit mode, the device id and code can't be focused or clicked and their scan icons
        // are hidden, so those two values cannot change.
        if (mEquipment != null) {
            titleBar.setTitle(R.string.update_dev);
            btnDelete.setVisibility(View.VISIBLE);
            edtShebeiname.setText(mEquipment.getDevice_name());
            edtShebeiIP.setText(mEquipment.getEquipmentIP());
            edtVideoPort.setText(mEquipment.getTx_port1());
            edtDevid.setText(mEquipment.getDevice_num());
            edtCode.setText(mEquipment.getDevice_code());
            edtShebeipwd.setText(mEquipment.getDevice_pwd());
            edtDevid.setFocusable(false);
            edtDevid.setClickable(false);
            edtCode.setFocusable(false);
            edtCode.setClickable(false);
            ivDeivd.setVisibility(View.GONE);
            ivCode.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.add_dev);
            btnDelete.setVisibility(View.GONE);
            // Add mode shows default host and port values in the fields.
            edtShebeiIP.setText("smarthost.example");
            edtVideoPort.setText("9888");
        }
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                updateEquipment();
                break;
            case R.id.btnDelete:
                deleteEquipment();
                break;
            case R.id.ivCodeScan:
                // The scanner opens from the callback given to the camera permission request, so
                // the scan starts only through that path.
                PermissionHelper.requestCamera(mContext, () -> {
                    startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_ADD_CODE);
                });
                break;
            case R.id.ivDevidScan:
                PermissionHelper.requestCamera(mContext, () -> {
                    startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_ADD_NUM);
                });
                break;
        }
    }

    private void updateEquipment() {
        // Fields are checked in order name, id, code, password after trimming; the first empty one
        // shows its toast and stops, so input of only spaces counts as empty.
        String devName = edtShebeiname.getText().toString().trim();
        if (TextUtils.isEmpty(devName)) {
            showToast(R.string.add_she_bei_ming_chen);
            return;
        }
        String devId = edtDevid.getText().toString().trim();
        if (TextUtils.isEmpty(devId)) {
            showToast(R.string.add_devid);
            return;
        }
        String devCode = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(devCode)) {
            showToast(R.string.add_code);
            return;
        }
        String devPwd = edtShebeipwd.getText().toString().trim();
        if (TextUtils.isEmpty(devPwd)) {
            showToast(R.string.add_devpws);
            return;
        }
        // Host, port, type and channel are sent as these fixed values, not from the IP and port
        // fields on screen.
        String devIP = "smarthost.example";
        String devPort = "9888";
        String devType = "3";
        String channelNo = "000000-A";
        String systemId = "";

        if (mEquipment != null) {
            // In the update call, the parameter that updateEquipment(String...) names devCode
            // receives systemId instead of the code field's text; the code field is locked in this
            // mode anyway.
            updateEquipment(mEquipment.getId(), devName, devId, systemId, devPwd, devPort, devIP, devType, channelNo);
        } else {
            addEquipment(devName, devId, devCode, devPwd, devPort, devIP, devType, channelNo);
        }
    }

    private void deleteEquipment() {
        // Deletion only starts from the confirm button of the dialog.
        showDeleteDialog();
    }

    private void addEquipment(String devName, String devId, String devCode, String devPwd, String devPort, String devIP, String devType,
                              String channelNo) {
        OkHttpRequest.addHostDevice(this, devName, devId, devCode, devPwd, devPort, devIP, devType, channelNo, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                // The server's message is shown even on failure; the screen closes only when
                // Utils.isState accepts the result code.
                showToast(result.getMsg());
                if (Utils.isState(result.getResultCode())) {
                    refreshHostDevice();
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void updateEquipment(String id, String devName, String devId, String devCode, String devPwd, String devPort, String devIP, String devType,
                                 String channelNo) {
        OkHttpRequest.updateHostDevice(this, id, devName, devId, devCode, devPwd, devPort, devIP, devType, channelNo, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                showToast(result.getMsg());
                if (Utils.isState(result.getResultCode())) {
                    refreshHostDevice();
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void deleteEquipment(String id) {
        OkHttpRequest.deleteHostDevice(this, id, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                showToast(result.getMsg());
                if (Utils.isState(result.getResultCode())) {
                    refreshHostDevice();
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Subscribers to REFRESH_HOST_DEVICE reload the host list; posting before finish means the
     * event goes out even though this screen is closing.
     */
    private void refreshHostDevice() {
        // 通知刷新主机设备列表
        EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_HOST_DEVICE));
        finish();
    }

    private void showDeleteDialog() {
        // 弹出确认对话框
        View view = LayoutInflater.from(instance).inflate(R.layout.dialog_confirm2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();

        TextView txtView = view.findViewById(R.id.txtView);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);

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
                // The dialog closes before the request goes out. mEquipment is non-null here
                // because the delete button is visible only in edit mode.
                alertDialog.dismiss();
                deleteEquipment(mEquipment.getId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a result without data leaves the fields as they are.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        String result = data.getStringExtra("result");
        Timber.d("onActivityResult: " + result);
        // The scan must split on "/" into at least two parts: "AB12/9F" gives id AB12 and code 9F,
        // "AB12/9F/X" drops X, and "AB12/" splits to one part and is rejected.
        if (TextUtils.isEmpty(result) || !result.contains("/") || result.split("/").length < 2) {
            showToast(R.string.code_error);
            return;
        }
        String devices[] = result.split("/");
        // Both scan icons fill the id and the code from the same split, so it makes no difference
        // which icon was tapped.
        if (requestCode == REQUEST_SMART_ADD_NUM) {
            // 设备码
            edtDevid.setText(devices[0]);
            edtCode.setText(devices[1]);
        } else if (requestCode == REQUEST_SMART_ADD_CODE) {
            // 设备码
            edtDevid.setText(devices[0]);
            edtCode.setText(devices[1]);
        }
    }
}
