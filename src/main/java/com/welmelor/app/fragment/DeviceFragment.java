/*
 * Shows the home tab's smart-device carousel, a temperature banner and shortcut tiles for access
 * control and property payments. initData first starts Baidu location, whose listener trims the
 * city name and fetches the weather, then builds the pager adapter, registers the NetSDK callback
 * and logs in to the gateway whose id and password are stored in SPUtils. Gateway and device
 * events arrive on the main thread in deviceEvent, which adds, updates and removes adapter entries
 * keyed by device id. A pull to refresh repeats the weather request and either logs in again or
 * clears the adapter and asks the gateway for its device list. Location is stopped when the view
 * is destroyed.
 */
package com.welmelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.adapter.SmartRotatePagerAdapter;
import com.welmelor.app.entity.WeatherInfo;
import com.welmelor.app.family.AccessMainActivity;
import com.welmelor.app.family.SmartGatewayListActivity;
import com.welmelor.app.family.callback.CallBackDevice;
import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.family.util.SmartUtils;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.ui.SwipeRefreshLayoutCompat;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.SessionCache;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 我的设备页面 - 智能设备 + 生活缴费
 */
public class DeviceFragment extends EventBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RegisterInfo registerInfo;

    private ViewPager viewPager;
    private ImageView iv_add;
    private ImageView iv_setting;
    // 下拉刷新和生活缴费的入口
    private SwipeRefreshLayoutCompat srl_family;
    private RelativeLayout rl_family_lock;
    private RelativeLayout rl_family_master;
    private RelativeLayout rl_family_car;
    private RelativeLayout rl_family_pay;
    // 网关id和密码
    private String gwID;
    private String pwd;

    // 百度地图定位
    private LocationClient mLocationClient;
    // 定位次数
    private int locationCount;
    // 是否登录成功
    private boolean isLoginSuccess;

    /**
     * City from the last successful fix with the city suffix removed; onRefresh reuses it, so
     * until a fix arrives the weather request gets null.
     */
    private String cityName;
    private LinearLayout ll_family_tmp;
    private TextView tv_family_temp;
    /**
     * Banner text built in getWeather from the getFl value and the getTmp value, each followed by
     * °C and joined by a slash.
     */
    private String temperature;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initView(View childView) {
        // These views are looked up once here; initData later uses viewPager and iv_add, so
        // initView must have run before it.
        viewPager = childView.findViewById(R.id.viewpager);
        iv_add = childView.findViewById(R.id.iv_family_add);
        iv_add.setOnClickListener(this);
        iv_setting = childView.findViewById(R.id.iv_family_setting);
        iv_setting.setOnClickListener(this);
        srl_family = childView.findViewById(R.id.srl_family);
        srl_family.setOnRefreshListener(this);
        rl_family_lock = childView.findViewById(R.id.rl_family_lock);
        rl_family_master = childView.findViewById(R.id.rl_family_master);
        rl_family_car = childView.findViewById(R.id.rl_family_car);
        rl_family_pay = childView.findViewById(R.id.rl_family_pay);
        ll_family_tmp = childView.findViewById(R.id.ll_family_tmp);
        // All four tiles and both header icons route to onClick, which switches on the view id.
        rl_family_lock.setOnClickListener(this);
        rl_family_master.setOnClickListener(this);
        rl_family_car.setOnClickListener(this);
        rl_family_pay.setOnClickListener(this);
        tv_family_temp = childView.findViewById(R.id.tv_family_temp);
    }

    @Override
    protected void initData() {
        // 初始化定位
        initLocation();
        // 初始化智能设备
        initSmartDevice();
    }

    @Override
    public void onDestroyView() {
        // stopLocate does nothing if the listener has already stopped the client after a fix.
        super.onDestroyView();
        // 停止定位
        stopLocate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_family_lock:
                // Unaudited users get a pending-review toast and are sent to bind a room instead
                // of the access screen.
                if (SessionCache.get().isAudited()) {
                    startActivity(AccessMainActivity.class);
                } else {
                    showToast(R.string.bind_room_pending_review);
                    startActivity(BindRoomActivity.class);
                }
                break;
            case R.id.rl_family_master:
                Bundle bundle = new Bundle();
                // The master and pay tiles open the same H5 page with the same extras.
                bundle.putString("url", "/view/property/propertycosts.html");
                bundle.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle);
                break;
            case R.id.rl_family_car:
                // The car tile opens no screen and only shows a not-open toast.
                Toast.makeText(mContext, R.string.not_open, Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_family_pay:
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "/view/property/propertycosts.html");
                bundle2.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle2);
                break;
            case R.id.iv_family_add:
                Intent intent = new Intent(mContext, SmartGatewayListActivity.class);
                // isFromFamily marks a launch from the add button; the settings button passes
                // gateway_id instead.
                intent.putExtra("isFromFamily", true);
                mContext.startActivity(intent);
                break;
            case R.id.iv_family_setting:
                Intent settingIntent = new Intent(mContext, SmartGatewayListActivity.class);
                // gwID is whatever initSmartDevice or getSmartDevice last read from SPUtils, and
                // is null or empty when no gateway is stored.
                settingIntent.putExtra("gateway_id", gwID);
                mContext.startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner is cleared only in the weather request's onAfter, not by the device refresh.
        getWeather(cityName);
        // 获取设备
        getSmartDevice();
    }

    /**
     * [智能设备相关]
     */
    private void initSmartDevice() {
        // 初始化适配器
        initSmartAdapter();

        // 设置sdk回调接口
        NetSDK.init(new CallBackDevice());

        // 获取网关id和密码
        gwID = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        Log.d(TAG, "initSmartDevice: gwID: " + gwID);
        // Both values must be non-empty for a login; for example, a stored id with an empty
        // password still just shows the add button.
        if (TextUtils.isEmpty(gwID) || TextUtils.isEmpty(pwd)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            loginSmartDevice();
        }
    }

    /**
     * 获取智能设备
     */
    private void getSmartDevice() {
        // 获取网关id和密码
        gwID = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        if (TextUtils.isEmpty(gwID) || TextUtils.isEmpty(pwd)) {
            iv_add.setVisibility(View.VISIBLE);
            return;
        }
        // A fresh login starts only when the SDK is neither connecting nor connected; otherwise
        // the adapter is emptied before the refresh request, so only devices reported afterwards
        // through deviceEvent are shown.
        if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
            // 登录网关
            loginSmartDevice();
        } else {
            // Hidden because a gateway is configured.
            iv_add.setVisibility(View.GONE);
            // 移除设备
            mAdapter.removeAllDeviceInfo();
            // 更新设备
            NetSDK.sendRefreshDevListMsg(gwID, null);
        }
    }

    /**
     * Holds devices keyed by device id; created in initSmartAdapter, which must run before any
     * deviceEvent call touches it.
     */
    private SmartRotatePagerAdapter mAdapter;

    /**
     * 初始化智能设备Adapter
     */
    private void initSmartAdapter() {
        // 设置适配器
        mAdapter = new SmartRotatePagerAdapter(mContext);
        viewPager.setPageMargin(10);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        // 动画效果
        viewPager.setPageTransformer(true, new RotateYTransformer());
    }

    /**
     * 登录智能设备
     */
    private void loginSmartDevice() {
        // The connect runs on TaskExecutor's thread, off the main thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The state is checked again on the worker thread because a connection may have
                // started since getSmartDevice checked; disconnectAll closes every existing
                // session before connecting to gwID.
                if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
                    // 断开网络
                    NetSDK.disconnectAll();
                    // 连接网络
                    NetSDK.connect(gwID, pwd, SmartUtils.getRegisterInfo(mContext, registerInfo));
                } else {
                    // If a connection appeared in the meantime, getSmartDevice is posted back to
                    // the main thread because it changes views and the adapter; there it takes the
                    // refresh branch, so the two methods do not bounce back and forth while the
                    // SDK stays connecting or connected.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getSmartDevice();
                        }
                    });
                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers these events on the UI thread, so the adapter and view changes
     * below need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        // devInfo is read only for DEVICE_UP and DEVICE_DATA; DEVICE_DOWN uses event.devID
        // instead.
        DeviceInfo devInfo = event.deviceInfo;
        switch (event.action) {
            case EventConstants.LOGIN_SUCCESS:
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS");
                // getSmartDevice requests the device list if the SDK reports the gateway as
                // connecting or connected, and otherwise logs in again.
                getSmartDevice();
                break;
            case EventConstants.CONNECT_FAILED:
                // 网关登陆失败
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
                break;
            case EventConstants.DEVICE_UP:
                // 添加设备
                mAdapter.addDeviceInfo(devInfo.getDevID(), devInfo);
                Log.d(TAG, "DEVICE_UP gwID:" + devInfo.getGwID() +
                        ", devID:" + devInfo.getDevID() +
                        ", type:" + devInfo.getType() +
                        ", category:" + devInfo.getCategory() +
                        ", name:" + devInfo.getName() +
                        ", roomID:" + devInfo.getRoomID() +
                        ", idOnline:" + devInfo.getIsOnline() +
                        ", epData:" + devInfo.getEpData() +
                        ", interval:" + devInfo.getInterval());
                break;
            case EventConstants.DEVICE_DOWN:
                // 从设备里移除
                mAdapter.removeDeviceInfo(event.devID);
                Log.d(TAG, "handleMessage: device_down");
                break;
            case EventConstants.EXECEPTION:
                Log.d(TAG, "handleMessage: EXECEPTION");
                break;
            case EventConstants.ATTEMP_CONNECT:
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            case EventConstants.CONNECT_SUCCESS:
                // 网关登陆成功
                Log.d(TAG, "handleMessage: 网关登陆成功");
                // The refresh request below is skipped when gwID is null, which happens when no
                // gateway id has been read from SPUtils.
                isLoginSuccess = true;
                // 获取设备列表
                if (gwID != null) {
                    NetSDK.sendRefreshDevListMsg(gwID, null);
                }
                break;
            case EventConstants.DEVICE_DATA:
                // 更新设备数据
                mAdapter.setDeviceInfo(devInfo.getDevID(), devInfo);
                break;
            case EventConstants.REFRESH:
                // Runs the same device path as a pull to refresh, without the weather request.
                getSmartDevice();
                break;
            default:
                break;
        }
    }

    private void getWeather(String cityName) {
        OkHttpRequest.getWeather(cityName, new JsonCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo weatherInfo, Call call, Response response) {
                // A null response or missing now block leaves the banner unchanged, hidden if it
                // was never shown.
                if (weatherInfo != null && weatherInfo.getNow() != null) {
                    WeatherInfo.NowBean bean = weatherInfo.getNow();
                    // For example, getFl "18" and getTmp "20" give "18°C/20°C".
                    temperature = bean.getFl() + "°C/" + bean.getTmp() + "°C";
                    tv_family_temp.setText(temperature);
                    ll_family_tmp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: 获取天气温度异常");
            }

            @Override
            public void onAfter(WeatherInfo weatherInfo, Exception e) {
                // Ends the pull-to-refresh spinner started by onRefresh.
                srl_family.setRefreshing(false);
            }
        });
    }

    /**
     * 定位
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // With a city, every occurrence of the suffix character is removed, the weather is
            // fetched and the client stopped; otherwise the callback only logs and waits for the
            // next 30-second update.
            if (bdLocation != null && bdLocation.getCity() != null) {
                Log.d(TAG, "onReceiveLocation: " + bdLocation.getCity());
                cityName = bdLocation.getCity().replace("市", "");
                getWeather(cityName);
                // 停止定位
                mLocationClient.stop();
            } else {
                Log.d(TAG, "onReceiveLocation: 定位失败");
            }
            // Counts success and failure alike, so the 11th callback stops the client even if no
            // city was ever found.
            locationCount++;
            if (locationCount > 10) {
                mLocationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * 开启定位
     */
    public void startLocate() {
        // Requires initLocation to have created the client; the listener stays registered unless
        // stopLocate has removed it.
        mLocationClient.start();
    }

    /**
     * 停止定位
     */
    public void stopLocate() {
        // Guarded so calling it before initLocation, or after the listener already stopped the
        // client, does nothing.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * 定位的基本配置
     */
    private void initLocation() {
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();
        // Address output is what lets getCity() in onReceiveLocation be filled, and the repeating
        // scan span is what lets locationCount reach its limit when no city arrives.
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标系
        option.setCoorType("bd09ll");
        // 默认0，即仅定位一次；设置发起定位请求的间隔时间为30000ms
        option.setScanSpan(30000);
        // 设置 定位结果是否返回地址、省市信息
        option.setIsNeedAddress(true);
        // 设置是否需要GPS
        option.setOpenGps(true);
        // 设置GPS有效时是否按固定频率输出GPS结果
        option.setLocationNotify(true);
        // 设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);
        // 设置stop时是否保留定位服务进程
        option.setIgnoreKillProcess(false);
        // 设置是否收集CRASH，默认收集
        option.SetIgnoreCacheException(false);
        // 设置是否需要过滤卫星GPS仿真结果，默认需要
        option.setEnableSimulateGps(false);
        // 应用配置
        mLocationClient.setLocOption(option);
    }
}
