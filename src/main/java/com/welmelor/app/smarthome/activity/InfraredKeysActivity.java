/*
 * Shows one remote's keys as a grid, each colored by whether its key is in the static
 * SmartConfigs.keyState set. A tap sends a UDP command through setInfrared, either straight to the
 * gateway or through the relay. Replies arrive as ReceiveData events; onEventMainThread parses
 * them, updates keyState and posts to MyHandler, which closes prompts and shows toasts. Each
 * request starts a TimeoutThread that posts its own failure text to the same handler when it
 * fires. initData must run before any tap, since it sets mInfrared, isCtrl, the handler and the
 * protocol object.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * 一个遥控器的按键宫格（同 InfraredDVDActivity）：extra "isCtrl" 为 true 时点按键发送该键，否则学习该键。
 * 按键号从 {@link #firstKey()} 起依次编号；已学习的按键（SmartConfigs.keyState）正常显示，其余置灰。
 * 局域网内直接发给网关，否则经转发服务器 ddnsIp:9888，回包去掉 20 字节转发头。
 */
public abstract class InfraredKeysActivity extends BaseActivity {

    /**
     * HIDE_PROMPT closes the open dialogs and toasts msg.obj when present. UPDATEVIEW redraws the
     * grid. QUIT_LEARNING confirms a cancelled learning session.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_UPDATEVIEW = 20;
    private static final int HANDLER_MSG_QUIT_LEARNING = 30;

    private Infrared mInfrared;
    private boolean isCtrl;
    private UDPProtocol udpProtocol;
    private MyHandler mHandler;
    private SmartLoadingDialog mLoadingDialog;
    private TimeoutThread mTimeoutThread;
    private AlertDialog learnDialog;
    private ArrayAdapter<String> mAdapter;
    /**
     * Key being learned. It is kept so the cancel button and a later state-2 reply refer to the
     * same key.
     */
    private int irID;
    private String irName;

    /** 遥控器号：1 空调 2 电视 3 机顶盒 */
    protected abstract int remoteNO();

    /** 第一个按键的键值 */
    protected abstract int firstKey();

    /** 各按键的名称，依键值顺序 */
    protected abstract String[] keyNames();

