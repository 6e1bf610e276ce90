/*
 * Shows a DVD remote with 23 buttons that either sends learned infrared keys to a gateway or
 * teaches the gateway new ones, depending on the isCtrl extra. initData reads the Infrared entity
 * and the mode, then getKeyState either asks the gateway for its learned key list or redraws from
 * the shared SmartConfigs.keyState cache. A button click goes to control, which sends a key only
 * if it is in the cache, or to show60Dialog plus setInfra, which starts learning. Gateway replies
 * arrive in onEventMainThread, which updates state, isLearn and the cache and posts messages to
 * MyHander to close dialogs, show toasts and redraw. Every send goes straight to the gateway on
 * LAN and otherwise through the relay at SmartConfigs.ddnsIp.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One screen instance runs in a single mode for its whole life, so every gateway reply is read in
 * the light of isCtrl.
 */
public class InfraredDVDActivity extends BaseActivity {

    /**
     * Button numbers do not follow key values in order: btnRemoteID4 uses 95 and btnRemoteID7 uses
     * 94, and both onClick and updateView keep that same pairing.
     */
    private Button btnRemoteID1, btnRemoteID2, btnRemoteID3, btnRemoteID4, btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8, btnRemoteID9, btnRemoteID10, btnRemoteID11, btnRemoteID12, btnRemoteID13, btnRemoteID14,
            btnRemoteID15, btnRemoteID16, btnRemoteID17, btnRemoteID18, btnRemoteID19, btnRemoteID20, btnRemoteID21, btnRemoteID22, btnRemoteID23;

    private RelativeLayout left_rl;

    /**
     * Used as the Context for dialogs and as the source of the intent; initView assigns it again
     * with the same value.
     */
    private InfraredDVDActivity instance = this;
    private SmartLoadingDialog mLoadingDialog;
    /**
     * Static, so it is shared by every instance of this screen; initData sets it, and it decides
     * LAN or relay for each send and how a reply is unwrapped.
     */
    public static Infrared mInfrared;
    private MyHander mHandler;
    public static UDPProtocol udpProtocol;
    private AlertDialog show60Dialog;
    /**
     * Seconds left in the learning countdown. The countdown thread decrements it and the main
     * thread reads it in HANDLER_MSG_SHOWTEXTIME.
     */
    private int time;
    /**
     * Last status word read at offset 16 of a control/learn reply or a clear-key reply.
     */
    private int state = 0;
    /**
     * irID, irType and irName hold the key from the last setInfra call, so the Cancel button can
     * resend it with update code 8 and a learn success can record it.
     */
    private int irID;
    private int irType;
    private String irName;
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_UPDATEVIEW = 20;
    private static final int HANDLER_MSG_QUIT_LEARNING = 30;
    private static final int HANDLER_MSG_SHOWTEXTIME = 40;
    private TextView txtTime;
    /**
     * True while a learning countdown should keep running; the countdown thread, the long-press
     * cancel and the learn replies all read or clear it.
     */
    private boolean isLearn = false;
    /**
     * Chosen from the intent: true sends keys, false learns them.
     */
    private boolean isCtrl = false;
    //键值状态
    //	0:控制成功
//	1:控制失败
//	2:学习成功
//	3:学习失败
//	8:退出
    private int telecontrollerNO = 4;

