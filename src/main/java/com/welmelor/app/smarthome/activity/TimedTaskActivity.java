/*
 * Lists, adds, edits and deletes a gateway's timed tasks by exchanging UDP packets and showing the
 * results in a pull-to-refresh list. Requests go out through UHomeServiceImpl.sendUDPData, and
 * replies come back as ReceiveData events on the main thread. onEventMainThread parses scene-list
 * and task-list replies into SmartConfigs.scenes and mTimeTaskInfos, and applies add/modify/delete
 * results. The activity state and the UI are reached only through MyHander messages, so each
 * request starts a TimeoutThread whose callback posts the failure prompt if no answer arrives
 * first. Modify and delete remember their target entry in mTimeTaskInfo until the gateway's result
 * code arrives.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.TimeTaskAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeTaskInfo;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimedTaskActivity extends BaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity, so a
     * newer screen's reference survives an older one's teardown; dialogs and adapters use it as
     * their Context.
     */
    private static TimedTaskActivity instance;
    /**
     * Gateway descriptor taken from the launching intent; every request reads its gateway IP and
     * ID from here.
     */
    public static Infrared mInfrared;
    public static UDPProtocol udpProtocol;
    /**
     * Incremented before each add and sent as the new task's number; the count read from task
     * replies is a separate local variable and does not change it.
     */
    private int taskCnt;
    private MyHander mHandler;
    private SmartLoadingDialog mLoadingDialog;

    private RefreshableView refreshableView;
    private ListView listTimedTask;
    private RelativeLayout left_rl, right_rl;

    private TimeTaskInfo mTimeTaskInfo;
    private TimeTaskAdapter mTimeTaskAdapter;
    private List<TimeTaskInfo> mTimeTaskInfos;
    /**
     * Values of the last modify request, applied to mTimeTaskInfo when the gateway confirms it.
     */
    private int mPendingSceneID, mPendingTaskStatus, mPendingTime_H, mPendingTime_M;
    private String mPendingCyclic;
    /**
     * One flag per packet of a multi-packet scene reply, sized from the first packet's count and
     * reset to null by getData, so a packet index seen twice is ignored instead of adding its
     * scenes again.
     */
    private boolean[] receivePacket;
    /**
     * Message codes for MyHander: HIDE_PROMPT closes the loading dialog and may toast msg.obj;
     * LOAD_DATA redraws the list.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_DATA = 20;
    private static final int HANDLER_MSG_SET_SUCCESS = 30;
    private static final int HANDLER_MSG_ADD_SUCCESS = 40;
    private TimeoutThread mTimeoutThread; // 超时线程

    /**
     * Repeat-day bitmask sent with add, modify and delete requests; only byte 0 is filled, the
     * other three stay zero.
     */
    private byte[] cyclic = new byte[4];
    private String TAG = TimedTaskActivity.class.getSimpleName();

    @Override protected int getLayoutId() {
        return R.layout.timed_task;
    }

    @Override public void initView() {
        // initData reads instance, so this assignment must happen before initData runs.
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listTimedTask = (ListView) findViewById(R.id.listTimedTask);
        setListener();
    }

    public void setListener() {
        // 返回
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        // 添加
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showAddDialog();
            }
        });

        // Pull-to-refresh clears and reloads both lists and arms a 5 s timeout whose failure
        // prompt also ends the refresh animation.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override public void onRefresh() {
                // Runs on the UI thread because getData clears the adapter's backing list and
                // notifies it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getData();
                        startTimeOutThread(5000, getString(R.string.get_timedtask_fail));
                    }
                });

            }
        }, 0);

        // Position i indexes mTimeTaskInfos directly, because the adapter is built on that same
        // list.
        listTimedTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TimeTaskInfo timeTaskInfo = mTimeTaskInfos.get(i);
                showModifyDialog(timeTaskInfo);
            }
        });

        listTimedTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
                                                     long l) {
                TimeTaskInfo timeTaskInfo = mTimeTaskInfos.get(i);
                showDeleteDialog(timeTaskInfo);
                return true;
            }
        });
    }

    @Override public void initData() {
        // Relies on instance having been set by initView and on the launching intent carrying an
        // Infrared under "infrared"; a missing extras bundle throws here.
        mInfrared = (Infrared) TimedTaskActivity.instance.getIntent().getExtras().getSerializable("infrared");

        // Created on the UI thread, so the handler's messages are processed there even when sent
        // from the timeout thread.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mTimeTaskInfos = new ArrayList<>();
        mTimeTaskAdapter = new TimeTaskAdapter(TimedTaskActivity.instance, mTimeTaskInfos);
        listTimedTask.setAdapter(mTimeTaskAdapter);
        mLoadingDialog = new SmartLoadingDialog(TimedTaskActivity.instance,
                getString(R.string.jia_zai_zhong), true);
        mLoadingDialog.showDialog();
        // 请求场景列表
        if (SmartConfigs.scenes.size() == 0) {
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                    udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
        }

        // 请求定时任务列表
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                udpProtocol.getTask(SmartConfigs.password, mInfrared.getGatewayID()));
        // Until a reply posts HIDE_PROMPT, the loading dialog stays open; after 5 s the callback
        // closes it and toasts the failure text.
        startTimeOutThread(5000, getString(R.string.get_timedtask_fail));
    }

    private void getData() {
        // A new scene reply must start a fresh packet bitmap, otherwise packets from the previous
        // round would be treated as duplicates.
        receivePacket = null;
        // Both lists are emptied before the requests go out, so the replies rebuild them from
        // scratch.
        SmartConfigs.scenes.clear(); // 清空场景列表
        mTimeTaskInfos.clear(); // 清空定时任务列表
        mTimeTaskAdapter.notifyDataSetChanged();
        // 请求定时任务列表
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                udpProtocol.getTask(SmartConfigs.password, mInfrared.getGatewayID()));
        // 请求场景列表
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(
            ReceiveData rdata) {
        System.out.println("---------------TimingTask-onRecord--------------------");
        byte[] data = rdata.getData(); // 返回数据
        // 20 bytes is the smallest header read below, where the type int sits at offset 8 and task
        // subtype/count fields reach offset 19.
        if (data == null || data.length < 20) {
            return;
        }

        // The packet type at offset 8 selects the layout: electric packets carry the subtype at
        // 16, box packets carry it at 12.
        if (ByteConvert.getInt(data, 8) == PackType.TP_ELECTRIC.getValue()) {
            // Scene replies need the 28-byte header (subtype, packet count, packet index, scene
            // count) before any record.
            if (data.length < 28) {
                return;
            }
            int subtype = ByteConvert.getInt(data, 16);
            if (Elec.ElEC_RETSCENCE.getValue() == subtype) {
                // Packet count and index are 1-based shorts at 20 and 22, e.g. index 2 of 3 marks
                // receivePacket[1].
                short packetCnt = ByteConvert.getShort(data[20], data[21]);
                short packetIdx = ByteConvert.getShort(data[22], data[23]);
                int sceneCnt = ByteConvert.getInt(data, 24);
                Log.v(TAG, "packetCnt=" + packetCnt + " packetIdx=" + packetIdx + " sceneCnt=" +
                        sceneCnt);
                // Replies with zero scenes or zero packets change nothing and leave the loading
                // dialog to the timeout.
                if (sceneCnt > 0 && packetCnt > 0) {
                    if (packetIdx < 1 || packetIdx > packetCnt) {
                        return;
                    }
                    // 第一次进入，直接分配空间，否则，检查当前包是否已经接收
                    if (null == receivePacket) {
                        // The array length is fixed by the first packet seen; a later packet
                        // claiming a larger index is dropped by the next check.
                        receivePacket = new boolean[packetCnt];
                    }
                    if (packetIdx > receivePacket.length) {
                        return;
                    }
                    // A repeated packet returns here, before its scenes are appended a second
                    // time.
                    if (receivePacket[packetIdx - 1]) {
                        return;
                    }

                    // 标记当前包已经接收
                    receivePacket[packetIdx - 1] = true;

                    // Each scene record is 20 bytes after the header, so the count is capped by
                    // the bytes present, e.g. an 88-byte packet holds at most (88-28)/20 = 3
                    // scenes.
                    int maxScenes = (data.length - 28) / 20;
                    if (sceneCnt > maxScenes) {
                        sceneCnt = maxScenes;
                    }
                    for (int i = 0; i < sceneCnt; i++) {
                        try {
                            Scene scene = new Scene();
                            // Record i: 4-byte ID at 28+i*20, then a 16-byte GBK name at 32+i*20,
                            // trimmed of padding.
                            scene.setSceneID(String.valueOf(ByteConvert.getInt(data, 28 + i * 20)));
                            scene.setSceneName(
                                    new String(data, 32 + i * 20, 16, "GBK").trim().toString());
                            System.out.println(
                                    "-----------情景模式---------------" + scene.getSceneName());
                            // 所有情景信息
                            SmartConfigs.scenes.add(scene);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent for every accepted packet, so the first packet already closes the
                    // dialog and redraws.
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                    // 加载数据
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                }
            }
        } else if (ByteConvert.getInt(data, 8) == PackType.TP_ZNBOX.getValue()) {
            // Box replies carry their subtype at offset 12 and their count or result code at 16.
            int subtype = ByteConvert.getInt(data, 12);
            if (subtype == Gateway.CMD_ZNBOX_GET_TIMING_REP.getValue()) {
                int taskCnt = ByteConvert.getInt(data, 16);
                System.out.println("TaskCnt---------------- " + taskCnt);
                // Task records are 28 bytes after a 20-byte header, so the count is capped by the
                // length, e.g. 76 bytes allow (76-20)/28 = 2 tasks.
                int maxTasks = (data.length - 20) / 28;
                if (taskCnt > maxTasks) {
                    taskCnt = maxTasks;
                }
                for (int i = 0; i < taskCnt; i++) {
                    TimeTaskInfo timeTaskInfo = new TimeTaskInfo();
                    // Record i fields, relative to 20+i*28: ID +0, status +4, hour +8, minute +12,
                    // second +16, repeat-day byte +20, scene ID +24.
                    int taskID = ByteConvert.getInt(data, i * 28 + 20);
                    int taskStatus = ByteConvert.getInt(data, i * 28 + 24);
                    int iTime_H = ByteConvert.getInt(data, i * 28 + 28);
                    // A slot whose hour is all ones is skipped, so the list can hold fewer tasks
                    // than the reported count.
                    if (iTime_H == 0xFFFFFFFF) {
                        // 表示该位置没有任务
                        continue;
                    }
                    int iTime_M = ByteConvert.getInt(data, i * 28 + 32);
                    int iTime_S = ByteConvert.getInt(data, i * 28 + 36);
                    // The day byte becomes a bit string; showModifyDialog reads it as eight
                    // characters, position 1 for Saturday through 6 for Monday and 7 for Sunday.
                    String cyclic = ByteConvert.byteToBit(data[i * 28 + 40]);
                    int sceneID = ByteConvert.getInt(data, i * 28 + 44);
                    timeTaskInfo.setTaskID(taskID);
                    timeTaskInfo.setTaskStatus(taskStatus);
                    timeTaskInfo.setTime_H(iTime_H);
                    timeTaskInfo.setTime_M(iTime_M);
                    timeTaskInfo.setTime_S(iTime_S);
                    timeTaskInfo.setCyclic(cyclic);
                    timeTaskInfo.setSceneID(sceneID);
                    // contains relies on TimeTaskInfo equality, which keeps a repeated reply from
                    // duplicating entries already in the list.
                    if (!mTimeTaskInfos.contains(timeTaskInfo)) {
                        mTimeTaskInfos.add(timeTaskInfo); // 添加定时任务
                    }

                }
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                // 加载数据
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
            } else if (subtype == Gateway.CMD_ZNBOX_TIMING_REP.getValue()) {
                int result = ByteConvert.getInt(data, 16);
                // Result codes pair as success/failure for add (0/1), modify (2/3) and delete
                // (4/5). Add success re-fetches everything from the gateway. Modify applies the
                // requested values to the remembered entry and redraws. Delete removes the
                // remembered entry locally.
                switch (result) {
                // Add success refetches both lists, because the gateway's reply gives no task data
                // to insert locally.
                case 0:
                    mTimeoutThread.setTimeOut(false);
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.add_timed_task_success)).sendToTarget();
                    getData();
                    break;
                case 1:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.add_timed_task_fail)).sendToTarget();
                    break;
                case 2:
                    mTimeoutThread.setTimeOut(false);
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.modify_success)).sendToTarget();
                    for (int i = 0; i < mTimeTaskInfos.size(); i++) {
                        int id = mTimeTaskInfos.get(i).getTaskID();
                        int newId = mTimeTaskInfo.getTaskID();
                    }
                    // The pending values were stored by showModifyDialog's confirm; seconds are
                    // not part of a modify and stay as they were.
                    if (mTimeTaskInfo != null) {
                        mTimeTaskInfo.setSceneID(mPendingSceneID);
                        mTimeTaskInfo.setTaskStatus(mPendingTaskStatus);
                        mTimeTaskInfo.setCyclic(mPendingCyclic);
                        mTimeTaskInfo.setTime_H(mPendingTime_H);
                        mTimeTaskInfo.setTime_M(mPendingTime_M);
                    }
                    // The edited entry is the same object the adapter shows, so a redraw is enough
                    // to display the change.
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                    break;
                case 3:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.modify_timed_task_fail)).sendToTarget();
                    break;
                case 4:
                    mTimeoutThread.setTimeOut(false);
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.delete_timed_task_success)).sendToTarget();
                    // Removes the entry saved by showDeleteDialog; LOAD_DATA then redraws the
                    // shorter list.
                    mTimeTaskInfos.remove(mTimeTaskInfo);// 删除定时任务
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                    break;
                case 5:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getString(R.string.delete_timed_task_fail)).sendToTarget();
                    break;
                }
            }
        }
    }

    /**
     * Every UI change triggered by UDP replies or the timeout goes through here on the main
     * thread.
     */
    class MyHander extends Handler {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MSG_HIDE_PROMPT:// 隐藏提示信息
                // 取消对话框
                if (mLoadingDialog != null) {
                    mLoadingDialog.closeDialog();
                    // 添加定时任务,修改定时任务,删除定时任务时的提示信息
                    if (null != msg.obj) {
                        String exceptionMsg = (String) msg.obj;
                        showToast(exceptionMsg);
                    }
                }
                // Also ends a pull-to-refresh started by the list gesture, whether the prompt came
                // from a reply or from the timeout.
                refreshableView.finishRefreshing();// 下拉框回弹效果
                // Assumes a timeout thread has been started, which every request path does before
                // any reply can arrive.
                mTimeoutThread.setTimeOut(false);
                break;
            case HANDLER_MSG_LOAD_DATA:// 加载数据
                // The adapter holds mTimeTaskInfos itself, so notifying is all that is needed
                // after the list changes.
                mTimeTaskAdapter.notifyDataSetChanged();
                refreshableView.finishRefreshing();// 下拉框回弹效果
                break;
            }
        }
    }

    /**
     * One timeout is live at a time: starting a new one interrupts the previous thread, so its msg
     * belongs to the latest request.
     */
    public void startTimeOutThread(int timeOut, final String msg) {
        // 启动超时线程
        if (null != mTimeoutThread) {
            mTimeoutThread.interrupt();
        }

        // The callback may run off the UI thread, so it only posts HIDE_PROMPT with the failure
        // text to mHandler.
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, timeOut, true);
        mTimeoutThread.start();
    }

    // 添加定时任务
    public void showAddDialog() {
        // Builds the add dialog with the current scene cache; if the cache is empty, Confirm does
        // nothing.
        View view = LayoutInflater.from(instance).inflate(R.layout.timed_task_modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = view.findViewById(R.id.txtView);
        final Spinner spScene = view.findViewById(R.id.spScene);
        final CheckBox cbOpen = view.findViewById(R.id.cbOpen);
        final CheckBox cbMonday = view.findViewById(R.id.cbMonday);
        final CheckBox cbTuesday = view.findViewById(R.id.cbTuesday);
        final CheckBox cbWednesday = view.findViewById(R.id.cbWednesday);
        final CheckBox cbThursday = view.findViewById(R.id.cbThursday);
        final CheckBox cbFriday = view.findViewById(R.id.cbFriday);
        final CheckBox cbSaturday = view.findViewById(R.id.cbSaturday);
        final CheckBox cbSunday = view.findViewById(R.id.cbSunday);
        final TimePicker timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // The picker starts at the device's current local hour and minute in 24-hour form.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtView.setText(getString(R.string.add_timed_task));
        List<String> sceneList = new ArrayList<>();
        final List<Integer> scenesIds = new ArrayList<>();
        // sceneList and scenesIds are filled in the same order, so a spinner position maps to the
        // scene ID at that index.
        if (SmartConfigs.scenes != null) {
            for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
                sceneList.add(SmartConfigs.scenes.get(i).getSceneName());
                scenesIds.add(Integer.valueOf(SmartConfigs.scenes.get(i).getSceneID()));
            }
            ArrayAdapter<String> roomAdapter =
                    new ArrayAdapter<>(instance, android.R.layout.simple_spinner_item, sceneList);
            roomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spScene.setAdapter(roomAdapter);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With no scenes loaded there is no scene ID to send, so the click leaves the
                // dialog open.
                if (scenesIds.isEmpty()) {
                    return;
                }
                // Eight characters: '0', then Saturday, Friday, Thursday, Wednesday, Tuesday,
                // Monday, Sunday; e.g. Monday and Sunday checked gives "00000011".
                String cyclic = "";
                if (cbSaturday.isChecked()) {
                    cyclic += "01";
                } else {
                    cyclic += "00";
                }

                if (cbFriday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbThursday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbWednesday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbTuesday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbMonday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbSunday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                // The bit string is packed into byte 0 of a fresh four-byte array and stored in
                // the field the request reads.
                byte[] temp = new byte[4];
                temp[0] = ByteConvert.BitToByte(cyclic);
                TimedTaskActivity.this.cyclic = temp;
                // 添加[定时任务]
                int time_H = timePicker.getCurrentHour();
                int time_M = timePicker.getCurrentMinute();
                // ArrayAdapter uses the position as the item ID, so this is the selected index
                // into scenesIds.
                int currentIndex = (int) spScene.getSelectedItemId();
                // 所选场景
                int scenesID = scenesIds.get(currentIndex);
                // 开关
                int taskStatus;
                if (cbOpen.isChecked()) {
                    taskStatus = 1;
                } else {
                    taskStatus = 0;
                }
                // The add dialog closes before the request goes out; a non-cancelable loading
                // dialog covers the screen until a result or the 2 s timeout.
                alertDialog.dismiss();
                mLoadingDialog = new SmartLoadingDialog(TimedTaskActivity.instance,
                        getString(R.string.adding), false);
                mLoadingDialog.showDialog();
                startTimeOutThread(2000, getString(R.string.add_timed_task_fail));

                // Operation code 0 marks an add; the gateway answers with result 0 or 1, handled
                // in onEventMainThread.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.taskSetting(SmartConfigs.password, ++taskCnt, 0, taskStatus,
                                time_H, time_M, 0, TimedTaskActivity.this.cyclic, scenesID,
                                mInfrared.getGatewayID()));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    // 修改定时任务
    public void showModifyDialog(final TimeTaskInfo timeTaskInfo) {
        // Same dialog layout as add, pre-filled from the chosen task; confirm sends operation code
        // 1 for that task's ID.
        View view = LayoutInflater.from(instance).inflate(R.layout.timed_task_modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = view.findViewById(R.id.txtView);
        final Spinner spScene = view.findViewById(R.id.spScene);
        final CheckBox cbOpen = view.findViewById(R.id.cbOpen);
        final CheckBox cbMonday = view.findViewById(R.id.cbMonday);
        final CheckBox cbTuesday = view.findViewById(R.id.cbTuesday);
        final CheckBox cbWednesday = view.findViewById(R.id.cbWednesday);
        final CheckBox cbThursday = view.findViewById(R.id.cbThursday);
        final CheckBox cbFriday = view.findViewById(R.id.cbFriday);
        final CheckBox cbSaturday = view.findViewById(R.id.cbSaturday);
        final CheckBox cbSunday = view.findViewById(R.id.cbSunday);
        final TimePicker timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // Hour and minute come from the task; seconds are not editable here.
        timePicker.setCurrentHour(timeTaskInfo.getTime_H());
        timePicker.setCurrentMinute(timeTaskInfo.getTime_M());
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtView.setText(R.string.modify_timed_task);
        String cyclic = timeTaskInfo.getCyclic().toString();
        System.out.println("---------------" + cyclic);
        if (cyclic != null && cyclic.length() == 8) {
            // Positions match the string built on confirm: 6 Monday, 5 Tuesday, 4 Wednesday, 3
            // Thursday, 2 Friday, 1 Saturday, 7 Sunday; other lengths leave every box unchecked.
            if (cyclic.substring(6, 7).equals("1")) {
                cbMonday.setChecked(true);
            }
            if (cyclic.substring(5, 6).equals("1")) {
                cbTuesday.setChecked(true);
            }
            if (cyclic.substring(4, 5).equals("1")) {
                cbWednesday.setChecked(true);
            }
            if (cyclic.substring(3, 4).equals("1")) {
                cbThursday.setChecked(true);
            }
            if (cyclic.substring(2, 3).equals("1")) {
                cbFriday.setChecked(true);
            }
            if (cyclic.substring(1, 2).equals("1")) {
                cbSaturday.setChecked(true);
            }
            if (cyclic.substring(7, 8).equals("1")) {
                cbSunday.setChecked(true);
            }
        }

        List<String> sceneList = new ArrayList<>();
        final List<Integer> scenesIds = new ArrayList<>();
        if (SmartConfigs.scenes != null) {
            for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
                sceneList.add(SmartConfigs.scenes.get(i).getSceneName());
                scenesIds.add(Integer.valueOf(SmartConfigs.scenes.get(i).getSceneID()));
            }
            // Defaults to the first scene when the task's scene ID is not in the cache; if several
            // match, the last one wins.
            int selectId = 0;
            for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
                if (SmartConfigs.scenes.get(i)
                        .getSceneID()
                        .equals(String.valueOf(timeTaskInfo.getSceneID()))) {
                    selectId = i;
                }
            }
            ArrayAdapter<String> temp =
                    new ArrayAdapter<>(instance, android.R.layout.simple_spinner_item, sceneList);
            temp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spScene.setAdapter(temp);
            spScene.setSelection(selectId);
        }
        // Status 1 means enabled; any other value shows the box unchecked.
        if (timeTaskInfo.getTaskStatus() == 1) {
            cbOpen.setChecked(true);
        } else {
            cbOpen.setChecked(false);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Without loaded scenes, nothing is sent and the dialog stays open.
                if (scenesIds.isEmpty()) {
                    return;
                }
                // Same day-bit layout as the add dialog, so a task reopened here shows the boxes
                // it was saved with.
                String cyclic = "";
                if (cbSaturday.isChecked()) {
                    cyclic += "01";
                } else {
                    cyclic += "00";
                }

                if (cbFriday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbThursday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbWednesday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbTuesday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbMonday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                if (cbSunday.isChecked()) {
                    cyclic += "1";
                } else {
                    cyclic += "0";
                }
                byte[] temp = new byte[4];
                temp[0] = ByteConvert.BitToByte(cyclic);
                TimedTaskActivity.this.cyclic = temp;

                // 修改[定时任务]
                int time_H = timePicker.getCurrentHour();
                int time_M = timePicker.getCurrentMinute();
                // Position-based ID, valid as an index because scenesIds matches the spinner's
                // order.
                int currentIndex = (int) spScene.getSelectedItemId();
                // 所选场景ID
                int scenesID = scenesIds.get(currentIndex);
                int taskStatus;
                if (cbOpen.isChecked()) {
                    taskStatus = 1;
                } else {
                    taskStatus = 0;
                }

                alertDialog.dismiss();
                mLoadingDialog = new SmartLoadingDialog(TimedTaskActivity.instance,
                        getString(R.string.modification), false);
                mLoadingDialog.showDialog();
                // Armed before the request is sent, so a reply can never arrive before a timeout
                // thread exists.
                startTimeOutThread(2000, getString(R.string.modify_timed_task_fail));

                // timeTaskInfo is the list entry itself. The new values are kept aside and
                // applied to it only when result 2 arrives.
                mTimeTaskInfo = timeTaskInfo;
                // Stored before sending, so result 2 always finds the values of this request; a
                // later modify overwrites them.
                mPendingSceneID = scenesID;
                mPendingTaskStatus = taskStatus;
                mPendingCyclic = cyclic;
                mPendingTime_H = time_H;
                mPendingTime_M = time_M;
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.taskSetting(SmartConfigs.password, timeTaskInfo.getTaskID(), 1,
                                taskStatus, time_H, time_M, 0, TimedTaskActivity.this.cyclic, scenesID,
                                mInfrared.getGatewayID()));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    // 删除定时任务
    public void showDeleteDialog(final TimeTaskInfo timeTaskInfo) {
        // Long-press confirmation; confirm sends operation code 2 with the task's stored fields.
        View view = LayoutInflater.from(instance).inflate(R.layout.dialog_confirm2, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = view.findViewById(R.id.txtView);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        txtView.setText(R.string.if_delete_timed_task);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
                // Saved so that result 4 removes this entry from the list.
                mTimeTaskInfo = timeTaskInfo;
                // 删除[定时任务]
                mLoadingDialog = new SmartLoadingDialog(TimedTaskActivity.instance,
                        getString(R.string.deleting), false);
                mLoadingDialog.showDialog();
                // Delete waits 5 s for an answer, unlike the 2 s used for add and modify.
                startTimeOutThread(5000, getString(R.string.delete_timed_task_fail));
                // The day mask comes from the activity field, i.e. whatever the last add or modify
                // confirm stored, or zeros if none has run.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.taskSetting(SmartConfigs.password, timeTaskInfo.getTaskID(), 2,
                                timeTaskInfo.getTaskStatus(), timeTaskInfo.getTime_H(),
                                timeTaskInfo.getTime_M(), 0, cyclic, timeTaskInfo.getSceneID(),
                                mInfrared.getGatewayID()));
            }
        });

    }

    @Override protected void onDestroy() {
        // Cancels the pending timeout so its callback does not post to this handler after
        // teardown.
        super.onDestroy();
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        // Cleared only if still ours, so destroying an old screen after a new one has started
        // keeps the new reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns true so the activity is treated as an EventBus subscriber for its ReceiveData
     * handler.
     */
    @Override protected boolean useEventBus() {
        return true;
    }
}