    /**
     * String resource set as the screen title.
     */
    protected abstract int titleRes();

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_keys;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        findViewById(R.id.left_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridKeys = findViewById(R.id.gridKeys);
        // Position maps to key as firstKey() + position; for the air conditioner, position 4 is
        // key 5. getView rereads keyState each time, so notifyDataSetChanged is enough to recolor
        // learned keys black.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.asList(keyNames())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(getResources().getColor(SmartConfigs.keyState.contains(firstKey() + position)
                        ? android.R.color.black : R.color.textColor_no_learn));
                return view;
            }
        };
        gridKeys.setAdapter(mAdapter);
        gridKeys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-key rule as getView; the mode was fixed from the extras in
                // initData.
                if (isCtrl) {
                    control(firstKey() + position, mAdapter.getItem(position));
                } else {
                    learn(firstKey() + position, mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        mInfrared = (Infrared) bundle.getSerializable("infrared");
        // getBoolean defaults to false, so an intent without "isCtrl" opens the grid in learning
        // mode.
        isCtrl = bundle.getBoolean("isCtrl");
        ((TextView) findViewById(R.id.txtTitle)).setText(titleRes());
        // Built on the main thread, so messages posted from the timeout thread are handled there.
        mHandler = new MyHandler();
        udpProtocol = new UDPProtocol();
        // 已有按键状态时直接显示，否则向网关读取
        if (SmartConfigs.keyState.isEmpty()) {
            // Reached only when keyState is empty. The set is static, so once one remote screen
            // has loaded it the next reuses it, until CtrlInfraredActivity empties it.
            mLoadingDialog = new SmartLoadingDialog(this, getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            startTimeOutThread(3000, getString(R.string.get_keystate));
            if (mInfrared.isLan()) {
                // On the LAN the request goes to the gateway's address at SmartConfigs.port.
                // Otherwise it goes to the relay at ddnsIp port 9888, with the gateway's IP and
                // port packed into the packet.
                send(udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
            } else {
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(),
                        mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
            }
        }
    }

    /** 按键操作：mode 0 发送，2 学习，8 退出学习 */
    private void setInfrared(int mode, int key, String name) {
        if (mInfrared.isLan()) {
            // Same split as the key-state read: LAN packets carry the gateway ID, relayed ones
            // also its IP and port. remoteNO comes from the subclass.
            send(udpProtocol.setInfrared(SmartConfigs.password, mode, key, name, remoteNO(), mInfrared.getGatewayID(), 0));
        } else {
            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(),
                    mInfrared.getPort(), SmartConfigs.password, mode, key, name, remoteNO(), mInfrared.getGatewayID(), 0));
        }
    }

    private void send(byte[] data) {
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, data);
    }

    private void control(int key, String name) {
        // An unlearned key shows a toast and sends nothing.
        if (!SmartConfigs.keyState.contains(key)) {
            showToast(R.string.hai_mei_xue_xi);
            return;
        }
        mLoadingDialog = new SmartLoadingDialog(this, getString(R.string.dev_controling), false);
        mLoadingDialog.showDialog();
        // Gives the reply 3 seconds. The reply handler or the timeout then closes the loading
        // dialog.
        startTimeOutThread(3000, getString(R.string.control_fail));
        setInfrared(0, key, name);
    }

    /** 学习对话框：60 秒内按下实体遥控器的按键；取消时请网关退出学习 */
    private void learn(int key, String name) {
        // Saved in fields because the cancel click and the state-2 reply arrive later, outside
        // this call.
        irID = key;
        irName = name;
        View view = LayoutInflater.from(this).inflate(R.layout.infrared_60_dialog, null);
        learnDialog = new AlertDialog.Builder(this).create();
        learnDialog.setView(view, 0, 0, 0, 0);
        learnDialog.show();
        ((TextView) view.findViewById(R.id.txtTime)).setText("60");
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the gateway to leave learning (mode 8). The dialog closes when the state-8
                // reply arrives or the 60-second timeout posts.
                setInfrared(8, irID, irName);
            }
        });
        // The timer starts before the learn request, so the 60-second window covers the whole
        // wait.
        startTimeOutThread(60000, getString(R.string.learning_time_out));
        setInfrared(2, key, name);
    }

    private void startTimeOutThread(int timeout, final String msg) {
        // Only one timeout is kept: the previous thread is interrupted before a new one replaces
        // it.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // Runs on the timeout thread, so it hands the text to the main-thread handler
                // instead of touching views.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, timeout, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending timeout and drops queued handler messages, so no toast or dialog call
        // runs after the activity is gone.
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData receiveData) {
        byte[] data = receiveData.getData();
        if (!mInfrared.isLan()) {
            // 经转发的回包，去掉 20 字节转发头
            if (data.length < UDPProtocol.RELAY_HEAD_LEN + 20) {
                return;
            }
            // A relayed packet must hold the relay header plus a 20-byte reply head. After the
            // copy, the offsets below are the same as for a LAN packet.
            data = Arrays.copyOfRange(data, UDPProtocol.RELAY_HEAD_LEN, data.length);
        }
        // Every ReceiveData event reaches this subscriber, so packets of another pack type are
        // ignored. Pack type is at offset 8, command at 12 and state at 16, each a 4-byte int read
        // by ByteConvert.
        if (data.length < 20 || ByteConvert.getInt(data, 8) != PackType.TP_ZNBOX.getValue()) {
            return;
        }
        int cmd = ByteConvert.getInt(data, 12);
        int state = ByteConvert.getInt(data, 16);
        if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
            // In control mode, state 0 is success and 1 failure. In learning mode, 2 is learned, 3
            // failed and 8 left learning. Any other state is ignored, and the timeout then closes
            // the prompt.
            if (isCtrl && (state == 0 || state == 1)) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                        getString(state == 0 ? R.string.control_success : R.string.control_fail)).sendToTarget();
            } else if (!isCtrl && state == 2) {
                // The contains check keeps each key in keyState at most once.
                if (!SmartConfigs.keyState.contains(irID)) {
                    SmartConfigs.keyState.add(irID);
                }
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (!isCtrl && state == 3) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
            } else if (!isCtrl && state == 8) {
                mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
            }
        } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
            // 已学习按键：个数在 16，键值自 20 起每个 4 字节
            for (int i = 0; i < state && 24 + i * 4 <= data.length; i++) {
                // Here state holds the key count, and each key is a 4-byte int from offset 20. The
                // bound 24 + i*4 <= length stops at the packet end: count 3 in a 28-byte packet
                // reads offsets 20 and 24 only.
                int key = ByteConvert.getInt(data, 20 + i * 4);
                if (!SmartConfigs.keyState.contains(key)) {
                    SmartConfigs.keyState.add(key);
                }
            }
            // No text with HIDE_PROMPT, so the loading dialog closes without a toast; the grid
            // then redraws with the new colors.
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        }
    }

    /**
     * Every prompt and view change, whether from a UDP reply or the timeout thread, runs through
     * this handler on the main thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // Closes whichever dialog is open, then passes false to the timeout thread's
                    // setTimeOut.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (learnDialog != null) {
                        learnDialog.dismiss();
                    }
                    if (msg.obj != null) {
                        showToast((String) msg.obj);
                    }
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // Unlike HIDE_PROMPT, this leaves the loading dialog as it is and closes only
                    // the learning dialog.
                    showToast(R.string.quit_learning);
                    if (learnDialog != null) {
                        learnDialog.dismiss();
                    }
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
            }
        }
    }
}