    /**
     * EventBus calls this on the main thread. On LAN the payload is used as it is; a relayed
     * packet first loses a 20-byte prefix. What remains must be at least 20 bytes: body type at
     * offset 8, command at 12, status or key count at 16, and key values from 20 in 4-byte steps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData receiveData){
        System.out.println("---------------ConditionControl-onRecord--------------------");
        // Starts as an empty array; both branches replace it before it is checked.
        byte[] data = new byte[]{};
        if (mInfrared.isLan()) {
            data = receiveData.getData();
        } else {
            byte[] tempData = receiveData.getData();
            if (tempData == null || tempData.length < 20) {
                return;
            }
            // For example, a relayed packet of 44 bytes becomes a 24-byte payload here.
            data = new byte[tempData.length-20];
            System.arraycopy(tempData, 20, data, 0, data.length);
        }
        if (data == null || data.length < 20) {
            return;
        }
        int bodyType = ByteConvert.getInt(data, 8);
        int cmd = ByteConvert.getInt(data, 12);
        if (bodyType == PackType.TP_ZNBOX.getValue()) {// 遥控器
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {// 遥控器控制回复
                // With the status list above, 0 and 1 are read in control mode and 2, 3 and 8 in
                // learning mode; any other value is stored and otherwise ignored.
                state = ByteConvert.getInt(data, 16);
               if (isCtrl) {//控制
                    if (state == 0) {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_success)).sendToTarget();
                    } else if (state == 1){
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_fail)).sendToTarget();
                    }
                } else {//学习
                    if (state == 2){
                        // Records the key last sent by setInfra so updateView can redraw that
                        // button as learned.
                        SmartConfigs.keyState.add(irID);
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                        // Sent after HIDE_PROMPT, and the handler processes messages in order, so
                        // the toast shows before the redraw.
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                    } else if (state == 3) {
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
                    } else if (state == 8) {
                        // HANDLER_MSG_QUIT_LEARNING acts only if a learning dialog was created. It
                        // is the only way the Cancel button's request ends up closing the dialog.
                        mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                    }
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()){
                // A positive count at offset 16 means the gateway is reporting learned keys, which
                // follow from offset 20.
                if (ByteConvert.getInt(data, 16) > 0){
                    // 记录遥控器控键值
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        // Merges into the existing cache and skips values that are already
                        // present. Integer.contains compares with equals, so boxed key values
                        // match.
                        int keyNum = getKeyCount(data);
                        for (int i = 0; i < keyNum; i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(data, 20 + i * 4))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(data, 20 + i * 4));
                                System.out.println("收到：" + ByteConvert.getInt(data, 20 + i * 4));
                            }
                        }
                    } else {
                        // Used when the cache is null or empty, so the list is built from scratch.
                        SmartConfigs.keyState = new ArrayList<>();
                        int keyNum = getKeyCount(data);
                        for (int i = 0; i < keyNum; i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(data, 20 + i * 4));
                            System.out.println("收到：" + ByteConvert.getInt(data, 20 + i * 4));
                        }
                    }
                } else {
                    // A zero or negative count leaves keyState as an empty, non-null list. control
                    // then reports that nothing is learned instead of taking its null branch.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        SmartConfigs.keyState.clear();
                    } else {
                        SmartConfigs.keyState = new ArrayList<>();
                    }
                }
                // HIDE_PROMPT with no text closes the loading dialog without a toast.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {// 清除键值回复
                // The clear-key reply only updates state; it shows nothing and changes no cache.
                state = ByteConvert.getInt(data, 16);
            }
        }
    }

    /**
     * Clamps the count at offset 16 to the number of whole 4-byte slots after offset 20. Example:
     * a count of 10 in a 36-byte payload gives min(10, (36-20)/4 = 4) = 4, and a negative count
     * gives 0.
     */
    private static int getKeyCount(byte[] data) {
        int keyNum = ByteConvert.getInt(data, 16);
        int available = (data.length - 20) / 4;
        return Math.max(0, Math.min(keyNum, available));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        // The layout must contain left_rl and btnRemoteID1 to btnRemoteID23, since initView looks
        // up each one.
        return R.layout.infrared_dvd;
    }

    @Override
    public void initView() {
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
        btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
        btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
        btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
        btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
        btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
        btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
        btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
        btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
        btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
        btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
        btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
        btnRemoteID13 = (Button) findViewById(R.id.btnRemoteID13);
        btnRemoteID14 = (Button) findViewById(R.id.btnRemoteID14);
        btnRemoteID15 = (Button) findViewById(R.id.btnRemoteID15);
        btnRemoteID16 = (Button) findViewById(R.id.btnRemoteID16);
        btnRemoteID17 = (Button) findViewById(R.id.btnRemoteID17);
        btnRemoteID18 = (Button) findViewById(R.id.btnRemoteID18);
        btnRemoteID19 = (Button) findViewById(R.id.btnRemoteID19);
        btnRemoteID20 = (Button) findViewById(R.id.btnRemoteID20);
        btnRemoteID21 = (Button) findViewById(R.id.btnRemoteID21);
        btnRemoteID22 = (Button) findViewById(R.id.btnRemoteID22);
        btnRemoteID23 = (Button) findViewById(R.id.btnRemoteID23);
        // Runs after the lookups because it uses left_rl.
        setListener();
    }

