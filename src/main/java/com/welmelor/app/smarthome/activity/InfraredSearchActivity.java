/*
 * Finds infrared signal hosts on the local network by broadcasting a UDP search packet and
 * collecting the replies that the event bus delivers on the main thread. Both initData and
 * pull-to-refresh empty the list, broadcast the search, and start a five-second timeout that
 * closes the loading dialog, ends the refresh and shows a "none found" toast. A reply is kept only
 * if it is a device-check packet with sub-type 1 and device type 8. Each kept reply becomes an
 * Infrared that goes into the adapter list and SmartConfigs.mIRHostManager, and then two handler
 * messages close the prompt and redraw the list.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.InfraredAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索红外信号
 */
public class InfraredSearchActivity extends BaseActivity {

    private InfraredSearchActivity instance = this;
    private ListView listInfrared;
    private SmartLoadingDialog mLoadingDialog;
    private MyHander mHandler;
    /**
     * Message codes for MyHander: one closes the prompt and ends the refresh, the other redraws
     * the list.
     */
    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    private final static int HANDLER_MSG_LOAD_DEV = 20;
    private List<Infrared> mInfrareds;
    private InfraredAdapter mInfraredAdapter;
    /**
     * Holds only the latest timeout thread, because each search replaces it.
     */
    private TimeoutThread mTimeoutThread;
    private RelativeLayout left_rl;
    private RefreshableView refreshableView;


    @Override
    protected int getLayoutId() {
        return R.layout.infrared_search;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        left_rl = findViewById(R.id.left_rl);
        refreshableView = findViewById(R.id.refreshable_view);
        listInfrared = findViewById(R.id.listInfrared);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted to the UI thread, because the search empties the adapter's list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both calls share this try, so if the search throws, no timeout is
                        // started for this refresh.
                        try {
                            getLocalInfrared();
                            startTimeOutThread(getString(R.string.no_dev_in_local));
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
        //初始化Handler
        mHandler = new MyHander();
        mInfrareds = new ArrayList<>();
        mInfraredAdapter = new InfraredAdapter(instance, mInfrareds);
        listInfrared.setAdapter(mInfraredAdapter);
        mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
        mLoadingDialog.showDialog();
        getLocalInfrared();
        startTimeOutThread(getString(R.string.no_dev_in_local));
    }

    /**
     * 获取本地红外信号
     */
    private void getLocalInfrared() {
        // The list is emptied and redrawn before broadcasting, so hosts from an earlier search
        // disappear even if none answer this time.
        mInfrareds.clear();
        mInfraredAdapter.notifyDataSetChanged();
        UDPProtocol udpProtocol = new UDPProtocol();
        //清除原有的信号
        IRHostManager.udpInfrareds.clear();
        // Sent to every host on the local network on port 7800; each answer comes back through
        // onEventMainThread.
        UHomeServiceImpl.sendUDPData("255.255.255.255", 7800, udpProtocol.searchEquipment());
    }

    /**
     * 启动超时线程
     */
    private void startTimeOutThread(final String msg) {
        // The earlier thread is interrupted before the field is overwritten and the reference to
        // it is lost.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        // Fires after 5000 ms with the message given by the caller; the callback is guarded
        // against a missing dialog but not a missing refresh view.
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.closeDialog();
                }
                refreshableView.finishRefreshing();
                showToast(msg);
            }
        }, 5000, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimeoutThread != null) {
            mTimeoutThread.cancel();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData event) {
        // Header layout as read here: pack type is the int at byte 8 and sub-type the int at byte
        // 12.
        String ip = event.getAddress().getHostAddress();
        byte[] buf = event.getData();
        int pt = ByteConvert.getInt(buf, 8);
        int subPt = ByteConvert.getInt(buf, 12);
        if (pt == PackType.TP_DEVCHECK.getValue() && subPt == 1) {
            try {
                Infrared udpDevice = new Infrared();
                //获取微网关名称
                String devName = new String(buf, 36, 16, "GBK").trim();

                //获取机身号
                String id = new String(buf, 104, 24, "GBK").trim();
                System.out.println("微网关名称为:" + new String(buf, 36, 32, "GBK").trim());
                System.out.println("微网关IP为:" + ip);
                System.out.println("机身号：" + id);
                System.out.println("设备类型------------------------" + ByteConvert.getInt(buf, 16));
                // The device type, the int at byte 16, is checked only after parsing; any type
                // other than 8 is dropped with no message sent.
                if (ByteConvert.getInt(buf, 16) != 8) {//8是信号主机
                    return;
                }
                //设置信号主机ID
                udpDevice.setGatewayID(id);
                //设置微网关IP
                udpDevice.setGatewayIP(ip);
                //设置微网关名称
                udpDevice.setGatewayName(devName);
                // List.contains relies on Infrared's equals to skip a host that answered twice,
                // but the manager below still receives every copy.
                if (!mInfrareds.contains(udpDevice)) {
                    mInfrareds.add(udpDevice);
                }
                //将获取的信号主机列表添加到管理类中
                SmartConfigs.mIRHostManager.addUDPList(udpDevice);
                // HIDE_PROMPT is sent without a text, so no toast appears for a found host.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Created in initData on the main thread, so messages are handled on that thread's looper.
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
                    // mTimeoutThread is never null here, because initData starts one before any
                    // reply can be handled.
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DEV:
                    mInfraredAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
            }
        }
    }
}
