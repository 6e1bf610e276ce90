/*
 * Lists, adds, renames and deletes the scenes kept by one infrared host, which arrives as the
 * "infrared" extra. All requests are UDP packets sent to that host's IP on SmartConfigs.port, and
 * all replies come back through onEventMainThread. A scene list may arrive split into numbered
 * packets, and receivePacket tracks which of them have been seen. Acknowledgement codes 0 to 5
 * report the outcome of an add, rename or delete. Each request starts a TimeoutThread whose
 * callback posts HIDE_PROMPT with a failure text. The static instance and the _show* methods let
 * other code open the rename and delete dialogs. mScene and mSceneName remember the pending target
 * so that its reply can be applied.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.SceneEditAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 情景模式编辑
 */
public class SceneEditActivity extends BaseActivity {

    /**
     * Set in initView and cleared when that instance is destroyed; the static _show* methods act
     * on whichever instance ran initView last.
     */
    private static SceneEditActivity instance;
    private ListView listScene;
    private SmartLoadingDialog mLoadingDialog;
    private MyHander mHandler;
    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    private final static int HANDLER_MSG_LOAD_DATA = 20;
    /**
     * Created in initData and used to build every packet this screen sends.
     */
    public static UDPProtocol udpProtocol;
    private TimeoutThread mTimeoutThread;
    private List<Scene> mScenes;
    private SceneEditAdapter mSceneEditAdapter;
    /**
     * Static, so it holds the host of whichever instance ran initData last.
     */
    public static Infrared mInfrared;
    private RelativeLayout left_rl, right_rl;
    private String mSceneName;
    /**
     * The scene picked in the rename or delete dialog; read back when result code 2 or 4 arrives.
     */
    private static Scene mScene;
    private RefreshableView refreshableView;
    /**
     * One flag per packet of the current list reply, sized by the first packet's total; null until
     * that packet arrives.
     */
    private boolean[] receivePacket;
    /**
     * Overwritten by each list reply and raised above every listed scene ID before an add, so it
     * holds the number the next new scene is sent with.
     */
    private int sceneCnt; //情景模式个数
    private Button btnEqLinkage;//设备联动