    /**
     * Only the back area is wired here. It finishes the screen without sending a cancel to the
     * gateway.
     */
    public void setListener() {
        // 添加监听器
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 控制更新界面
     */
    private void updateView() {
        // Only ever switches buttons to their learned drawable and never resets any, and values
        // outside 91 to 113 are ignored. Example: keyState [93, 94] sets btnRemoteID3 to up and
        // btnRemoteID7 to down.
        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() != 0) {
            for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
                if (SmartConfigs.keyState.get(i) == 91) {
                    btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
                } else if (SmartConfigs.keyState.get(i) == 92) {
                    btnRemoteID2.setBackgroundResource(R.drawable.mute);
                } else if (SmartConfigs.keyState.get(i) == 93) {
                    btnRemoteID3.setBackgroundResource(R.drawable.up);
                } else if (SmartConfigs.keyState.get(i) == 94) {
                    btnRemoteID7.setBackgroundResource(R.drawable.down);
                } else if (SmartConfigs.keyState.get(i) == 95) {
                    btnRemoteID4.setBackgroundResource(R.drawable.left);
                } else if (SmartConfigs.keyState.get(i) == 96) {
                    btnRemoteID6.setBackgroundResource(R.drawable.right);
                } else if (SmartConfigs.keyState.get(i) == 97) {
                    btnRemoteID5.setBackgroundResource(R.drawable.forbid);
                } else if (SmartConfigs.keyState.get(i) == 98) {
                    btnRemoteID8.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 99) {
                    btnRemoteID9.setBackgroundResource(R.drawable.volume_reduction);
                } else if (SmartConfigs.keyState.get(i) == 100) {
                    btnRemoteID10.setBackgroundResource(R.drawable.volume);
                } else if (SmartConfigs.keyState.get(i) == 101) {
                    btnRemoteID11.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 102) {
                    btnRemoteID12.setBackgroundResource(R.drawable.stop);
                } else if (SmartConfigs.keyState.get(i) == 103) {
                    btnRemoteID13.setBackgroundResource(R.drawable.play);
                } else if (SmartConfigs.keyState.get(i) == 104) {
                    btnRemoteID14.setBackgroundResource(R.drawable.reset);
                } else if (SmartConfigs.keyState.get(i) == 105) {
                    btnRemoteID15.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 106) {
                    btnRemoteID16.setBackgroundResource(R.drawable.previous);
                } else if (SmartConfigs.keyState.get(i) == 107) {
                    btnRemoteID17.setBackgroundResource(R.drawable.rewind);
                } else if (SmartConfigs.keyState.get(i) == 108) {
                    btnRemoteID18.setBackgroundResource(R.drawable.fast_forward);
                } else if (SmartConfigs.keyState.get(i) == 109) {
                    btnRemoteID19.setBackgroundResource(R.drawable.next);
                } else if (SmartConfigs.keyState.get(i) == 110) {
                    btnRemoteID20.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 111) {
                    btnRemoteID21.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 112) {
                    btnRemoteID22.setBackgroundResource(R.drawable.universal);
                } else if (SmartConfigs.keyState.get(i) == 113) {
                    btnRemoteID23.setBackgroundResource(R.drawable.universal);
                }
            }
        }
    }

    /**
     * 开启进度框超时
     */
    private TimeoutThread mTimeoutThread;

    /**
     * Replaces any running timeout by interrupting it and starting a new one whose callback posts
     * msg as a toast through HIDE_PROMPT. This closes the loading dialog when no reply arrives
     * within timeout milliseconds.
     */
    public void startTimeOutThread(int timeout, String msg){
        if (mTimeoutThread!=null){
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // msg is captured from the enclosing call, so each timeout shows its own text:
                // get_keystate for the key fetch and control_fail for a key send.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,msg).sendToTarget();
            }
        }, timeout, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending timeout before the screen goes away.
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Needs a Bundle with a Serializable "infrared". A missing "isCtrl" makes
        // Bundle.getBoolean return false, which means learning mode.
        Bundle bundle = instance.getIntent().getExtras();
        mInfrared = (Infrared) bundle.getSerializable("infrared");
        isCtrl = bundle.getBoolean("isCtrl");
        // The handler and protocol must exist before getKeyState, which uses both. The no-argument
        // Handler binds to the looper of the calling thread, here the main thread.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();

        getKeyState();
    }

    /**
     * Runs on the main thread and is the only place where background threads and reply handling
     * touch views and dialogs.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // mLoadingDialog is null if nothing has shown a loading dialog yet, for
                    // example when a learn reply arrives first.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj != null){
                        String content = (String)msg.obj;
                        showToast(content);
                    }
                    // Reached both from gateway replies and from the timeout callback itself, and
                    // each time it calls setTimeOut(false) on the current timeout thread.
                    if (mTimeoutThread!=null){
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // Does nothing if show60Dialog never ran on this screen.
                    if (show60Dialog != null) {
                        showToast(R.string.quit_learning);
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                case HANDLER_MSG_SHOWTEXTIME:
                    // Shows the value the countdown thread has just decremented.
                    txtTime.setText("" + time + "");
                    break;
            }
        }

    }


    /**
     * 获取遥控器学习键状态
     */
    private void getKeyState() {
        // Asks the gateway only when the static cache is empty. A later visit with cached keys
        // just redraws, so any change to the learned keys made elsewhere is not fetched.
        if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() <= 0) {
            mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            // Gives the key-list request 3000 ms before the get_keystate toast closes the loading
            // dialog.
            startTimeOutThread(3000, getString(R.string.get_keystate));
            if (mInfrared.isLan()) {
                // LAN sends the gateway ID to the gateway address on SmartConfigs.port. The relay
                // form also carries the gateway IP and port so the relay can forward the request.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
            } else {
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
            }
        } else {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        }
    }

    /**
     * Saves the key before sending, so the Cancel button and the learn-success branch of
     * onEventMainThread refer to this key.
     */
    private void setInfra(String name, int id, int type) {
        this.irName = name;
        this.irID = id;
        this.irType = type;
        // Learning requests use update code 2. On LAN they go straight to the gateway address,
        // otherwise through the relay.
        if (mInfrared.isLan()) {
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, 2, id, name, telecontrollerNO, mInfrared.getGatewayID(), type));
        } else {
            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, 2, id, name, telecontrollerNO, mInfrared.getGatewayID(), type));
        }
    }

    /**
     * Each button follows the same pattern with its own key value from 91 to 113. Control mode
     * calls control with update 0, dataLen 0 and index telecontrollerNO. Learning mode opens the
     * countdown dialog first, so isLearn is true before any reply, and then sends the learn
     * request. Example: btnRemoteID13 sends 103 with the bo_fang label.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRemoteID1) {// 开关
            if (isCtrl) {
                control(0, 91, getString(R.string.close), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.close), 91, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID2) {// 静音
            if (isCtrl) {
                control(0, 92, getString(R.string.jin_yin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.jin_yin), 92, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID3) {// 上
            if (isCtrl) {
                control(0, 93, getString(R.string.up), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.up), 93, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID4) {// 左
            if (isCtrl) {
                control(0, 95, getString(R.string.left), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.left), 95, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID5) {// 确定
            if (isCtrl) {
                control(0, 97, getString(R.string.que_ding), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.que_ding), 97, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID6) {// 右
            if (isCtrl) {
                control(0, 96, getString(R.string.right), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.right), 96, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID7) {// 下
            if (isCtrl) {
                control(0, 94, getString(R.string.down), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.down), 94, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID8) {// 出仓
            if (isCtrl) {
                control(0, 98, getString(R.string.chu_cang), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.chu_cang), 98, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID9) {// 音量-
            if (isCtrl) {
                control(0, 99, getString(R.string.vol_jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.vol_jian), 99, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID10) {// 音量+
            if (isCtrl) {
                control(0, 100, getString(R.string.vol_jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.vol_jia), 100, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID11) {// 声道
            if (isCtrl) {
                control(0, 101, getString(R.string.sheng_dao), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.sheng_dao), 101, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID12) {// 暂停
            if (isCtrl) {
                control(0, 102, getString(R.string.zan_ting), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.zan_ting), 102, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID13) {// 播放
            if (isCtrl) {
                control(0, 103, getString(R.string.bo_fang), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.bo_fang), 103, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID14) {// 停止
            if (isCtrl) {
                control(0, 104, getString(R.string.ting_zhi), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.ting_zhi), 104, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID15) {// 返回
            if (isCtrl) {
                control(0, 105, getString(R.string.back), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.back), 105, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID16) {// 上一首
            if (isCtrl) {
                control(0, 106, getString(R.string.shang_yi_shou), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.shang_yi_shou), 106, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID17) {// 快退
            if (isCtrl) {
                control(0, 107, getString(R.string.kuai_tui), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.kuai_tui), 107, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID18) {// 快进
            if (isCtrl) {
                control(0, 108, getString(R.string.kuai_jin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.kuai_jin), 108, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID19) {// 下一首
            if (isCtrl) {
                control(0, 109, getString(R.string.xia_yi_shou), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.xia_yi_shou), 109, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID20) {// A
            if (isCtrl) {
                control(0, 110, getString(R.string.A), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.A), 110, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID21) {// B
            if (isCtrl) {
                control(0, 111, getString(R.string.B), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.B), 111, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID22) {// C
            if (isCtrl) {
                control(0, 112, getString(R.string.C), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.C), 112, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID23) {// D
            if (isCtrl) {
                control(0, 113, getString(R.string.D), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.D), 113, 0);
            }
        }
    }

    /**
     * 学习对话框
     */
    private void show60Dialog() {
        // Set before the countdown thread starts, because the thread's first check needs it true.
        isLearn = true;
        Context context = instance;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.infrared_60_dialog, null);
        // Each call creates a new dialog in the shared field. An older countdown thread then sees
        // that its dialog is no longer the current one and stops.
        show60Dialog = new AlertDialog.Builder(context).create();
        show60Dialog.setView(view, 0, 0, 0, 0);
        show60Dialog.show();

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        txtTime = (TextView) view.findViewById(R.id.txtTime);

        // The text starts at 60 and each countdown step lowers it by one, so it matches the 60
        // loop steps below.
        time = 60;
        txtTime.setText(time + "");

        // Counts down 60 one-second steps while isLearn stays true and its dialog is still the
        // current one. It checks before each sleep,
        // so after learning ends the dialog closes within about a second. On the last step it also
        // posts the learning time-out toast.
        final AlertDialog dialog = show60Dialog;
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 60; i++) {
                        if (isLearn && dialog == show60Dialog) {
                            Thread.sleep(1000);
                            if (dialog != show60Dialog) {
                                break;
                            }
                            // time is written on this background thread; only the handler turns it
                            // into text on the main thread.
                            time--;
                            mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                            // The last of the 60 steps, about 60 seconds in, posts the learning
                            // time-out toast through HIDE_PROMPT.
                            if (i == 59) {
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
                            }
                        } else {
                            break;
                        }
                    }
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }.start();
        // A long press ends learning only on this side. Clearing isLearn stops the countdown, and
        // nothing is sent to the gateway.
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });
        // A short press sends the saved key with update code 8 and does not close the dialog
        // itself. The dialog closes on the gateway's status 8 reply through QUIT_LEARNING, or when
        // the countdown ends.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mInfrared.isLan()) {
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                            udpProtocol.setInfrared(SmartConfigs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
                } else {
                    UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                            udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
                }
            }
        });
    }

    /**
     * 控制遥控器
     *
     * @param index 遥控器索引号
     * @param event 遥控器键值
     * @param show  显示控制什么键的
     */
    private void control(int update, int event, String show, int dataLen, int index) {
        // A null cache means no key list has been received, so it shows the not-learned toast and
        // sends nothing.
        if (SmartConfigs.keyState == null) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
        } else {
            boolean isHas = false;
            // Sends only the first match and then breaks. Example: event 103 with keyState [91,
            // 103] matches on the second entry and sends once.
            for (Integer data : SmartConfigs.keyState) {
                if (data == event) {
                    isHas = true;
                    mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    // Gives the control 3000 ms. If no status 0 or 1 reply comes, the timeout
                    // posts control_fail and closes the loading dialog.
                    startTimeOutThread(3000, getString(R.string.control_fail));
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, update, event, show, index, mInfrared.getGatewayID(), dataLen));
                    } else {
                        UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, update, event, show, index, mInfrared.getGatewayID(), dataLen));
                    }
                    break;
                }
            }
            // Also reached when the cache exists but is empty, for example after a zero-count key
            // list.
            if (!isHas) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
            }
        }
    }
}
