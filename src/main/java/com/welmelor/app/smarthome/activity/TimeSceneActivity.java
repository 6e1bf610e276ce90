/*
 * Shows the timed device actions of one scene and lets the user edit them. It loads them from a
 * gateway over UDP through a fixed chain of requests and saves them back in pages. getData starts
 * the chain with a device-list request. Each reply arrives in onEventMainThread, a deal method
 * parses it, and MyHander sends the next request: devices, infrared remotes, the key types in use,
 * key names for six remote categories in turn, and last the scene's entries. Split replies are
 * reassembled with per-kind received-flag arrays and timers that re-request missing packets.
 * clearData resets this shared state before every load.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.TimeSceneAdapter;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeScene;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 时间情景控制类
 * 获取红外遥控器
 * 获取设备,并存储
 * 获取不同类型红外按键名
 * 过滤出列表显示的按键名
 */
public class TimeSceneActivity extends BaseActivity {

    /**
     * left_rl closes the screen; right_rl appends a blank entry to the list.
     */
    private RelativeLayout left_rl, right_rl;//左右公用按钮
    private RefreshableView refreshableView;
    private TextView txtTitle;
    private ListView lvTimeScene;
    private Button btnsave;
    private TimeSceneAdapter mTimeSceneAdapter;
    private SmartLoadingDialog mLoadingDialog;
    /**
     * Every network step after a reply is posted through this handler, so the requests and list
     * changes run one after another on the UI thread in message order.
     */
    private MyHander mHandler;
    /**
     * Only one timeout runs at a time: startTimeOutThread interrupts the current one before it
     * creates the next.
     */
    private TimeoutThread mTimeoutThread;
    /**
     * Backing list of mTimeSceneAdapter. After initData it is only cleared and refilled in place,
     * never replaced, so the adapter always sees the current entries.
     */
    private List<TimeScene> mTimeScenes;
    /**
     * One flag per device-list packet, indexed by packet number minus one. It stays null until the
     * first valid packet sizes it from that packet's count, and clearData sets it back to null.
     */
    private boolean[] receiveDevPacket;
    /**
     * Each flag turns true once every packet of the matching reply has been received. clearData
     * resets all of them to false.
     */
    private boolean finishRecInfrared,
            finishAirRecInfraredKey, finishTVRecInfraredKey, finishTopBoxRecInfraredKey,
            finishDVDRecInfraredKey, finishCOM1RecInfraredKey, finishCOM2RecInfraredKey;

    /**
     * Key names for each remote category as parsed, before they are filtered against
     * SmartConfigs.keyState. Each list is paired with the received-flag array declared after it.
     */
    private List<IrRedInfo> airRedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveAirInfraredPacket;
    private List<IrRedInfo> tvRedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveTVInfraredPacket;
    private List<IrRedInfo> topBoxRedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveTopBoxInfraredPacket;
    private List<IrRedInfo> dvdRedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveDVDInfraredPacket;
    private List<IrRedInfo> com1RedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveCOM1InfraredPacket;
    private List<IrRedInfo> com2RedInfos = new ArrayList<IrRedInfo>();
    private boolean[] receiveCOM2InfraredPacket;
    /**
     * Received flags for the scene-entry reply. They follow the same indexing as the device flags.
     */
    private boolean[] receiveTimeScenePacket;
    /**
     * Category codes sent in key-name requests. They match the values 1 to 6 read at byte offset
     * 56 of a key-name reply, so operate1 is air conditioner and operate6 is custom 2.
     */
    private int operate1 = 1, operate2 = 2, operate3 = 3, operate4 = 4, operate5 = 5, operate6 = 6;

    /**
     * Current activity, used as the context for dialogs and the adapter. onDestroy clears it only
     * while it still refers to the instance being destroyed.
     */
    private static TimeSceneActivity instance;
    /**
     * Set from the launching intent in initData. mInfrared supplies the gateway address and ID,
     * and mScene supplies the scene ID for every request.
     */
    public static Infrared mInfrared;
    public static UDPProtocol udpProtocol;
    /**
     * Incremented each time a blank entry is added. Because it is static, the count carries over
     * to later instances of this screen.
     */
    public static int num;
    public static Scene mScene;

    /**
     * Retransmission timers, one per split reply. Each is created by the first packet of its reply
     * and is cancelled and set to null when the reply completes, or by cancelTimers.
     */
    private Timer airTimer = null;
    private Timer tvTimer = null;
    private Timer topBoxTimer = null;
    private Timer dvdTimer = null;
    private Timer com1Timer = null;
    private Timer com2Timer = null;
    private Timer timeSceneTimer = null;

    private static final int HANDLER_MSG_HIDE_PROMPT = 10;            //隐藏提示框
    private static final int HANDLER_MSG_LOAD_DATA = 20;            //加载数据
    private static final int HANDLER_MSG_SET_SUCCESS = 30;            //设置成功
    private static final int HANDLER_MSG_ADD_SUCCESS = 40;            //添加成功
    private static final int HANDLER_MSG_GET_INFRARED = 50;            //获取红外遥控器
    private static final int HANDLER_MSG_GET_INFRARED_KEY = 60;        //获取红外遥控器所有按键名
    private static final int HANDLER_MSG_GET_INFRARED_KEY_NAME = 70;    //获取红外遥控器按键名
    private static final int HANDLER_MSG_GET_TIMESCENE = 80;    //获取时间情景
    private static final int HANDLER_MSG_GET_AIR = 90;    //获取空调按键名
    private static final int HANDLER_MSG_GET_TV = 100;    //获取电视机按键名
    private static final int HANDLER_MSG_GET_TOPBOX = 110;    //获取机顶盒按键名
    private static final int HANDLER_MSG_GET_DVD = 120;    //获取DVD按键名
    private static final int HANDLER_MSG_GET_COM1 = 130;    //自定义1按键名
    private static final int HANDLER_MSG_GET_COM2 = 140;    //自定义2按键名
    private static final int HANDLER_MSG_SAVE_TIMESCENE = 150;    //保存时间情景
    private static final int HANDLER_MSG_ADD_TIMESCENE = 160;    //添加时间情景
    /**
     * Page numbers that the gateway's save reply listed. saveTimeSceneData fills this array, and
     * the save-result case in MyHander reads it to decide which pages to resend.
     */
    private int[] lost;

