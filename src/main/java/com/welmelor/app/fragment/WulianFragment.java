/*
 * Shows a home screen that lists gateway devices as rotating ViewPager pages and offers shortcuts
 * to door access, web pages and gateway setup. initData builds the pager adapter, initializes
 * NetSDK with a CallBackDevice and, when a stored gateway id and password both exist, connects on
 * a background task; otherwise it reveals the add button. Gateway progress arrives as DeviceEvent
 * posts handled on the main thread, where deviceEvent adds, updates or removes adapter pages or
 * asks for a fresh device list. gwID and pwd are reread from DataManager on every initSmartDevice
 * and getSmartDevice call, so later calls pick up the latest stored gateway.
 */
package com.welmelor.app.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.blankj.utilcode.util.ActivityUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.adapter.SmartRotatePagerAdapter;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.ui.SwipeRefreshLayoutCompat;
import com.welmelor.app.wulian.WulianGatewayActivity;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianUtils;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.H5Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImageView iv_add, iv_setting;
    private SwipeRefreshLayoutCompat srl_family;
    private RelativeLayout rl_family_lock, rl_family_master, rl_family_car, rl_family_pay;
    private LinearLayout ll_family_tmp;
    private TextView tv_family_temp;
    private ViewPager viewPager;
    /**
     * Gateway id and password from DataManager; both must be non-empty before any connect or
     * refresh is attempted.
     */
    private String gwID;
    private String pwd;
    private boolean isLoginSuccess;
    /**
     * Passed as it stands to WulianUtils.getRegisterInfo when connecting.
     */
    private RegisterInfo registerInfo;


    private String cityName;
    private String temperature;

    /**
     * Device pages keyed by device id; created only in initSmartAdapter, so deviceEvent and
     * getSmartDevice depend on initData having run first.
     */
    private SmartRotatePagerAdapter mAdapter;

    public static WulianFragment newInstance() {
        return new WulianFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wulian;
    }

    @Override
    protected void initView(View view) {

        viewPager = view.findViewById(R.id.viewpager);
        iv_add = view.findViewById(R.id.iv_family_add);
        iv_add.setOnClickListener(this);
        iv_setting = view.findViewById(R.id.iv_family_setting);
        iv_setting.setOnClickListener(this);
        srl_family = view.findViewById(R.id.srl_family);
        srl_family.setOnRefreshListener(this);

        rl_family_lock = view.findViewById(R.id.rl_family_lock);
        rl_family_master = view.findViewById(R.id.rl_family_master);
        rl_family_car = view.findViewById(R.id.rl_family_car);
        rl_family_pay = view.findViewById(R.id.rl_family_pay);
        ll_family_tmp = view.findViewById(R.id.ll_family_tmp);
        rl_family_lock.setOnClickListener(this);
        rl_family_master.setOnClickListener(this);
        rl_family_car.setOnClickListener(this);
        rl_family_pay.setOnClickListener(this);

        tv_family_temp = view.findViewById(R.id.tv_family_temp);
    }

    @Override
    protected void initData() {
        initSmartDevice();
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_family_add:
                Intent intent = new Intent(mContext, WulianGatewayActivity.class);
                // isFromFamily marks a launch for adding a gateway, while the settings case below
                // passes gateway_id instead.
                intent.putExtra("isFromFamily", true);
                mContext.startActivity(intent);
                break;
            case R.id.iv_family_setting:
                Intent intentSet = new Intent(mContext, WulianGatewayActivity.class);
                // gwID is null here if no gateway id has been loaded yet.
                intentSet.putExtra("gateway_id", gwID);
                mContext.startActivity(intentSet);
                break;
            case R.id.rl_family_lock:
                // Door access opens only for audited sessions; otherwise the user is told review
                // is pending and sent to room binding.
                if (SessionCache.get().isAudited()) {
                    ActivityUtils.startActivity(AccessMainActivity.class);
                } else {
                    showToast(R.string.bind_room_pending_review);
                    ActivityUtils.startActivity(BindRoomActivity.class);
                }
                break;
            case R.id.rl_family_master:
                H5Utils.toH5Activity("https://portal.example/view/property/propertycosts.html");
                break;
            case R.id.rl_family_car:
                H5Utils.toH5Activity("https://portal.example/view/car/index.html");
                break;
            case R.id.rl_family_pay:
                H5Utils.toH5Activity("https://portal.example/view/car/index.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getSmartDevice();
        srl_family.setRefreshing(false);
    }

    /**
     * The adapter is created first so mAdapter is set before any DeviceEvent handler uses it.
     */
    private void initSmartDevice() {
        initSmartAdapter();
        NetSDK.init(new CallBackDevice());
        gwID = DataManager.getGatewayId();
        pwd = DataManager.getGatewayPwd();
        Log.d(TAG, "initSmartDevice: gwID: " + gwID);
        // Both credentials are needed to log in; with either one missing, the add button is shown
        // so a gateway can be set up.
        if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
            loginSmartDevice();
        } else {
            iv_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either reconnects, or, when a connection exists or is in progress, empties the adapter and
     * requests the device list, so the pages are rebuilt only from devices added after the
     * request.
     */
    private void getSmartDevice() {
        gwID = DataManager.getGatewayId();
        pwd = DataManager.getGatewayPwd();
        if (TextUtils.isEmpty(gwID) || TextUtils.isEmpty(pwd)) {
            iv_add.setVisibility(View.VISIBLE);
            return;
        }
        // Neither connecting nor connected means a fresh login is needed; a connection still in
        // progress is treated like a live one and gets a refresh request.
        if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
            loginSmartDevice();
        } else {
            iv_add.setVisibility(View.GONE);
            mAdapter.removeAllDeviceInfo();
            NetSDK.sendRefreshDevListMsg(gwID, null);
        }
    }

    /**
     * Pages sit 10 px apart, three pages on each side of the current one stay built, and the
     * Y-rotation transformer is applied with reversed drawing order.
     */
    private void initSmartAdapter() {
        mAdapter = new SmartRotatePagerAdapter(mContext);
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        viewPager.setPageTransformer(true, new RotateYTransformer());
    }

    /**
     * Runs on TaskExecutor so connect does not block the main thread. The state is checked again
     * inside the task because it may have changed since the caller looked. disconnectAll drops any
     * other gateway sessions before connecting to this one.
     */
    private void loginSmartDevice() {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
                    NetSDK.disconnectAll();
                    NetSDK.connect(gwID, pwd, WulianUtils.getRegisterInfo(mContext, registerInfo));
                } else {
                    // If a connection appeared meanwhile, getSmartDevice is posted to the UI
                    // thread through iv_add to request a refresh rather than connecting twice.
                    iv_add.post(new Runnable() {
                        @Override
                        public void run() {
                            getSmartDevice();
                        }
                    });
                }
            }
        });

    }


    // Action codes delivered by the gateway SDK callback
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        // Only DEVICE_UP and DEVICE_DATA read deviceInfo; DEVICE_DOWN identifies the device by
        // deviceEvent.devID instead.
        DeviceInfo deviceInfo = deviceEvent.deviceInfo;
        switch (deviceEvent.action) {
            case WulianConstants.DEVICE_UP:
                // addDeviceInfo and setDeviceInfo both key pages by device id, so DEVICE_DATA
                // updates the page that DEVICE_UP created.
                mAdapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                Log.d(TAG, "DEVICE_UP gwID:" + deviceInfo.getGwID() + ", devID:" + deviceInfo.getDevID() + ", type:" + deviceInfo.getType() + ", category:" + deviceInfo.getCategory() + ", name:" + deviceInfo.getName() + ", roomID:" + deviceInfo.getRoomID() + ", idOnline:" + deviceInfo.getIsOnline() + ", epData:" + deviceInfo.getEpData() + ", interval:" + deviceInfo.getInterval());
                break;
            case WulianConstants.DEVICE_DOWN:
                mAdapter.removeDeviceInfo(deviceEvent.devID);
                Log.d(TAG, "handleMessage: device_down");
                break;
            case WulianConstants.LOGIN_SUCCESS:
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS");
                // LOGIN_SUCCESS and REFRESH both go through getSmartDevice, which rechecks
                // credentials and connection state before acting.
                getSmartDevice();
                break;
            case WulianConstants.CONNECT_FAILED:
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
                break;
            case WulianConstants.ATTEMP_CONNECT:
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            case WulianConstants.EXECEPTION:
                Log.d(TAG, "handleMessage: EXECEPTION");
                break;
            case WulianConstants.DEVICE_DATA:
                mAdapter.setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                break;
            case WulianConstants.CONNECT_SUCCESS:
                Log.d(TAG, "handleMessage: 网关登陆成功");
                isLoginSuccess = true;
                // Guards against a CONNECT_SUCCESS arriving while gwID is unset.
                if (gwID != null) {
                    NetSDK.sendRefreshDevListMsg(gwID, null);
                }
                break;
            case WulianConstants.REFRESH:
                getSmartDevice();
                break;
            default:
                break;
        }
    }


}
