/*
 * Shows the logged-in account's cameras in a pull-to-refresh list and lets the user add, edit or
 * open one. The list is loaded by posting the account to the server, and the adapter and this
 * activity share one list instance that is refilled in place on each load. Row taps come back
 * through ICameraList. The edit icon opens EditCameraDialog, whose add, edit and delete callbacks
 * reload the list. A row tap asks for storage and camera permissions before opening the live view,
 * and the dialog can start a QR scan whose result is written back into it.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.base.TcSwipeBackActivity;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CameraListActivity extends TcSwipeBackActivity
        implements ICameraList, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * BAR
     */
    private CustomToolBar toolBal;//顶部工具条

    /**
     * 组件
     */
    private MSwipeRefreshLayout srl_cameraList;
    private RecyclerView rcv_cameraList;


    //数据
    private List<Camera> cameraList = new ArrayList<>(); //用户 摄像头 列表

    //适配器
    private CameraListAdapter mAdapter; //用户 摄像头 列表 适配器

    //编辑 摄像头 对话框
    private EditCameraDialog editCameraDialog;

    //---------------扫一扫识别------------------
    /**
     * 请求扫一扫码
     */
    private static final int REQUEST_CODE_SCAN = 101;//扫一扫标识

    @Override
    protected Object setLayout() {
        return R.layout.activity_camera_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, false);//沉浸式
        // Views and listeners must exist before the toolbar becomes the action bar and before the
        // first load, which shows a progress indicator.
        initViews();
        initListeners();
        setSupportActionBar(toolBal.getToolBar());
        refresh(true);
    }

    //初始化UI
    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_cameraList = findView(R.id.srl_cameraList);
        rcv_cameraList = findView(R.id.rcv_cameraList);
        initAdapter();
    }

    //初始化适配器
    private void initAdapter() {
        // The adapter keeps a reference to cameraList, so loads must change this list in place
        // rather than replace it.
        mAdapter = new CameraListAdapter(cameraList,this,this);
        rcv_cameraList.setLayoutManager(new LinearLayoutManager(this));
        rcv_cameraList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rcv_cameraList.setAdapter(mAdapter);
    }

    //初始化监听
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_cameraList.setOnRefreshListener(this);
    }

    /**
     * 刷新列表
     *
     * @param showLoading 是否显示加载进度条
     */
    private void refresh(boolean showLoading) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        // The progress indicator is used for the first load and after dialog changes.
        // Pull-to-refresh passes false because the swipe layout shows its own spinner.
        if (showLoading) {
            restClientBuilder.loading(this);
        }
        restClientBuilder.exitPageAutoCancel(this)
                .url("/api/app/smarthome/getCameraGunList")
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Camera>(Camera.class) {
                    @Override
                    public void onSuccess(List<Camera> list) {
                        // Clear and addAll keep the adapter's list reference; notifyDataSetChanged
                        // then redraws every row.
                        cameraList.clear();
                        cameraList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // The swipe spinner is stopped on both success and failure.
                        srl_cameraList.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                        srl_cameraList.setRefreshing(false);
                    }
                }).build().post();
    }

    /**
     * 显示编辑 摄像头 对话款
     *
     * @param position 位置，-1代表添加
     */
    @Override
    public void showEditCamera(int position) {
        Camera initCarema = null;
        // Position -1 means add: the dialog gets a null camera instead of a list entry.
        if (position != -1) {
            initCarema = cameraList.get(position);
        }
        // A new dialog is made on each call and kept in the field so the scan flow can hide and
        // reshow it. Every outcome reloads the list with the progress indicator.
        editCameraDialog = new EditCameraDialog(this, this, initCarema, new EditCameraDialog.EditCameraCallBack() {
            @Override
            public void onDeleted() {
                CameraListActivity.this.refresh(true);
            }

            @Override
            public void onEdited() {
                CameraListActivity.this.refresh(true);
            }

            @Override
            public void onAdded() {
                CameraListActivity.this.refresh(true);
            }
        });
        editCameraDialog.show();
    }

    @Override
    public void toCameraView(final int position) {

        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        // The camera is looked up only after the permissions are granted, using
                        // the position captured when the row was tapped.
                        Camera camera = cameraList.get(position);
                        //跳转至摄像头界面
                        PuShunDaCameraActivity.start(CameraListActivity.this,camera.getName(),
                                camera.getCid(),camera.getUserName(),camera.getPassWord());
                    }

                    @Override
                    public void onReject() {
                        CameraListActivity.this.showShort("需要允许权限才可监控");
                    }
                });

    }

    /***********************************摄像头扫一扫************************************/

    @Override
    public void toScanActivity() {
        // The edit dialog is dismissed, not discarded, so onActivityResult can show it again with
        // the scanned value.
        if (editCameraDialog != null) {
            editCameraDialog.dismiss();
        }
        PermissionHelper.requestCamera(CameraListActivity.this, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                //跳转至扫一扫界面
                Intent intent = new Intent(CameraListActivity.this, CaptureActivity.class);
                // Request code 101 lets onActivityResult pick out the scanner's reply.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && intent != null) {
            // Only replies to the scan request that carry a "result" extra are used. The text is
            // shown as a toast and, if an edit dialog exists, the dialog is shown again and filled
            // in as the UID.
            if (intent.hasExtra("result")) { //扫码返回结果
                String result = intent.getStringExtra("result");
                Toast.makeText(mInstance, result, Toast.LENGTH_SHORT).show();
                if (editCameraDialog != null) {
                    editCameraDialog.show();
                    editCameraDialog.showUID(result);
                }
            }
        }
    }


    //------------------- 事件捕捉-----------------
    @Override
    public void onClick(View v) {
        // The left toolbar button closes the screen; the right one opens the dialog in add mode
        // with -1.
        final int id = v.getId();
        //返回键
        if (id == toolBal.getLeftBtn().getId()) {
            finish();
        } else if (id == toolBal.getRightBtn().getId()) {
            showEditCamera(-1);
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