    @Override
    protected int getLayoutId() {
        return R.layout.scene_edit;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        instance = this;
        left_rl = findViewById(R.id.left_rl);
        right_rl = findViewById(R.id.right_rl);
        refreshableView = findViewById(R.id.refreshable_view);
        listScene = findViewById(R.id.listScene);
        btnEqLinkage = findViewById(R.id.btnEqLinkage);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLocalScene();
                        startTimeOutThread(5000, getString(R.string.get_scene_fail));
                    }
                });
            }
        }, 0);
        listScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("infrared", mInfrared);
                bundle.putSerializable("scene", (Serializable) mScenes.get(position));
                startActivity(TimeSceneActivity.class, bundle);
            }
        });
        //设备联动
        btnEqLinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("infrared", mInfrared);
                startActivity(EqLinkageActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        // Getting extras this way requires that the activity was started with extras; getExtras
        // returns null otherwise and this line throws.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
        //初始化Handler
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mScenes = new ArrayList<>();
        mSceneEditAdapter = new SceneEditAdapter(instance, mScenes);
        listScene.setAdapter(mSceneEditAdapter);
        mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
        mLoadingDialog.showDialog();

        getLocalScene();
        startTimeOutThread(5000, getString(R.string.get_scene_fail));


    }

    private void getLocalScene() {
        // Resetting to null lets the next reply size a fresh array from its own total count.
        receivePacket = null;
        mScenes.clear();
        mSceneEditAdapter.notifyDataSetChanged();
        //清除原有情景模式
        SmartConfigs.scenes.clear();
        // The list request goes to the chosen host only, unlike the search broadcast.
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
    }

    /**
     * 启动超时线程
     */
    public void startTimeOutThread(int delay, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // The timeout goes through HIDE_PROMPT, so the dialog closes, the refresh ends and
                // msg appears as a toast.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, delay, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        // A newer instance may already have replaced the static field in initView, so it is
        // cleared only if it still points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 接收到数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData event) {
        byte[] buf = event.getData();
        int pt = ByteConvert.getInt(buf, 8);
        // For list replies the sub-type is the int at byte 16; acknowledgements below read their
        // command at byte 12 instead.
        int subPt = ByteConvert.getInt(buf, 16);
        //情景列表
        if (pt == PackType.TP_ELECTRIC.getValue() && Elec.ElEC_RETSCENCE.getValue() == subPt) {
            // 28 bytes cover the header up to the scene count, which is the int at bytes 24 to 27.
            if (buf.length < 28) {
                return;
            }
            // Total and current packet numbers are 16-bit values at bytes 20-21 and 22-23, with
            // current counted from 1.
            short sum = ByteConvert.getShort(buf[20], buf[21]);   // 总包数
            short curr = ByteConvert.getShort(buf[22], buf[23]);   // 当前组
            sceneCnt = ByteConvert.getInt(buf, 24);  //情景模式个数
            // A zero or negative count or total is reported as a network error; sceneCnt has
            // already been overwritten by then.
            if (sceneCnt <= 0 || sum <= 0) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.wang_luo_yi_chang)).sendToTarget();
                return;
            }

            if (curr < 1 || curr > sum) {
                return;
            }
            // Later packets with a number past the array or already flagged are ignored; for
            // example, with total 3 and arrivals 1, 2, 2, the second copy of 2 adds nothing.
            if (receivePacket == null) {
                receivePacket = new boolean[sum];
            } else if (curr > receivePacket.length || receivePacket[curr - 1]) {
                return;
            }
            receivePacket[curr - 1] = true;
            // Each record is 20 bytes: the ID int at 28+20i and a 16-byte GBK name at 32+20i. The
            // loop also stops when a name would run past the buffer, so an 88-byte packet yields 3
            // records whatever the count says.
            for (int i = 0; i < sceneCnt && 32 + i * 20 + 16 <= buf.length; i++) {
                try {
                    Scene lightAreaEntity = new Scene();
                    // The host name is stored as the scene's device ID.
                    lightAreaEntity.setSceneDevID(mInfrared.getGatewayName());
                    lightAreaEntity.setSceneID(String.valueOf(ByteConvert.getInt(buf, 28 + i * 20)));
                    lightAreaEntity.setSceneName(new String(buf, 32 + i * 20, 16, "GBK").trim());
                    System.out.println("-----------情景模式---------------" + lightAreaEntity.getSceneName());
                    mScenes.add(lightAreaEntity);
                    //将情景模式添加到全局变量
                    SmartConfigs.scenes.add(lightAreaEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent for every accepted packet, so the list redraws as each part arrives.
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
        }

        //信号主机回应包
        if (pt == PackType.TP_ZNBOX.getValue() && ByteConvert.getInt(buf, 12) == Gateway.CMD_ZNBOX_SCENE_REP.getValue()) {
            // Codes 0 and 1 answer an add, 2 and 3 a rename, and 4 and 5 a delete.
            int result = ByteConvert.getInt(buf, 16);
            if (result == 0) {   //添加情景模式成功
                mTimeoutThread.setTimeOut(false);
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.add_success)).sendToTarget();
                //获取情景模式
                getLocalScene();
            } else if (result == 1) {  //添加情景模式失败
                mTimeoutThread.setTimeOut(false);
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.add_fail)).sendToTarget();
            } else if (result == 2) {    //修改情景模式成功
                // Relies on mScene and mSceneName having been set by the rename dialog before this
                // reply. The new name is then copied to every list entry that has the same ID.
                mScene.setSceneName(mSceneName);
                mTimeoutThread.setTimeOut(false);
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_success)).sendToTarget();
                for (Scene sc : mScenes) {
                    if (sc.getSceneID().equals(mScene.getSceneID())) {
                        sc.setSceneName(mScene.getSceneName());
                    }
                }
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
            } else if (result == 3) { //修改情景模式失败
                // The failure branches leave setTimeOut to HIDE_PROMPT, whose handler calls it for
                // every message.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_fail)).sendToTarget();
            } else if (result == 4) { //删除情景模式成功
                mTimeoutThread.setTimeOut(false);
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.delete_success)).sendToTarget();
                // List.remove relies on Scene's equals to find the scene that was picked for
                // deletion.
                mScenes.remove(mScene);
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
            } else if (result == 5) { //删除情景模式失败
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.delete_fail)).sendToTarget();
            }
        }
    }

    /**
     * 显示添加情景模式对话框
     */
    private void showAddDialog() {
        // Reuses the rename layout, retitled for adding.
        View view = LayoutInflater.from(instance).inflate(R.layout.modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtTitle = view.findViewById(R.id.txtView);
        final EditText edtName = view.findViewById(R.id.edtName);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtTitle.setText(R.string.add);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString().trim();
                // An empty or all-blank name keeps the dialog open and shows a hint instead of
                // sending.
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.add_scene_name);
                    return;
                }
                alertDialog.dismiss();
                mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.adding), false);
                mLoadingDialog.showDialog();
                // Add and rename wait 2000 ms; delete waits 5000 ms.
                startTimeOutThread(2000, getString(R.string.add_scene_fail));
                // Mode 0 adds; the number sent is one above the larger of the last reported count
                // and the highest listed scene ID. The count stays raised even if the add fails.
                for (Scene sc : mScenes) {
                    sceneCnt = Math.max(sceneCnt, Integer.parseInt(sc.getSceneID()));
                }
                // Example: the last reply said 3, and the listed IDs are 1, 2 and 5; the loop
                // raises sceneCnt to 5, so the new scene is sent as 6.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.alterScene(SmartConfigs.password, 0, ++sceneCnt, name, mInfrared.getGatewayID()));
            }
        });
    }

    /**
     * 显示修改对话框
     */
    public static void _showModifyDialog(Scene scene) {
        // Both static entry points need a live instance, because the field is null before the
        // first initView and after that instance is destroyed.
        instance.showModifyDialog(scene);
    }

    /**
     * 显示删除对话框
     */
    public static void _showDeleteDialog(Scene scene) {
        instance.showDeleteDialog(scene);
    }

    /**
     * 显示修改对话框
     */
    public void showModifyDialog(final Scene scene) {
        View view = LayoutInflater.from(instance).inflate(R.layout.modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtTitle = view.findViewById(R.id.txtView);
        final EditText edtName = view.findViewById(R.id.edtName);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtTitle.setText(R.string.confirm_modify);
        edtName.setText(scene.getSceneName());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.add_scene_name);
                    return;
                }
                alertDialog.dismiss();
                // The target and new name are stored only now, so a cancelled dialog leaves the
                // previous pending values in place.
                mScene = scene;
                mSceneName = name;
                mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
                mLoadingDialog.showDialog();
                startTimeOutThread(2000, getString(R.string.modify_scene_fail));
                // Mode 1 renames the scene with its existing ID, which is always numeric because
                // IDs are built from ints.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.alterScene(SmartConfigs.password, 1, Integer.valueOf(scene.getSceneID()), name, mInfrared.getGatewayID()));
            }
        });
    }

    /**
     * 显示删除对话框
     */
    public void showDeleteDialog(final Scene scene) {
        View view = LayoutInflater.from(instance).inflate(R.layout.dialog_confirm2, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtTitle = view.findViewById(R.id.txtView);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtTitle.setText(R.string.if_delete_scene);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Mode 2 deletes; the current name is sent with the ID.
                mScene = scene;
                mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.deleting), false);
                mLoadingDialog.showDialog();
                startTimeOutThread(5000, getString(R.string.delete_scene_fail));
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.alterScene(SmartConfigs.password, 2, Integer.valueOf(scene.getSceneID()), scene.getSceneName(), mInfrared.getGatewayID()));
            }
        });
    }

    /**
     * Bound to the main looper because it is created in initData.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj != null) {
                        String tip = (String) msg.obj;
                        showToast(tip);
                    }
                    refreshableView.finishRefreshing();
                    // Safe from null here because initData starts a timeout thread before any
                    // message can be posted.
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DATA:
                    mSceneEditAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
            }
        }
    }
}
