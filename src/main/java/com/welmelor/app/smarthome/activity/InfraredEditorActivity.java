/*
 * Shows a nine-cell grid for one infrared host. A tap opens the matching scene, timer, peripheral
 * or remote-control screen and passes the Infrared record along. A long press on a remote-control
 * cell asks for confirmation and then sends a clear-keys command over UDP to the host's gateway.
 * It also starts an 8-second timer and shows a loading dialog. The gateway's reply arrives through
 * EventBus in onEventMainThread. The reply and the timer both end in MyHander, which closes the
 * dialog and shows the result text.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.SmartHomeListAd;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.GridAdapterModel;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红外编辑器
 */
public class InfraredEditorActivity extends BaseActivity {

    /**
     * Serves as the Context for the inflater, dialogs and adapter. initView assigns it again, to
     * the same object.
     */
    private InfraredEditorActivity instance = this;
    private RelativeLayout left_rl;
    private GridView gridInfraredEditior;
    private List<GridAdapterModel> modelLists;
    private UDPProtocol udpProtocol;
    private SmartHomeListAd mAdapter; // 网格适配器
    private Infrared mInfrared;// 编辑器详情
    private MyHander mHandler; //主线程刷新对象
    private TimeoutThread mTimeoutThread; //延时线程对象
    private SmartLoadingDialog mLoadingDialog;
    /**
     * Set by showDeleteDialog and read when the gateway reply arrives. Only the remote chosen most
     * recently gets its local keys cleared, because a second long press before a reply overwrites
     * this value.
     */
    private int telecontrollerNO; //遥控器号 空调1；电视2；机顶盒3；dvd 4；自定义1 5； 自定义2 6；

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_editor;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        gridInfraredEditior = (GridView) findViewById(R.id.gridInfraredEditior);
        setListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared key-state map is cleared whether the user leaves by the back button or by
        // left_rl. initData also clears it on entry.
        SmartConfigs.keyState.clear();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartConfigs.keyState.clear();
                finish();
            }
        });
        //点击网格时
        gridInfraredEditior.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every screen receives the same Infrared record under the key "infrared".
                // Positions follow the order in loadGrid, so inserting a cell there shifts every
                // case below.
                Bundle bundle = new Bundle();
                bundle.putSerializable("infrared", mInfrared); //红外数据
                switch (position) {
                    case 0:  //情景编辑
                        startActivity(SceneEditActivity.class, bundle);
                        break;
                    case 1: //定时任务
                        startActivity(TimedTaskActivity.class, bundle);
                        break;
                    case 2: //周边设备管理
                        startActivity(PeripheralAddActivity.class, bundle);
                        break;
                    case 3: //空调遥控
                        startActivity(InfraredAirActivity.class, bundle);
                        break;
                    case 4://电视遥控
                        startActivity(InfraredTVActivity.class, bundle);
                        break;
                    case 5://DVD遥控
                        startActivity(InfraredDVDActivity.class, bundle);
                        break;
                    case 6://机顶盒遥控
                        startActivity(InfraredTopBoxActivity.class, bundle);
                        break;
                    case 7://自定义遥控1
                        startActivity(InfraredCustom1Activity.class, bundle);
                        break;
                    case 8://自定义遥控2
                        startActivity(InfraredCustom2Activity.class, bundle);
                        break;
                }
            }
        });

        //长点击网格
        gridInfraredEditior.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Only positions 3 to 8, the remote-control cells, offer clearing. The numbers
                // passed are remote IDs, not grid positions: for example, the DVD cell at position
                // 5 sends 4 and the set-top box at position 6 sends 3, as the field comment on
                // telecontrollerNO lists.
                switch (position) {
                    //空调遥控--清除空调按键
                    case 3:
                        showDeleteDialog(getString(R.string.kong_tiao), 1);
                        break;
                    //电视遥控--清除电视按键
                    case 4:
                        showDeleteDialog(getString(R.string.dian_shi), 2);
                        break;
                    //dvd--清除dvd按键
                    case 5:
                        showDeleteDialog(getString(R.string.dvd), 4);
                        break;
                    //机顶盒遥控-清除机顶盒按键
                    case 6:
                        showDeleteDialog(getString(R.string.top_box), 3);
                        break;
                    //自定义1--清除 自定义1按键
                    case 7:
                        showDeleteDialog(getString(R.string.custom1), 5);
                        break;
                    //自定义2--清除 自定义2按键
                    case 8:
                        showDeleteDialog(getString(R.string.custom2), 6);
                        break;
                }
                // Returning true consumes the long press for every position. So no item click
                // follows it, not even on positions 0 to 2, where a long press does nothing.
                return true;
            }
        });

    }

    @Override
    public void initData() {
        // loadGrid must run before the adapter is created, because it builds the list the adapter
        // is given.
        loadGrid();
        SmartConfigs.keyState.clear();
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mAdapter = new SmartHomeListAd(instance, modelLists);
        gridInfraredEditior.setAdapter(mAdapter);
        Bundle extras = instance.getIntent().getExtras(); //获取页面传递的参数
        // The Infrared read here supplies the gateway IP and ID for the clear command, and it is
        // forwarded to every screen opened from the grid. getExtras returns null when the intent
        // carries no extras.
        mInfrared = (Infrared) extras.getSerializable("infrared");
    }

    /**
     * 显示清除遥信息对话框
     */
    private void showDeleteDialog(String name, final int mTelecontrollerNO) {
        // Stored before the dialog opens, so that the reply handler knows which remote's keys to
        // clear in SmartConfigs.mIRHostManager.
        telecontrollerNO = mTelecontrollerNO;
        View diaView = LayoutInflater.from(instance).inflate(R.layout.dialog_confirm2, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(diaView, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) diaView.findViewById(R.id.txtView);
        Button btnConfirm = (Button) diaView.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) diaView.findViewById(R.id.btnCancel);
        txtView.setText(getString(R.string.whether_to_clear) + name + getString(R.string.key));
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
                alertDialog.dismiss();
                mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.clearning), false);
                mLoadingDialog.showDialog();
                // The timer starts before the command is sent, so a reply can never arrive before
                // the timer exists. If the timer fires, clearn_fail is shown in the same way as a
                // failed reply.
                startTimeOutThread(8000, getString(R.string.clearn_fail));
                //发送 清除遥控器按键指令
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.clearnInfraredBtn(mInfrared.getGatewayID(), SmartConfigs.password, mTelecontrollerNO));
            }
        });
    }


    /**
     * Builds the nine cells in a fixed order. Their indices are exactly the positions the click
     * and long-click switches test.
     */
    private void loadGrid() {
        //九个快捷按键
        modelLists = new ArrayList<>();
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.qing_jing_bian_ji), R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.ding_shi_ren_wu), R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.zhou_bian_she_bei_guan_li), R.drawable.btn_intelligenthf_alarm_record));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_kong_tiao_yao_kong), R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_dian_shi_yao_kong), R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_dvd_yao_kong), R.drawable.btn_intelligenthf_alarm_record));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_ji_ding_he), R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_zi_ding_yi1), R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(R.string.xue_xi_zi_ding_yi2), R.drawable.btn_intelligenthf_alarm_record));
    }


    /**
     * 开始延时线程
     */
    public void startTimeOutThread(int second, final String msg) {
        // Any earlier timer is interrupted before a new one replaces the field, so the field
        // always refers to the latest request's timer.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt(); //取消该次线程
        }
        // timeOutCall only posts to mHandler. The dialog and toast work is done by the handler,
        // which initData creates on the main thread.
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                //超过当前时间，给主线程传递超时消息
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, second, true);
        mTimeoutThread.start(); //启动线程
    }

    @Override
    protected void onDestroy() {
        // mTimeoutThread is still null if no clear was ever confirmed. The timer is cancelled
        // before the activity is torn down.
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        super.onDestroy();
    }

    /**
     * One message type covers success, failure, wrong device ID and timeout. Each one closes the
     * loading dialog, shows msg.obj as a toast when present, and resets the timer's timeout flag.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_HIDE_PROMPT) {
                if (mLoadingDialog != null)
                    mLoadingDialog.closeDialog();
                if (msg.obj != null) {
                    String promptMsg = (String) msg.obj;
                    showToast(promptMsg);
                }
                if (mTimeoutThread != null) {
                    // This runs for every HIDE_PROMPT message, whether a gateway reply or the
                    // timer itself posted it.
                    mTimeoutThread.setTimeOut(false);
                }
            }
        }
    }

    /**
     * The only what value MyHander acts on; any other message is ignored.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;

    /**
     * EvenBus 后台事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData receiveControl) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        // Every ReceiveData event reaches this method. Fields are read as ints at byte offsets 8
        // (pack type), 12 (command) and 16 (status).
        byte[] b = receiveControl.getData();
        int packType = ByteConvert.getInt(b, 8);
        int flag = ByteConvert.getInt(b, 12);

        //如果是清空按键返回
        if (packType == PackType.TP_ZNBOX.getValue()
                && flag == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
            // The case comments give the meanings: 0 is success, -1 is failure and -2 is a wrong
            // device ID. Any other status posts nothing, so the loading dialog stays open until
            // the 8-second timer fires.
            int status = ByteConvert.getInt(b, 16);
            switch (status) {
                case 0: //成功
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.clearn_success)).sendToTarget();
                    // Local key data is cleared only on success, and only for telecontrollerNO,
                    // the remote from the most recent confirmation.
                    SmartConfigs.mIRHostManager.clearKey(telecontrollerNO);//调用该方法更新对应的遥控按键数据
                    break;
                case -1: //失败
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.clearn_fail)).sendToTarget();
                    break;
                case -2:  //设备ID错误
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.devid_wrong)).sendToTarget();
                    break;
            }
        }

    }


}
