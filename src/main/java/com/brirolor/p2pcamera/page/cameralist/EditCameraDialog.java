/*
 * Shows a form dialog that adds a new camera when built with a null camera, or edits or deletes
 * the given one. initViews fills the fields and hides the controls that do not fit the mode, and
 * onClick sends each button to a handler. Add, edit and delete each post one request to the
 * server; on success they close the dialog if it is still alive and then notify the caller through
 * EditCameraCallBack. A background LAN search, or the scan screen reached through ICameraList, can
 * fill the UID field.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.p2pcamera.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class EditCameraDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Null selects add mode and non-null selects edit mode; initViews, onClick and deleteCamera
     * all branch on it.
     */
    private final Camera CAMERA;
    /**
     * Only used to open the scan screen when the scan row is clicked.
     */
    private final ICameraList iCameraList;
    /**
     * Told after a successful add, edit or delete, always after the dialog has been cancelled.
     */
    private final EditCameraCallBack CALLBACK;

    private EditText edt_name;
    private EditText edt_uid;
    private EditText edt_userName;
    private EditText edt_password;

    public EditCameraDialog(Context context, ICameraList iCameraList, Camera camera, EditCameraCallBack callBack) {
        super(context);
        this.CAMERA = camera;
        this.iCameraList = iCameraList;
        this.CALLBACK = callBack;
    }

    @Override
    protected String setTitle() {
        return CAMERA == null ? "" : "";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_camera_edit;
    }

    /**
     * In add mode the delete button and view_diving are hidden, so delete cannot be clicked. In
     * edit mode the search and scan rows are hidden and the form is filled from CAMERA.
     */
    @Override
    protected void initViews(View rootView) {
        edt_name = rootView.findViewById(R.id.edt_name);
        edt_uid = rootView.findViewById(R.id.edt_uid);
        edt_userName = rootView.findViewById(R.id.edt_userName);
        edt_password = rootView.findViewById(R.id.edt_password);

        if (CAMERA == null) {
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
            findViewById(R.id.view_diving).setVisibility(View.GONE);
        } else {
            findViewById(R.id.vg_search).setVisibility(View.GONE);
            findViewById(R.id.vg_scan).setVisibility(View.GONE);

            edt_name.setText(CAMERA.getName());
            edt_uid.setText(CAMERA.getCid());
            // The UID stays fixed when editing because edit sends the UID field's value with the
            // update request.
            edt_uid.setEnabled(false);
            edt_userName.setText(CAMERA.getUserName());
            edt_password.setText(CAMERA.getPassWord());
        }

    }

    /**
     * Listeners are set even on views that initViews hid; a view set to GONE cannot be clicked, so
     * those handlers never run in that mode.
     */
    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.vg_search).setOnClickListener(this);
        rootView.findViewById(R.id.vg_scan).setOnClickListener(this);
    }

    /**
     * 显示摄像头的id
     */
    void showUID(String uid){
        // Replaces the UID field's text even when the field is disabled in edit mode, because
        // setEnabled only blocks typing.
        edt_uid.setText(uid);
    }

    /**
     * 检查表单数据有效性
     */
    private boolean checkForm() {
        // Fields are checked in order: name, UID, user name, password. Only the first empty one
        // shows a toast. Trimming means a value of "   " fails, but the requests send the
        // untrimmed text, so " cam1 " is sent with its spaces.
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "摄像枪名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_uid.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_userName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "账号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_password.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void addCamera() {
        // Nothing is sent unless checkForm passes. The loading call ties a progress indicator to
        // CONTEXT while the request runs.
        if (checkForm()) {
            RestClient.builder()
                    .loading(CONTEXT)
                    .url("/api/app/smarthome/addCameraGun")
                    .param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("", edt_uid.getText().toString())
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            // The dialog may already be gone by the time the response arrives, so
                            // it is only cancelled when isAlive reports it is still live; the
                            // callback runs either way.
                            if (EditCameraDialog.this.isAlive()) {
                                EditCameraDialog.this.cancel();
                            }
                            CALLBACK.onAdded();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            // On failure the dialog stays open with its input, and the server's
                            // message is shown.
                            Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
                        }
                    }).build().post();
        }
    }

    /**
     * Same flow as addCamera, but it posts to the update endpoint and reports through onEdited.
     */
    private void editCamera() {
        if (checkForm()) {
            RestClient.builder()
                    .loading(CONTEXT)
                    .url("/api/app/smarthome/updateCameraGun")
                    .param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("", edt_uid.getText().toString())
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            if (EditCameraDialog.this.isAlive()) {
                                EditCameraDialog.this.cancel();
                            }
                            CALLBACK.onEdited();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
                        }
                    }).build().post();
        }
    }

    /**
     * Needs no form check, and reads CAMERA's id directly. It can only run in edit mode because
     * initViews hides the delete button when CAMERA is null.
     */
    private void deleteCamera() {
        RestClient.builder()
                .loading(CONTEXT)
                .url("/api/app/smarthome/delCameraGun")
                .param("account", SessionCache.get().getAccount())
                .param("", CAMERA.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        if (EditCameraDialog.this.isAlive()) {
                            EditCameraDialog.this.cancel();
                        }
                        CALLBACK.onDeleted();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
                    }
                }).build().post();
    }

    /**
     * 搜索局域网设备
     */
    private void searchAreaCarmera(){
        // The loading dialog shown here is stopped on both result paths below, after the search
        // thread hands its result back.
        LoadingUtil.showLoadingDialog(CONTEXT);

        // Init and the LAN search run on a new thread rather than the click thread. Results are
        // posted back through AppGlobal's handler before any dialog, toast or field is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.tutk.IOTC.Camera.init();

                st_LanSearchInfo[] infos = com.tutk.IOTC.Camera.SearchLAN();
                // A null result and an empty array both end with the same "no cameras" toast: null
                // takes the else branch, and an empty array builds an empty list that fails the
                // size check.
                if (infos != null) {
                    final List<Camera> areaCameras = new ArrayList<>();
                    for (st_LanSearchInfo info : infos) {
                        Camera camera = new Camera();
                        // UID and IP are turned from byte arrays into strings with the platform
                        // default charset. Only these two fields are copied into each Camera.
                        camera.setCid(new String(info.UID));
                        camera.setIp(new String(info.IP));
                        areaCameras.add(camera);
                    }

                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();

                            if(areaCameras.size() > 0){
                                AreaCameraDialog areaCameraDialog = new AreaCameraDialog(CONTEXT, areaCameras);
                                areaCameraDialog.show();
                                areaCameraDialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Picking a row copies that camera's UID into the form and
                                        // closes the list; the other fields stay as the user typed
                                        // them.
                                        edt_uid.setText(areaCameras.get(position).getCid());
                                        areaCameraDialog.cancel();
                                    }
                                });
                            }else{
                                Toast.makeText(CONTEXT, "局域网内无摄像枪", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            Toast.makeText(CONTEXT, "局域网内无摄像枪", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // Confirm calls add when CAMERA is null and edit otherwise, so one button serves both
        // modes.
        int id = view.getId();
        if (id == R.id.btn_delete) {
            deleteCamera();
        } else if (id == R.id.btn_confirm) {
            if (CAMERA == null) {
                addCamera();
            } else {
                editCamera();
            }
        } else if (id == R.id.vg_scan) {
            iCameraList.toScanActivity();
        } else if (id == R.id.vg_search) {
            searchAreaCarmera();
        }
    }

    /**
     * Each method is called once per successful request, after the dialog has been cancelled if it
     * was still alive.
     */
    public interface EditCameraCallBack {
        void onAdded();

        void onEdited();

        void onDeleted();

    }

}