    @Override
    protected int getLayoutId() {
        return R.layout.time_scence;
    }

    @Override
    protected boolean useEventBus() {
        // onEventMainThread is the only place gateway replies come in, so this must stay true.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_scence);
        initView();
        setListener();

        initData();

    }

    @Override
    public void initView() {
        instance = TimeSceneActivity.this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lvTimeScene = (ListView) findViewById(R.id.lvTimeScene);
        btnsave = (Button) findViewById(R.id.btnsave);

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
                // SmartConfigs.mDevInfos is filled by the load chain. This check therefore also
                // blocks adding right after a refresh has cleared it and before the devices have
                // come back.
                if (SmartConfigs.mDevInfos == null || SmartConfigs.mDevInfos.size() == 0) {
                    showToast(R.string.zan_wu_she_bei);
                    return;
                } else {
                    // Any size above 99 blocks adding, so the list holds at most 100 entries. With
                    // 99 entries one more may be added; with 100 the toast is shown instead.
                    if (mTimeScenes.size() > 99) {
                        showToast(R.string.add_devid);
                    } else {
                        num++;
                        // The new entry has deviceID 0 and remoteID 0, the same pair the save
                        // button rejects. It must be given a device in the list before a save goes
                        // through.
                        TimeScene timeScene = new TimeScene();
                        timeScene.setDeviceID(0);
                        timeScene.setRemoteID(0);
                        timeScene.setStatus(0);
                        timeScene.setTime(0);
                        mTimeScenes.add(timeScene);
                        // The refresh is posted instead of done here, so MyHander redraws the list
                        // and then scrolls to the new last row.
                        mHandler.obtainMessage(HANDLER_MSG_ADD_TIMESCENE).sendToTarget();
                    }
                }
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are taken from the adapter in display order. The local list hides the
                // field of the same name only inside this click handler.
                TimeSceneAdapter adapter = (TimeSceneAdapter) lvTimeScene.getAdapter();
                List<TimeScene> mTimeScenes = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    TimeScene timeScene = (TimeScene) adapter.getItem(i);
                    mTimeScenes.add(timeScene);
                }

                // The page count is the number of entries divided by 20, rounded up. For example,
                // 45 entries give 45 / 20 = 2 with remainder 5, so pagerNum becomes 3; 40 entries
                // give exactly 2.
                int pagerNum = mTimeScenes.size() / 20;
                int remainder = mTimeScenes.size() % 20;
                if (remainder != 0)
                    pagerNum += 1;

