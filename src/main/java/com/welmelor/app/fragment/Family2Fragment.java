/*
 * Shows a home screen with four entry tiles, a weather readout and a tabbed cover-flow carousel of
 * smart devices. initView wires the views. initData then prepares the shared IR host manager,
 * starts a location fix, requests the device list and checks the first tab, which fires the radio
 * listener and fills the carousel. The location fix supplies a city name that drives the weather
 * request, and pull-to-refresh repeats that request. The server device list is kept in mEquipments
 * and filtered per tab by setSelected, while the first tab reads the session cache instead. Device
 * events either reload the list or re-render the current tab.
 */
package com.welmelor.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.adapter.FamilyAdapter;
import com.welmelor.app.entity.WeatherInfo;
import com.welmelor.app.family.AccessMainActivity;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.ui.RecyclerCoverFlow;
import com.welmelor.app.ui.SwipeRefreshLayoutCompat;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.SessionCache;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家 界面
 */
public class Family2Fragment extends EventBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RelativeLayout rl_family_lock;
    private RelativeLayout rl_family_master;
    private RelativeLayout rl_family_car;
    private RelativeLayout rl_family_pay;

    private SwipeRefreshLayoutCompat srl_family;
    private TextView tv_family_temp;
    private LinearLayout ll_family_tmp;
    /**
     * Last formatted temperature text shown in tv_family_temp.
     */
    private String temperature;

    private LinearLayout ll_family;
    private RadioGroup rg_family;
    private RecyclerCoverFlow rv;
    private FamilyAdapter adapter;
    /**
     * Tabs two to four build their cards by filtering this list. A successful load with a
     * non-empty result replaces it; otherwise the previous list stays.
     */
    private List<Equipment> mEquipments = new ArrayList<>();
    private int position = 1; //radioGroup 当前选择项

    private BDLocationListener locationListener;
    private LocationClient mLocationClient;
    /**
     * Number of location callbacks received, whether or not they found a city; once it passes 5
     * the client is stopped.
     */
    private int locationCount;
    /**
     * City from the last successful fix with "市" removed; it stays null until a fix with a city
     * arrives, and onRefresh passes it on as is.
     */
    private String cityName;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_family;
    }

    @Override
    protected void initView(View view) {

        srl_family = (SwipeRefreshLayoutCompat) view.findViewById(R.id.srl_family);
        srl_family.setOnRefreshListener(this);

        rl_family_lock = (RelativeLayout) view.findViewById(R.id.rl_family_lock);
        rl_family_master = (RelativeLayout) view.findViewById(R.id.rl_family_master);
        rl_family_car = (RelativeLayout) view.findViewById(R.id.rl_family_car);
        rl_family_pay = (RelativeLayout) view.findViewById(R.id.rl_family_pay);
        ll_family_tmp = (LinearLayout) view.findViewById(R.id.ll_family_tmp);
        rl_family_lock.setOnClickListener(this);
        rl_family_master.setOnClickListener(this);
        rl_family_car.setOnClickListener(this);
        rl_family_pay.setOnClickListener(this);
        tv_family_temp = (TextView) view.findViewById(R.id.tv_family_temp);
        ll_family = (LinearLayout) view.findViewById(R.id.ll_family);
        rg_family = (RadioGroup) view.findViewById(R.id.rg_family);
        // Each tab swaps the panel background and rebuilds the carousel; the tab number passed to
        // setSelected also reaches the adapter together with the list.
        rg_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_tab1://摄像头
                        ll_family.setBackgroundResource(R.drawable.bg_family_video);
                        setSelected(1);
                        break;
                    case R.id.id_tab2://红外
                        ll_family.setBackgroundResource(R.drawable.bg_family_infrared);
                        setSelected(2);
                        break;
                    case R.id.id_tab3://中控
                        ll_family.setBackgroundResource(R.drawable.bg_family_center);
                        setSelected(3);
                        break;
                    case R.id.id_tab4://安防
                        ll_family.setBackgroundResource(R.drawable.bg_family_security);
                        setSelected(4);
                        break;
                }
            }
        });

        rv = (RecyclerCoverFlow) view.findViewById(R.id.rcf_family);
        // Hidden until the device-list request finishes, when onAfter reveals it together with the
        // radio group.
        rv.setVisibility(View.INVISIBLE);

        adapter = new FamilyAdapter(mContext);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The infrared cards look their gateway up in the shared IR host manager.
        if (SmartConfigs.mIRHostManager == null) SmartConfigs.mIRHostManager = new IRHostManager(getActivity());
        initLocation();
        getEquipment();

        // Checking the first tab triggers onCheckedChanged, which calls setSelected(1). The camera
        // list comes from the session cache, so it can render before the device request returns.
        rg_family.check(R.id.id_tab1);
    }

    /**
     * radioGroup 的选择项
     *
     * @param tab 类型
     */
    private void setSelected(int tab) {
        // Stored so that a later device load or device event knows which tab to re-render.
        this.position = tab;
        // Reset so the newly built list is shown from its first card.
        rv.scrollToPosition(0);

        List<Equipment> equipments = new ArrayList<>();
        // Placeholder card added in every tab, with the fixed id add001 and a label that depends
        // on the tab.
        Equipment equipment = new Equipment();
        equipment.setId("add001");
        switch (tab) {
            case 1:
                // The camera tab uses the JSON list held in the session cache, not mEquipments; an
                // empty string leaves only the add card.
                String smartVideoList = SessionCache.get().getSmartVideoList();
                if (!TextUtils.isEmpty(smartVideoList)) {
                    equipments = JsonConvert.fromJson(smartVideoList, new TypeToken<List<Equipment>>() {
                    }.getType());
                }
                equipment.setDevice_name("添加摄像头");
                break;
            case 2:
                for (Equipment device : mEquipments) {
                    if (device.getDtid() == 4) {
                        equipments.add(device);
                    }
                }
                equipment.setDevice_name("添加红外主机");
                break;
            // Tab 3 takes every device whose dtid is not 4, and tab 4 takes only dtid 3, so a dtid
            // 3 device appears in both. For dtids [4, 3, 1]: tab 2 gives [4, add], tab 3 gives [3,
            // 1, add] and tab 4 gives [3, add].
            case 3:
                for (Equipment device : mEquipments) {
                    if (device.getDtid() != 4) {
                        equipments.add(device);
                    }
                }
                equipment.setDevice_name(getString(R.string.addterminal));
                break;
            case 4:
                for (Equipment device : mEquipments) {
                    if (device.getDtid() == 3) {
                        equipments.add(device);
                    }
                }
                equipment.setDevice_name(getString(R.string.addterminal));
                break;
        }

        // Appended after filtering, so the add card is last, and a tab with no matching devices
        // still shows one card.
        equipments.add(equipment);
        adapter.setItem(equipments, tab);
    }

    @Override
    public void onDestroyView() {
        // Stops location updates before the views go, since a later fix would call getWeather,
        // which writes to this fragment's views.
        stopLocate();
        super.onDestroyView();
    }

    /**
     * 智能设备列表
     */
    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this,new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onSuccess(ResultList<Equipment> data, Call call, Response response) {
                // A failing result code or an empty list keeps the previous mEquipments and skips
                // the re-render.
                if (Utils.isState(data.getResultCode()) && Utils.isListNotNull(data.getData())) {
                    mEquipments = data.getData();
                    // Tab 1 does not read mEquipments, so only tabs 2 to 4 are rebuilt with the
                    // new list.
                    if (position != 1) {
                        setSelected(position);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(ResultList<Equipment> data, Exception e) {
                // Done in onAfter rather than inside the onSuccess checks, so the reveal does not
                // depend on the data being accepted.
                rg_family.setVisibility(View.VISIBLE);
                rv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_family_lock:
                if (SessionCache.get().isAudited()) {
                    // Unaudited users see a pending-review message and are sent to the bind room
                    // screen instead.
                    startActivity(AccessMainActivity.class);
                } else {
                    showToast(R.string.bind_room_pending_review);
                    startActivity(BindRoomActivity.class);
                }
                break;
            case R.id.rl_family_master:
                Bundle bundle = new Bundle();
                // Both H5 tiles pass a relative page path under the key url, with isall set to
                // true. This tile launches through ActivityUtils.to, and the payment tile uses the
                // fragment's startActivity.
                bundle.putString("url", "/view/product/product.html?plid=125");
                bundle.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class,bundle);
                break;
            case R.id.rl_family_car:
                showToast(R.string.not_open);
                break;
            case R.id.rl_family_pay:
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "/view/property/propertycosts.html");
                bundle2.putBoolean("isall", true);
                startActivity(H5ActiveActivity.class, bundle2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        // Action 29 reloads the device list from the server. Action 28 rebuilds the camera tab
        // from the session cache, but only while that tab is selected.
        if (29 == deviceEvent.action) {
            getEquipment();
        } else if (28 == deviceEvent.action) {
            if (position == 1) {
                setSelected(1);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the weather, not the devices, and uses the city from the
        // last successful fix.
        getWeather(cityName);
    }

    /***
     * 获取天气信息
     */
    private void getWeather(String city) {

        OkHttpRequest.getWeather(city,new JsonCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo data, Call call, Response response) {

                if (data != null && data.getNow() != null) {
                    WeatherInfo.NowBean now = data.getNow();
                    // Example: getFl 25 and getTmp 27 give "25°C/27°C". The readout row stays
                    // hidden until the first such success.
                    temperature = now.getFl() + "°C/" + now.getTmp() + "°C";
                    tv_family_temp.setText(temperature);
                    ll_family_tmp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: 获取天气温度异常");
            }

            @Override
            public void onAfter(WeatherInfo data, Exception e) {
                // Ends the pull-to-refresh spinner whichever callback ran before it.
                srl_family.setRefreshing(false);
            }
        });
    }

    public void startLocate() {
        mLocationClient.start();
    }

    public void stopLocate() {
        // Guarded so that calling it does nothing when the client was never created or is not
        // running.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * 初始化定位信息
     */
    private void initLocation() {
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix, or a fix without a city, is treated as a failure. The client keeps
                // reporting at the scan interval until it is stopped.
                if (bdLocation != null && bdLocation.getCity() != null) {//定位成功
                    Log.d(TAG, "onReceiveLocation: " + bdLocation.getCity());
                    // Every "市" character is removed, not only a trailing one; for example "杭州市"
                    // becomes "杭州" before the weather lookup.
                    cityName = bdLocation.getCity().replace("市","");
                    getWeather(cityName);//获取天气信息

                    // Stops after the first city is found, so the weather is fetched once rather
                    // than on every scan.
                    mLocationClient.stop();
                } else {
                    Log.d(TAG, "onReceiveLocation: 定位失败");
                }
                // Counted for failures and successes alike, so the sixth callback stops the client
                // whatever its result.
                locationCount++;
                if (locationCount > 5) {
                    mLocationClient.stop();
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };

        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.registerLocationListener(locationListener);

        mLocationClient.start();
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式：高精度
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        // Requests repeat every 30 s, which is why the listener stops the client itself after a
        // success or after six callbacks.
        option.setScanSpan(30 * 1000);//发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用GPS
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }
}