                // pagerNum is 0 only for an empty list. In that case a single empty-scene request
                // is sent, marked as page 1 of 1, and the method returns before the page loop.
                if (pagerNum < 1) {
                    mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.adding), true);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3000, getString(R.string.save_fail));
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setEmptyTimeScene(SmartConfigs.password, 1, 1, Integer.valueOf(mScene.getSceneID()), 0));
                    return;
                } else {
                    // Any entry still holding the blank pair of device 0 and remote 0 stops the
                    // save before the dialog opens or anything is sent.
                    for (TimeScene t : mTimeScenes) {
                        if (t.getDeviceID() == 0 && t.getRemoteID() == 0) {
                            showToast(R.string.list_set_lose);
                            return;
                        }
                    }
                }
                mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.adding), true);
                mLoadingDialog.showDialog();
                // The 3 s timeout shows the save-failed text unless the save result closes the
                // prompt first.
                startTimeOutThread(3000, getString(R.string.save_fail));
                // The loop skips i = 0, so pages are numbered from 1 to pagerNum. Page i covers
                // indexes (i-1)*20 to i*20-1, cut off at the list size. With 45 entries, page 3
                // holds indexes 40 to 44, which is five entries.
                for (int i = 0; i < pagerNum + 1; i++) {
                    if (i == 0)
                        continue;
                    List<TimeScene> temp = new ArrayList<TimeScene>();
                    for (int k = (i - 1) * 20; k < i * 20; k++) {
                        TimeScene reminders = new TimeScene();
                        if (k < mTimeScenes.size()) {
                            reminders = mTimeScenes.get(k);
                            temp.add(reminders);
                        }
                    }
                    // Each page carries the total page count and its own 1-based number. The save
                    // reply later names lost pages by this same number, which MyHander compares
                    // with i when it resends.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setTimeScene(SmartConfigs.password, pagerNum, i, Integer.valueOf(mScene.getSceneID()), temp.size(), temp));
                    temp.clear();
                }
            }
        });

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Posted to the UI thread, because getData empties the adapter's list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0);
    }

    @Override
    public void initData() {
        // Both the "infrared" and "scene" extras must be present. The title and every request
        // below depend on mInfrared and mScene.
        Bundle bundle = instance.getIntent().getExtras();
        mInfrared = (Infrared) bundle.getSerializable("infrared");
        mScene = (Scene) bundle.getSerializable("scene");
        // The handler is created before any request goes out, because every reply and timeout
        // posts to it.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        txtTitle.setText(mScene.getSceneName());
        mTimeScenes = new ArrayList<TimeScene>();
        mTimeSceneAdapter = new TimeSceneAdapter(instance, mTimeScenes);
        lvTimeScene.setAdapter(mTimeSceneAdapter);
        // onCreate runs initData a second time after the base class did: the first prompt is closed here
        if (mLoadingDialog != null) mLoadingDialog.closeDialog();
        // This dialog stays open until HIDE_PROMPT closes it. That happens either when the scene
        // entries have fully arrived or when the 10 s timeout from getData fires.
        mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.jia_zai_zhong), true);
        mLoadingDialog.showDialog();
        getData();
    }

    private void getData() {
        // Everything is cleared first, so packet flags, timers and lists from an earlier load
        // cannot mark new packets as duplicates or mix old entries into the new list.
        clearData();
        // First step of the load chain: the device list of the gateway, requested with index 0.
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getDeviceList(SmartConfigs.password, 0, mInfrared.getGatewayID(), 0));
        // This single 10 s timeout covers the whole chain of requests. If it fires, HIDE_PROMPT
        // shows the load-failed text and ends the pull-to-refresh.
        startTimeOutThread(10000, getString(R.string.get_tiem_scene_fail));
    }

    public void clearData() {
        // Timers are cancelled before the flag arrays are set to null. Otherwise a resend task on
        // a timer thread could read the length of an array that has just become null.
        cancelTimers();
        receiveAirInfraredPacket = null;
        receiveTVInfraredPacket = null;
        receiveTopBoxInfraredPacket = null;
        receiveDVDInfraredPacket = null;
        receiveCOM1InfraredPacket = null;
        receiveCOM2InfraredPacket = null;
        receiveDevPacket = null;
        receiveTimeScenePacket = null;
        finishRecInfrared = false;
        finishAirRecInfraredKey = false;
        finishTVRecInfraredKey = false;
        finishTopBoxRecInfraredKey = false;
        finishDVDRecInfraredKey = false;
        finishCOM1RecInfraredKey = false;
        finishCOM2RecInfraredKey = false;
        // The shared SmartConfigs lists are emptied as well, so a reload rebuilds devices,
        // filtered key names and key types from scratch. An empty keyState is also what lets
        // dealirData ask for key types again.
        SmartConfigs.mDevInfos.clear();
        airRedInfos.clear();
        tvRedInfos.clear();
        topBoxRedInfos.clear();
        dvdRedInfos.clear();
        com1RedInfos.clear();
        com2RedInfos.clear();

        SmartConfigs.airRedInfos.clear();
        SmartConfigs.tvRedInfos.clear();
        SmartConfigs.topBoxRedInfos.clear();
        SmartConfigs.dvdRedInfos.clear();
        SmartConfigs.com1RedInfos.clear();
        SmartConfigs.com2RedInfos.clear();

        SmartConfigs.keyState.clear();

        // The adapter is notified right after clearing, so the list view does not keep rows for
        // entries that are gone.
        mTimeScenes.clear();
        mTimeSceneAdapter.notifyDataSetChanged();
    }

    private void cancelTimers() {
        // The array holds the current timer references so they can be cancelled in one loop. The
        // fields are then set to null so the next first packet of each reply starts a fresh timer.
        Timer[] timers = {airTimer, tvTimer, topBoxTimer, dvdTimer, com1Timer, com2Timer, timeSceneTimer};
        for (Timer timer : timers) {
            if (timer != null) timer.cancel();
        }
        airTimer = null;
        tvTimer = null;
        topBoxTimer = null;
        dvdTimer = null;
        com1Timer = null;
        com2Timer = null;
        timeSceneTimer = null;
    }

    @Override
    protected void onDestroy() {
        // Resend timers and the timeout are stopped here, so no request or toast is triggered
        // after the screen has closed.
        cancelTimers();
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        // The static reference is cleared only if it still points to this object, so a newer
        // instance that already replaced it keeps its value.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void startTimeOutThread(int timeOut, final String msg) {
        // The earlier timeout is interrupted so that only the most recent one can post its
        // message.
        if (mTimeoutThread != null)
            mTimeoutThread.interrupt();
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // The failure text travels as the message object. HIDE_PROMPT closes the dialog
                // and shows this text as a toast.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, timeOut, true);
        mTimeoutThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData data) {
        // Header fields are 4-byte integers: the packet type is at offset 8 and the command at
        // offset 12. The integer at offset 16 means different things per packet, such as a
        // sub-command for electric packets or a count for gateway replies.
        byte[] pkBuf = data.getData();
        int packType = ByteConvert.getInt(pkBuf, 8);
        int iLen = 0;
        iLen = ByteConvert.getInt(pkBuf, 16);

        // Among electric packets, only device-list replies are handled. Room replies and all other
        // sub-commands are ignored here.
        if (packType == PackType.TP_ELECTRIC.getValue()) {
            if (iLen != Elec.ELEC_RETROOM.getValue()) {
                if (iLen == Elec.ELEC_RETDEVICE.getValue()) {
                    dealDevData(pkBuf);
                }
            }
        }
        if (packType == PackType.TP_ZNBOX.getValue()) {
            int cmd = ByteConvert.getInt(pkBuf, 12);
            // Key-type reply: a count sits at offset 16, followed by that many 4-byte key IDs
            // starting at offset 20. With a count of 3, the IDs are read at offsets 20, 24 and 28.
            if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                //获取红外按键类型的返回
                int type = ByteConvert.getInt(pkBuf, 16);
                if (type > 0) {
                    //有
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        for (int i = 0; i < ByteConvert.getInt(pkBuf, 16); i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(pkBuf, 20 + i * 4))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(pkBuf, 20 + i * 4));
                                System.out.println("收到：" + ByteConvert.getInt(pkBuf, 20 + i * 4));
                            }
                        }
                    } else {
                        SmartConfigs.keyState = new ArrayList<Integer>();
                        for (int i = 0; i < ByteConvert.getInt(pkBuf, 16); i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(pkBuf, 20 + i * 4));
                            System.out.println("收到：" + ByteConvert.getInt(pkBuf, 20 + i * 4));
                        }
                    }
                    // Key types are now known, so the key-name step begins with the
                    // air-conditioner category.
                    mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY_NAME).sendToTarget();
                } else {
                    //无，执行获取时间情景
                    mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
                //获取红外遥控器
                dealirData(pkBuf);
            } else if (cmd == Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE_REP.getValue()) {
                //获取时间情景
                dealTimeSceneData(pkBuf);
            } else if (cmd == Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP.getValue()) {
                //保存时间情景
                saveTimeSceneData(pkBuf);
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {
                //获取按键名的回包
                if (ByteConvert.getInt(pkBuf, 56) == 1) {
                    //空调
                    dealAirKey(pkBuf);
                } else if (ByteConvert.getInt(pkBuf, 56) == 2) {
                    //电视机
                    dealTVKey(pkBuf);
                } else if (ByteConvert.getInt(pkBuf, 56) == 3) {
                    //机顶盒
                    dealTopBoxKey(pkBuf);
                } else if (ByteConvert.getInt(pkBuf, 56) == 4) {
                    //DVD
                    dealDVDKey(pkBuf);
                } else if (ByteConvert.getInt(pkBuf, 56) == 5) {
                    //COM1
                    dealCOM1Key(pkBuf);
                } else if (ByteConvert.getInt(pkBuf, 56) == 6) {
                    //COM2
                    dealCOM2Key(pkBuf);
                }
            }
        }
    }

    /**
     * 解析设备包数据
     *
     * @param pkBuf
     */
    private synchronized void dealDevData(byte[] pkBuf) {
        System.out.println("收到设备包");
        // The device reply carries its packet count and 1-based index as shorts at offsets 20 to
        // 23, whereas key-name and scene replies carry them at offsets 16 to 19.
        short packetCnt = ByteConvert.getShort(pkBuf[20], pkBuf[21]);
        short packetIdx = ByteConvert.getShort(pkBuf[22], pkBuf[23]);
        Timber.d("device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);

        // Out-of-range packets are dropped. For example, count 3 with index 4 is rejected, and so
        // is index 0.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        // The first valid packet sets the size of the flag array. A later packet whose flag is
        // already set is a duplicate and is ignored.
        if (receiveDevPacket == null) {
            receiveDevPacket = new boolean[packetCnt];
        } else {
            if (receiveDevPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        // A record count of -1 ends the method before the packet is marked, so its flag stays
        // false. The device reply has no resend timer, so only the 10 s load timeout covers a
        // packet left unmarked.
        int devCnt = ByteConvert.getInt(pkBuf, 24);
        System.out.println("-----devCnt------" + devCnt);

        if (devCnt == -1) {
            return;//丢包数据
        }

        // Records are 32 bytes long, starting at offset 28: ID, unit and code as integers, then a
        // 16-byte name, then room and status as shorts. Record 2, for example, starts at 28 + 2 *
        // 32 = 92.
        for (int i = 0; i < devCnt; i++) {

            try {
                DevInfo devInfo = new DevInfo();
                devInfo.setDevId(ByteConvert.getInt(pkBuf, (28 + i * 32)));
                devInfo.setDevUnit(ByteConvert.getInt(pkBuf, 32 + i * 32));
                devInfo.setDevCode(ByteConvert.getInt(pkBuf, 36 + i * 32));
                // The name is a fixed 16-byte GBK field, and trimming removes the spaces left
                // around shorter names.
                String devName = new String(pkBuf, (40 + i * 32), 16, "GBK").trim();
                devInfo.setDevName(devName);
                devInfo.setRoomId(ByteConvert.getShort(pkBuf[56 + i * 32], pkBuf[57 + i * 32]));
                devInfo.setStatus(ByteConvert.getShort(pkBuf[58 + i * 32], pkBuf[59 + i * 32]));
                // A device is skipped if it equals one already listed (by DevInfo.equals), if its
                // name is empty, or if its code is 11, 13, 14 or 20.
                if (!SmartConfigs.mDevInfos.contains(devInfo) && !devInfo.getDevName().equals("") && devInfo.getDevCode() != 11 && devInfo.getDevCode() != 13 && devInfo.getDevCode() != 14 && devInfo.getDevCode() != 20) {
                    SmartConfigs.mDevInfos.add(devInfo);
                }
            } catch (Exception e) {
                // A record that fails to parse is skipped, and the remaining records in the packet
                // are still read.
                e.printStackTrace();
            }
        }
        // The packet is marked only after its records are read. Once every flag is true, the chain
        // moves on to requesting the infrared remotes.
        receiveDevPacket[packetIdx - 1] = true;
        boolean tag = true;
        for (boolean b : receiveDevPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        if (tag) {
            //进入下一个流程
            mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED).sendToTarget();
        }
    }

    private synchronized void dealirData(byte[] pkBuf) {
        System.out.println("收到红外遥控器回包");
        // The remote count is at offset 16. Records are 28 bytes long, starting at offset 20: ID,
        // code, then a 16-byte GBK name. Record 1, for example, begins at 48.
        int cnt = ByteConvert.getInt(pkBuf, 16);
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {

                try {
                    DevInfo devInfo = new DevInfo();
                    devInfo.setDevId(ByteConvert.getInt(pkBuf, (20 + i * 28)));
                    devInfo.setDevCode(ByteConvert.getInt(pkBuf, 24 + i * 28));
                    String devName = new String(pkBuf, (28 + i * 28), 16, "GBK").trim();
                    devInfo.setDevName(devName);
                    // Remotes carry no room or status on the wire, so every remote is stored with
                    // room 1 and status 100.
                    devInfo.setRoomId(1);
                    devInfo.setStatus(100);
                    if (!SmartConfigs.mDevInfos.contains(devInfo) && !devInfo.getDevName().equals("")) {
                        SmartConfigs.mDevInfos.add(devInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Key types are requested only while keyState is empty. Because clearData empties it,
            // a normal load always takes this branch; with keyState already filled, this method
            // sends nothing further.
            if (SmartConfigs.keyState.size() == 0)
                mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY).sendToTarget();
        } else {
            // With no remotes there are no key names to fetch, so the chain skips directly to the
            // scene entries.
            mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
        }
    }

    /**
     * 获取空调按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealAirKey(byte[] pkBuf) {
        // Assembles the air-conditioner key names from a reply that may be split into several
        // packets, using the same bounds and duplicate checks as the device reply.
        System.out.println("收到空调红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveAirInfraredPacket == null) {
            receiveAirInfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveAirInfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        // A remote count of -1 leaves the packet unparsed and unmarked, so the resend timer asks
        // for that packet again.
        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            // Key records are 40 bytes long, starting at offset 24: key ID, then a 16-byte GBK
            // name at +4, the type at +20 and the remote ID at +32. Record 1, for example, has its
            // key ID at 64 and its remote ID at 96.
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!airRedInfos.contains(irRedInfo)) {
                        airRedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveAirInfraredPacket[packetIdx - 1] = true;
        }
        // The first packet starts a timer that fires after 2 s and then every 2 s. Each run
        // re-requests every packet whose flag is still false, using category 1 and the 1-based
        // packet number. The requests are sent from the timer thread.
        if (airTimer == null) {
            airTimer = new Timer();
            airTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("空调");
                    for (int positon = 0; positon < receiveAirInfraredPacket.length; positon++) {
                        System.out.println("红外空调重发包：--boolean-->" + receiveAirInfraredPacket[positon]);
                        if ("".equals(receiveAirInfraredPacket[positon]) || !receiveAirInfraredPacket[positon]) {
                            System.out.println("红外空调重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate1, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveAirInfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        // The timer is stopped once all flags are true. GET_AIR then filters the names and
        // requests the TV category.
        finishAirRecInfraredKey = tag;
        if (tag) {
            if (airTimer != null) {
                airTimer.cancel();
                airTimer = null;
            }
            //进入下一个流程
            mHandler.obtainMessage(HANDLER_MSG_GET_AIR).sendToTarget();
        }
    }

    /**
     * 获取电视机按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealTVKey(byte[] pkBuf) {
        // Handles the TV key names the same way as dealAirKey. Resend requests use category 2, and
        // completion posts GET_TV, which requests the set-top box names.
        System.out.println("收到电视机红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveTVInfraredPacket == null) {
            receiveTVInfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveTVInfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        // As for air: -1 leaves this packet for the 2 s timer to request again.
        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!tvRedInfos.contains(irRedInfo)) {
                        tvRedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTVInfraredPacket[packetIdx - 1] = true;
        }

        if (tvTimer == null) {
            tvTimer = new Timer();
            tvTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("电视机");
                    for (int positon = 0; positon < receiveTVInfraredPacket.length; positon++) {
                        System.out.println("电视机重发包：--bollean-->" + receiveTVInfraredPacket[positon]);
                        if ("".equals(receiveTVInfraredPacket[positon]) || !receiveTVInfraredPacket[positon]) {
                            System.out.println("电视机重发包：---->" + positon + "1");
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate2, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveTVInfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        // With every TV packet received, the timer is stopped before the chain moves on.
        finishTVRecInfraredKey = tag;
        if (tag) {
            if (tvTimer != null) {
                tvTimer.cancel();
                tvTimer = null;
            }
            //进入下一个流程
            mHandler.obtainMessage(HANDLER_MSG_GET_TV).sendToTarget();
        }
    }

    /**
     * 获取机顶盒按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealTopBoxKey(byte[] pkBuf) {
        // Handles the set-top box key names in the same way, with category 3. Completion posts
        // GET_TOPBOX, which requests the DVD names.
        System.out.println("收到机顶盒红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveTopBoxInfraredPacket == null) {
            receiveTopBoxInfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveTopBoxInfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!topBoxRedInfos.contains(irRedInfo)) {
                        topBoxRedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTopBoxInfraredPacket[packetIdx - 1] = true;
        }
        // This timer re-requests missing set-top box packets every 2 s until all of them have
        // arrived.
        if (topBoxTimer == null) {
            topBoxTimer = new Timer();
            topBoxTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("机顶盒");
                    for (int positon = 0; positon < receiveTopBoxInfraredPacket.length; positon++) {
                        System.out.println("机顶盒重发包：---boolean->" + receiveTopBoxInfraredPacket[positon]);
                        if ("".equals(receiveTopBoxInfraredPacket[positon]) || !receiveTopBoxInfraredPacket[positon]) {
                            System.out.println("机顶盒重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate3, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveTopBoxInfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        finishTopBoxRecInfraredKey = tag;
        if (tag) {
            if (topBoxTimer != null) {
                topBoxTimer.cancel();
                topBoxTimer = null;
            }
            //进入下一个流程
            mHandler.obtainMessage(HANDLER_MSG_GET_TOPBOX).sendToTarget();
        }
    }

    /**
     * 获取DVD按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealDVDKey(byte[] pkBuf) {
        // Handles the DVD key names in the same way, with category 4. Completion posts GET_DVD,
        // which requests the custom 1 names.
        System.out.println("收到DVD红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveDVDInfraredPacket == null) {
            receiveDVDInfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveDVDInfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!dvdRedInfos.contains(irRedInfo)) {
                        dvdRedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveDVDInfraredPacket[packetIdx - 1] = true;
        }
        // The DVD resend timer works like the air one, but the task runs without a first log line.
        if (dvdTimer == null) {
            dvdTimer = new Timer();
            dvdTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int positon = 0; positon < receiveDVDInfraredPacket.length; positon++) {
                        System.out.println("DVD重发包：--boolwan-->" + receiveDVDInfraredPacket[positon]);
                        if ("".equals(receiveDVDInfraredPacket[positon]) || !receiveDVDInfraredPacket[positon]) {
                            System.out.println("DVD重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate4, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveDVDInfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        finishDVDRecInfraredKey = tag;
        if (tag) {
            if (dvdTimer != null) {
                dvdTimer.cancel();
                dvdTimer = null;
            }
            mHandler.obtainMessage(HANDLER_MSG_GET_DVD).sendToTarget();
        }
    }

    /**
     * 获取自定义1按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealCOM1Key(byte[] pkBuf) {
        // Handles the custom 1 key names in the same way, with category 5. Completion posts
        // GET_COM1, which requests the custom 2 names.
        System.out.println("收到自定义1红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveCOM1InfraredPacket == null) {
            receiveCOM1InfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveCOM1InfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!com1RedInfos.contains(irRedInfo)) {
                        com1RedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveCOM1InfraredPacket[packetIdx - 1] = true;
        }
        // This timer re-requests missing custom 1 packets every 2 s until all of them have
        // arrived.
        if (com1Timer == null) {
            com1Timer = new Timer();
            com1Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("自定义1");
                    for (int positon = 0; positon < receiveCOM1InfraredPacket.length; positon++) {
                        System.out.println("自定义1重发包：--boolean-->" + receiveCOM1InfraredPacket[positon]);
                        if ("".equals(receiveCOM1InfraredPacket[positon]) || !receiveCOM1InfraredPacket[positon]) {
                            System.out.println("自定义1重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate5, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveCOM1InfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        finishCOM1RecInfraredKey = tag;
        if (tag) {
            if (com1Timer != null) {
                com1Timer.cancel();
                com1Timer = null;
            }
            //进入下一个流程
            mHandler.obtainMessage(HANDLER_MSG_GET_COM1).sendToTarget();
        }
    }

    /**
     * 获取自定义2按键数据
     *
     * @param pkBuf
     */
    private synchronized void dealCOM2Key(byte[] pkBuf) {
        // Handles the custom 2 key names in the same way, with category 6. Completion posts
        // GET_COM2, which requests the scene entries.
        System.out.println("收到自定义2红外按键回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveCOM2InfraredPacket == null) {
            receiveCOM2InfraredPacket = new boolean[packetCnt];
        } else {
            if (receiveCOM2InfraredPacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        int RemoteCnt = ByteConvert.getInt(pkBuf, 20);

        //丢包数据不解析，等待重发
        if (RemoteCnt != -1) {
            for (int i = 0; i < RemoteCnt; i++) {
                try {
                    IrRedInfo irRedInfo = new IrRedInfo();
                    irRedInfo.setIrID(ByteConvert.getInt(pkBuf, 24 + i * 40));
                    String name = new String(pkBuf, (28 + i * 40), 16, "GBK").trim();
                    irRedInfo.setIrName(name);
                    irRedInfo.setIrType(ByteConvert.getInt(pkBuf, 44 + i * 40));
                    irRedInfo.setRemoteID(ByteConvert.getInt(pkBuf, 56 + i * 40));

                    if (!com2RedInfos.contains(irRedInfo)) {
                        com2RedInfos.add(irRedInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveCOM2InfraredPacket[packetIdx - 1] = true;
        }
        // This timer re-requests missing custom 2 packets every 2 s until all of them have
        // arrived.
        if (com2Timer == null) {
            com2Timer = new Timer();
            com2Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("自定义2");
                    for (int positon = 0; positon < receiveCOM2InfraredPacket.length; positon++) {
                        System.out.println("自定义2重发包：--boolean-->" + receiveCOM2InfraredPacket[positon]);
                        if ("".equals(receiveCOM2InfraredPacket[positon]) || !receiveCOM2InfraredPacket[positon]) {
                            System.out.println("自定义2重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate6, (positon + 1), mInfrared.getGatewayID()));
                        }
                    }
                }
            }, 2000, 2000);
        }
        boolean tag = true;
        for (boolean b : receiveCOM2InfraredPacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        finishCOM2RecInfraredKey = tag;
        if (tag) {
            //进入下一个流程
            if (com2Timer != null) {
                com2Timer.cancel();
                com2Timer = null;
            }
            mHandler.obtainMessage(HANDLER_MSG_GET_COM2).sendToTarget();
        }
    }

    /**
     * ********************获取时间情景*******************
     **/
    private synchronized void dealTimeSceneData(byte[] pkBuf) {
        // Assembles the scene's entries. The packet count and index are at offsets 16 to 19, but
        // the entry count is at offset 24, not 20.
        System.out.println("收到时间情景回包");
        short packetCnt = ByteConvert.getShort(pkBuf[16], pkBuf[17]);
        short packetIdx = ByteConvert.getShort(pkBuf[18], pkBuf[19]);
        Timber.d("room data " + "packetCnt " + packetCnt + " packetIdx " + packetIdx);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;//错误的包
        }

        if (receiveTimeScenePacket == null) {
            receiveTimeScenePacket = new boolean[packetCnt];
        } else {
            if (receiveTimeScenePacket[packetIdx - 1]) {
                return;//已经收到同样的包
            }
        }

        int SequenceCnt = ByteConvert.getInt(pkBuf, 24);

        //丢包数据不解析，等待重发
        if (SequenceCnt != -1) {
            // Entries are 20 bytes long, starting at offset 28: device ID, remote ID, status and
            // time as integers. Entry 1, for example, spans offsets 48 to 67.
            for (int i = 0; i < SequenceCnt; i++) {
                try {
                    TimeScene timeScene = new TimeScene();
                    timeScene.setDeviceID(ByteConvert.getInt(pkBuf, 28 + i * 20));
                    timeScene.setRemoteID(ByteConvert.getInt(pkBuf, 32 + i * 20));
                    timeScene.setStatus(ByteConvert.getInt(pkBuf, 36 + i * 20));
                    timeScene.setTime(ByteConvert.getInt(pkBuf, 40 + i * 20));
                    // An entry equal to one already listed (by TimeScene.equals) is not added a
                    // second time.
                    if (!mTimeScenes.contains(timeScene)) {
                        mTimeScenes.add(timeScene);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTimeScenePacket[packetIdx - 1] = true;
        }
        // This timer uses a 2.5 s delay and period. Its resend requests ask for a scene-entry
        // packet by 1-based number and scene ID.
        if (timeSceneTimer == null) {
            timeSceneTimer = new Timer();
            timeSceneTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("时间情景");
                    for (int positon = 0; positon < receiveTimeScenePacket.length; positon++) {
                        System.out.println("时间情景重发包：-boolean--->" + receiveTimeScenePacket[positon]);
                        if ("".equals(receiveTimeScenePacket[positon]) || !receiveTimeScenePacket[positon]) {
                            System.out.println("时间情景重发包：---->" + (positon + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getTimeScene(mInfrared.getGatewayID(), SmartConfigs.password, (positon + 1), Integer.valueOf(mScene.getSceneID())));
                        }
                    }
                }
            }, 2500, 2500);
        }
        boolean tag = true;
        for (boolean b : receiveTimeScenePacket) {
            if (!b) {
                tag = false;
                break;
            }
        }
        // Here the flag records completion of the scene-entry reply.
        finishRecInfrared = tag;
        if (tag) {
            //进入下一个流程
            if (timeSceneTimer != null) {
                timeSceneTimer.cancel();
                timeSceneTimer = null;
            }
            // HIDE_PROMPT is posted without text, so the dialog closes with no toast. LOAD_DATA
            // then redraws the list with the entries that were added.
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
        }

    }

    private synchronized void saveTimeSceneData(byte[] pkBuf) {
        System.out.println("收到操作保存时间情景");
        // The save reply has its status at offset 16, the number of lost pages at offset 24, and
        // the lost page numbers as 4-byte integers from offset 28.
        int status = ByteConvert.getInt(pkBuf, 16);
        int lostCnt = ByteConvert.getInt(pkBuf, 24);
        // The count is limited to what the buffer can hold. A 40-byte reply allows at most (40 -
        // 28) / 4 = 3 page numbers, and a negative count becomes 0.
        int maxLostCnt = pkBuf.length > 28 ? (pkBuf.length - 28) / 4 : 0;
        if (lostCnt < 0) {
            lostCnt = 0;
        } else if (lostCnt > maxLostCnt) {
            lostCnt = maxLostCnt;
        }
        lost = new int[lostCnt];
        if (lost.length > 0) {
            for (int i = 0; i < lost.length; i++) {
                lost[i] = ByteConvert.getInt(pkBuf, (28 + i * 4));
            }
        }
        // The status is boxed into the message object and unboxed again in the SAVE_TIMESCENE
        // case.
        mHandler.obtainMessage(HANDLER_MSG_SAVE_TIMESCENE, status).sendToTarget();
    }

    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // A toast is shown only when a dialog exists and text was passed. Completion
                    // of the scene load passes no text.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                        if (msg.obj != null) {
                            final String msgString = (String) msg.obj;
                            showToast(msgString);
                        }
                    }
                    refreshableView.finishRefreshing();
                    // mTimeoutThread must already exist at this point, and it does once getData or
                    // a save has started one.
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DATA:
                    mTimeSceneAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
                case HANDLER_MSG_GET_INFRARED:
                    // Requests the gateway's infrared remotes with index 0.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.irGetControl(SmartConfigs.password, mInfrared.getGatewayID(), 0));
                    break;
                case HANDLER_MSG_GET_INFRARED_KEY:
                    // Requests the list of key IDs in use, which fills keyState.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
                    break;
                case HANDLER_MSG_GET_INFRARED_KEY_NAME:
                    // The first request for each category uses index 0. Only the resend timers use
                    // 1-based packet numbers.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate1, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_TIMESCENE:
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getTimeScene(mInfrared.getGatewayID(), SmartConfigs.password, 0, Integer.valueOf(mScene.getSceneID())));
                    break;
                case HANDLER_MSG_GET_AIR:
                    // Only names whose key ID appears in keyState are kept. For example, with
                    // keyState [3, 7] and air names with IDs 3, 5 and 7, the names for 3 and 7 are
                    // added.
                    if (SmartConfigs.keyState != null && airRedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : airRedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.airRedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.irRedInfos-->" + SmartConfigs.airRedInfos.size());
                    }
                    // The chain always continues with the TV category, even when no air names were
                    // received.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate2, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_TV:
                    if (SmartConfigs.keyState != null && tvRedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : tvRedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.tvRedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.tvRedInfos-->" + SmartConfigs.tvRedInfos.size());
                    }
                    // The set-top box names are requested next.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate3, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_TOPBOX:
                    if (SmartConfigs.keyState != null && topBoxRedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : topBoxRedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.topBoxRedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.topBoxRedInfos-->" + SmartConfigs.topBoxRedInfos.size());
                    }
                    // The DVD names are requested next.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate4, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_DVD:
                    if (SmartConfigs.keyState != null && dvdRedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : dvdRedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.dvdRedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.dvdRedInfos-->" + SmartConfigs.dvdRedInfos.size());
                    }
                    // The custom 1 names are requested next.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate5, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_COM1:
                    if (SmartConfigs.keyState != null && com1RedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : com1RedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.com1RedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.com1RedInfos-->" + SmartConfigs.com1RedInfos.size());
                    }
                    // The custom 2 names are requested next.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate6, 0, mInfrared.getGatewayID()));
                    break;
                case HANDLER_MSG_GET_COM2:
                    if (SmartConfigs.keyState != null && com2RedInfos.size() > 0) {
                        List<IrRedInfo> irRedInfoList = new ArrayList<>();
                        for (IrRedInfo irRedInfo : com2RedInfos) {
                            for (Integer keyId : SmartConfigs.keyState) {
                                if (keyId == irRedInfo.getIrID()) {
                                    irRedInfoList.add(irRedInfo);
                                }
                            }
                        }
                        SmartConfigs.com2RedInfos.addAll(irRedInfoList);
                        System.out.println("SmartConfigs.com2RedInfos-->" + SmartConfigs.com2RedInfos.size());
                    }
                    // The custom 2 category is the last one, so the chain ends by requesting the
                    // scene entries with index 0.
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getTimeScene(mInfrared.getGatewayID(), SmartConfigs.password, 0, Integer.valueOf(mScene.getSceneID())));
                    break;
                case HANDLER_MSG_SAVE_TIMESCENE:
                    int dealStatus = (int) msg.obj;
                    System.out.println("dealStatus-->" + dealStatus);
                    // Status -1 shows the wrong-password toast. Status 0 closes the prompt with
                    // the success text. Status 1 resends the lost pages, or reports failure if
                    // none are listed. Any other status does nothing.
                    if (dealStatus != -1) {
                        switch (dealStatus) {
                            case 0:
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.save_success)).sendToTarget();
                                break;
                            case 1:
                                // The pages are rebuilt in the same way as in the save button.
                                // Only pages whose number appears in lost are sent again. For
                                // example, with 45 entries and lost = [2], only entries 20 to 39
                                // are sent.
                                if (lost.length > 0) {
                                    TimeSceneAdapter adapter = (TimeSceneAdapter) lvTimeScene.getAdapter();
                                    List<TimeScene> mTimeScenes = new ArrayList<>();
                                    for (int i = 0; i < adapter.getCount(); i++) {
                                        TimeScene timeScene = (TimeScene) adapter.getItem(i);
                                        mTimeScenes.add(timeScene);
                                    }

                                    int pagerNum = mTimeScenes.size() / 20;
                                    int remainder = mTimeScenes.size() % 20;
                                    if (remainder != 0)
                                        pagerNum += 1;

                                    for (int i = 0; i < pagerNum + 1; i++) {
                                        if (i == 0)
                                            continue;
                                        List<TimeScene> temp = new ArrayList<TimeScene>();
                                        for (int k = (i - 1) * 20; k < i * 20; k++) {
                                            TimeScene reminders = new TimeScene();
                                            if (k < mTimeScenes.size()) {
                                                reminders = mTimeScenes.get(k);
                                                temp.add(reminders);
                                            }
                                        }
                                        // Inside this loop, num is the local loop variable, not
                                        // the static counter.
                                        for (int num : lost) {
                                            if (num == i) {
                                                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setTimeScene(SmartConfigs.password, pagerNum, i, Integer.valueOf(mScene.getSceneID()), temp.size(), temp));
                                            }
                                        }
                                        temp.clear();
                                    }
                                } else {
                                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.save_fail)).sendToTarget();
                                }
                                break;
                        }
                    } else {
                        showToast(R.string.password_wrong);
                    }
                    break;
                case HANDLER_MSG_ADD_TIMESCENE:
                    mTimeSceneAdapter.notifyDataSetChanged();
                    // Scrolls to the last row, which holds the entry that was just added.
                    lvTimeScene.smoothScrollToPosition(lvTimeScene.getCount() - 1);
                    break;

            }
        }
    }
}
