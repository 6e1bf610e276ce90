/*
 * Shows the rooms of the currently controlled host as scrollable tabs, each backed by a page
 * fragment that lists the devices of that room, and shows the active scene in the toolbar's right
 * text. refresh picks a data source from MachineUtil.isOldMachine, the equipment dtid and
 * SmartHomeAreaUtil.currentNetMode: either the local AreaNetClient or the RestClient endpoints.
 * Both paths fill mRoomList and mDeviceList and then call searchDevicesAndRoomsSuccess, which
 * regroups devices per room and rebuilds the tabs and pages; a later scene request updates the
 * toolbar label. SceneControlDialog calls back into controlScene, and event bus messages either
 * reload the data or open a control page chosen by device type. Across state saves the room and
 * device lists and the tab position travel in the Bundle, while the page fragments are held in
 * FragmentCacheUtil slot 2.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.FragmentCacheUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.DestroyRemoveMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.enums.FreshKey;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingWindControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketControlDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.centerair.CenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredBgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredCustomControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTopBoxControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.smarthome.util.TestUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ISceneControl so that the SceneControlDialog opened from the toolbar can report the
 * chosen scene index back through controlScene.
 */
public class DeviceControlFragment extends DestroyRemoveMachineFragment implements ISceneControl, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl_deviceManage;
    private RcvScrollTabView mScrollTab;
    private TabViewPager mViewPager;
    private CustomToolBar toolBal;
    private List<ControlRoom> mRoomList = new ArrayList<>();   // Room数据
    private List<ControlDevice> mDeviceList = new ArrayList<>();   // 所有设备
    private List<ControlScene> mSceneList = new ArrayList<>();    // 场景数据
    /**
     * Index i holds the devices of mRoomList.get(i); reAppendDevices rebuilds it, and
     * refreshViewPager reads it by the same index, so it must be regrouped before the pages are
     * refreshed.
     */
    private List<List<ControlDevice>> mDeviceListGroupByRoom = new ArrayList<>();  // 按房间分组的设备
    /**
     * The same list instance is handed to the view pager in initViewPager and handed again in
     * refreshViewPager, so it always holds one page per room.
     */
    private List<DeviceControlPageFragment> pageFragmentList = new ArrayList<>();   // Fragment数据源
    /**
     * 0 means no active scene is known, and searchSceneSuccess then shows the default label.
     */
    private int mCurrentSceneID = 0;    // 当前情景
    private ControlDeviceDialog controlDeviceDialog;
    /**
     * -1 means no saved tab; recoverData sets it, and searchDevicesAndRoomsSuccess uses it once
     * and resets it to -1.
     */
    private int lastPosition = -1;     // 进入详情前所显示的页面

    @Override
    public void onResume() {
        super.onResume();
        ControllingMachineHolder.getInstance().getEquipment();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The casts to Serializable rely on the lists being serializable implementations such as
        // the ArrayList instances created in the field initialisers.
        outState.putInt("lastPosition", mScrollTab.getPosition());
        outState.putSerializable("mRoomList", (Serializable) mRoomList);
        outState.putSerializable("mDeviceList", (Serializable) mDeviceList);

        // Fragments cannot go into the Bundle, so they are parked under cache key 2, and
        // recoverData reads that same key back.
        if (pageFragmentList.size() > 0) {
            FragmentCacheUtil.cacheFragmentList(2, pageFragmentList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Data is restored before initViews, because initViewPager hands pageFragmentList to the
        // pager, and restored pages must already be in it by then.
        if (savedInstanceState != null) {
            recoverData(savedInstanceState);
        }

        initViews();
        initListeners();

        // Restored rooms are drawn at once without a network call; a fresh start loads with the
        // loading dialog shown.
        if (mRoomList.size() > 0) {
            searchDevicesAndRoomsSuccess();
        } else {
            refresh(true);
        }
    }

    private void recoverData(Bundle savedInstanceState) {
        lastPosition = savedInstanceState.getInt("lastPosition");
        mRoomList = (List<ControlRoom>) savedInstanceState.getSerializable("mRoomList");
        mDeviceList = (List<ControlDevice>) savedInstanceState.getSerializable("mDeviceList");

        // The cached pages are copied into the existing list and the cache entry is removed, so
        // one save is consumed by only one restore.
        if (FragmentCacheUtil.checkCache(2)) {
            List<DeviceControlPageFragment> cacheFragmentList = (List<DeviceControlPageFragment>) FragmentCacheUtil.getCacheFragmentList(2);

            pageFragmentList.clear();
            pageFragmentList.addAll(cacheFragmentList);

            FragmentCacheUtil.removeFragmentListCache(2);
        }
    }

    private void initViews() {
        srl_deviceManage = findView(R.id.srl_deviceManage);
        mScrollTab = findView(R.id.scrollTab);
        mViewPager = findView(R.id.viewPager);
        toolBal = findView(R.id.toolBal);

        // Old machines hide the scene entry completely; other machines show the default label
        // until scenes arrive.
        if (MachineUtil.isOldMachine(ControllingMachineHolder.getInstance().getEquipment())) {
            toolBal.getRightTextView().setVisibility(View.GONE);
        } else {
            toolBal.getRightTextView().setText("情景");
        }

        initViewPager();
    }

    private void initViewPager() {
        // The pager is tied to the tab view and the swipe layout and receives pageFragmentList
        // itself, which refreshViewPager later clears and refills.
        mViewPager.setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_deviceManage)
                .setFragmentManager(getFragmentManager())
                .setFragment(pageFragmentList)
                .build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightTextView().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);
        mScrollTab.setOnTabChangeListener(new RcvScrollTabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int position, int tabPosition) {
                // The tab view can hold more tabs than the pager has pages while both are being
                // rebuilt, so the switch happens only when the page exists and is not already
                // shown.
                if (mViewPager != null) {
                    if (mViewPager.getItemCount() > tabPosition) {
                        if (mViewPager.getCurrentItem() != tabPosition) {
                            mViewPager.setCurrentItem(tabPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Routing example: an old machine with currentNetMode 1 loads over AreaNetClient, and with any
     * other mode it fails with a message; dtid 1 or 2 uses the area client in mode 1 and the REST
     * API otherwise; every other machine always uses the REST API. Without a controlling machine
     * only the swipe spinner is stopped.
     */
    private void refresh(boolean needLoading) {
        if (!checkControllingMachine()) {
            srl_deviceManage.setRefreshing(false);
            return;
        }

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int dtid = equipment.getDtid();

        if (MachineUtil.isOldMachine(equipment)) {
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                refreshFromArea(equipment, needLoading);
            } else {
                searchDataFail("请检查是否跟主机处于同一局域网");
            }
        } else if (dtid == 1 || dtid == 2) {
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                refreshFromArea(equipment, needLoading);
            } else {
                refreshFromWan(equipment, needLoading);
            }
        } else {
            refreshFromWan(equipment, needLoading);
        }
    }

    private void refreshFromWan(Equipment equipment, boolean needLoading) {
        // exitPageAutoCancel(this) binds the request to this page, so leaving the page cancels it.
        if (needLoading) LoadingUtil.showLoadingDialog(getContext());

        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/GetDeviceList")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .callback(new ResultDataCallBack<ControlDeviceBean>(ControlDeviceBean.class) {
                    @Override
                    public void onSuccess(ControlDeviceBean data) {
                        List<ControlRoom> roomList = data.getRooms();      // 房间数据
                        List<ControlDevice> deviceList = data.getDevices();   // 所有设备

                        // Clearing and refilling the lists replaces the shown data with the server
                        // result rather than merging it.
                        mRoomList.clear();
                        mRoomList.addAll(roomList);

                        mDeviceList.clear();
                        mDeviceList.addAll(deviceList);

                        // Rooms and devices are drawn before the scene request starts, so the
                        // device pages do not wait for the scenes.
                        searchDevicesAndRoomsSuccess();

                        // 请求情景
                        RestClient.builder()
                                .url("/api/app/ctrl/GetSceneList")
                                .param("account", SessionCache.get().getAccount())
                                .param("devId", equipment.getDevice_num())
                                .callback(new ResultListCallBack<ControlScene>(ControlScene.class) {
                                    @Override
                                    public void onSuccess(List<ControlScene> scenes) {
                                        mSceneList = scenes;

                                        // The first scene marked active wins and its string id is
                                        // parsed to an int; if no scene is active, mCurrentSceneID
                                        // keeps its previous value.
                                        for (ControlScene scene : scenes) {
                                            if (scene.isActive()) {
                                                mCurrentSceneID = Integer.parseInt(scene.getId());
                                                break;
                                            }
                                        }

                                        searchSceneSuccess();
                                    }

                                    @Override
                                    public void onFail(String code, String msg) {
                                    }
                                }).build().post();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        searchDataFail(msg);
                    }
                }).build().post();
    }

    private void refreshFromArea(Equipment equipment, boolean needLoading) {
        if (needLoading) LoadingUtil.showLoadingDialog(getContext());

        // Two lookups are chained: rooms and devices first, then the learned infrared remotes; a
        // failure in either one reports the text from SmartHomeAreaUtil.getErrMsg for the error
        // code.
        AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(final List<Device> deviceList, final List<Room> roomList) {
                AreaNetClient.searchLearnedInfrared(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchInfraredCallBack() {
                    @Override
                    public void onSuccess(final List<Remote> remoteList) {
                        // Only the inner callback checks isAlive, and it does so before touching
                        // any field or view, because the page may have closed while both lookups
                        // ran.
                        if (isAlive()) {
                            mRoomList.clear();
                            mRoomList.addAll(roomToControlRoom(roomList));

                            mDeviceList.clear();

                            // On old machines every device is kept and each remote is converted
                            // into an extra device; this branch sends no scene request, so the
                            // toolbar label is not updated here.
                            if (MachineUtil.isOldMachine(equipment)) {
                                mDeviceList.addAll(DeviceTypeUtil.deviceToControlDevice(deviceList));
                                mDeviceList.addAll(remoteToControlDevice(remoteList));

                                searchDevicesAndRoomsSuccess();
                            } else {
                                // Newer machines keep every non-infrared device, but an infrared
                                // device only when a remote matches it; for example, an infrared
                                // device with devID 7 is kept only if some Remote returns 7 from
                                // getRemoteID.
                                for (Device d : deviceList) {
                                    if (!DeviceTypeUtil.isInfraredDevice(d.getDevType())) {
                                        mDeviceList.add(DeviceTypeUtil.deviceToControlDevice(d));
                                    } else {
                                        // 红外设备只保留已学习的
                                        for (Remote r : remoteList) {
                                            if (r.getRemoteID() == d.getDevID()) {
                                                mDeviceList.add(DeviceTypeUtil.deviceToControlDevice(d));
                                                break;
                                            }
                                        }
                                    }
                                }

                                searchDevicesAndRoomsSuccess();

                                // 请求情景
                                AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
                                    @Override
                                    public void onSuccess(List<Scene> sceneList, int curSceneId) {
                                        mCurrentSceneID = curSceneId;
                                        mSceneList = sceneToControlScene(sceneList);

                                        searchSceneSuccess();
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        searchDataFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                searchDataFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    /**
     * The converters on AreaNetClient data map null to null and an empty list to an empty list;
     * converted scenes carry only the id, as a string, and the name.
     */
    private List<ControlScene> sceneToControlScene(List<Scene> sceneList) {
        if (sceneList == null) return null;

        List<ControlScene> controlScenes = new ArrayList<>();
        for (Scene s : sceneList) {
            ControlScene cs = new ControlScene();
            cs.setId(String.valueOf(s.getSceneID()));
            cs.setName(s.getName());

            controlScenes.add(cs);
        }

        return controlScenes;
    }

    /**
     * Room ids become strings here, and reAppendDevices later parses them back with
     * Integer.parseInt to match devices.
     */
    private List<ControlRoom> roomToControlRoom(List<Room> roomList) {
        if (roomList == null) return null;

        List<ControlRoom> controlRooms = new ArrayList<>();
        for (Room r : roomList) {
            ControlRoom cr = new ControlRoom();
            cr.setId(String.valueOf(r.getRoomID()));
            cr.setName(r.getRoomName());

            controlRooms.add(cr);
        }

        return controlRooms;
    }

    /**
     * Each remote becomes a device whose id comes from getDevID and whose room, name, unit code,
     * type and switch state are copied from the remote.
     */
    private List<ControlDevice> remoteToControlDevice(List<Remote> remoteList) {
        if (remoteList == null) return null;

        List<ControlDevice> controlDevices = new ArrayList<>();
        for (Remote r : remoteList) {
            ControlDevice cc = new ControlDevice();
            cc.setId(String.valueOf(r.getDevID()));
            cc.setRoomId(r.getRoomID());
            cc.setName(r.getName());
            cc.setUnitCode(r.getUnitCode());

            cc.setType(r.getDevType());
            cc.setSwitchState(r.getStatus());

            controlDevices.add(cc);
        }

        return controlDevices;
    }

    /**
     * Replaces both lists with TestUtil data but does not redraw; a caller would still need
     * searchDevicesAndRoomsSuccess.
     */
    private void addTestData() {
        mRoomList.clear();
        mDeviceList.clear();

        mRoomList.addAll(TestUtil.getTestRoomList());
        mDeviceList.addAll(TestUtil.getTestDeviceList());
    }

    /**
     * The current tab is read before the tabs are rebuilt, then the steps run in a fixed order:
     * regroup, rebuild tabs, rebuild pages. A pending lastPosition overrides the current tab once.
     */
    private void searchDevicesAndRoomsSuccess() {
        if (!isAlive()) return;

        int currentPosition = mScrollTab.getPosition();
        reAppendDevices();
        refreshTopTab();
        refreshViewPager();

        if (lastPosition != -1) {
            currentPosition = lastPosition;
            lastPosition = -1;
        }

        if (mRoomList.size() > 0) {
            // Position 0 or a position beyond the room count falls back to 0; for example,
            // lastPosition 2 with 3 rooms selects tab 2, but with only 2 rooms it selects tab 0.
            if (currentPosition > 0 && mRoomList.size() > currentPosition) {
                mScrollTab.setSelectedPosition(currentPosition);
            } else {
                mScrollTab.setSelectedPosition(0);
            }
        }

        // Both the loading dialog and the swipe spinner are stopped, whichever way the load
        // started.
        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    private void searchSceneSuccess() {
        // Example: mCurrentSceneID 5 with scenes whose ids are "3" and "5" shows the name of "5".
        // With a nonzero id and a non-empty list, the method returns even when no id matches,
        // leaving the label unchanged; only a zero id or an empty list resets it to the default
        // label.
        if (mCurrentSceneID != 0) {
            if (!ObjectUtils.isEmpty(mSceneList)) {
                for (ControlScene s : mSceneList) {
                    if (Integer.parseInt(s.getId()) == mCurrentSceneID) {
                        toolBal.getRightTextView().setText(s.getName());
                        break;
                    }
                }
                return;
            }
        }

        toolBal.getRightTextView().setText("情景");
    }


    /**
     * Only user feedback and the spinners are handled; the rooms, devices and pages already shown
     * stay on screen.
     */
    private void searchDataFail(String errMsg) {
        if (!isAlive()) return;

        showShort(errMsg);
        LoadingUtil.stopLoadingDialog();

        srl_deviceManage.setRefreshing(false);
    }

    private void controlSceneSuccess(final int selectedPosition) {
        if (!isAlive()) return;

        LoadingUtil.stopLoadingDialog();
        showShort("控制成功");

        // The scene is read by the same index the dialog passed in, so mSceneList must not have
        // been replaced between the selection and the success callback.
        ControlScene cs = mSceneList.get(selectedPosition);
        mCurrentSceneID = Integer.parseInt(cs.getId());
        toolBal.getRightTextView().setText(cs.getName());

        // After 2000 ms the list reloads without a dialog so that device states show the effect of
        // the scene; isAlive is checked again because the page may close during the delay.
        AppGlobal.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    refresh(false);
                }
            }
        }, 2000);
    }

    private void controlSceneFail(String errMsg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(errMsg);
        }
    }

    /**
     * 重新分配设备和房间
     */
    private void reAppendDevices() {
        // Example: rooms with ids "1" and "2" and a device with roomId 2 put the device in group
        // 1; on an old machine, group 0 also receives every device. Room ids must parse as ints,
        // and with no rooms the method shows a toast and leaves the groups empty, so
        // refreshViewPager builds no pages.
        mDeviceListGroupByRoom.clear();
        int roomCounts = mRoomList.size();

        if (mRoomList == null || roomCounts <= 0) {
            showShort("无房间");
            return;
        }

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        for (int i = 0; i < roomCounts; i++) {
            ControlRoom r = mRoomList.get(i);
            List<ControlDevice> deviceListInOneRoom = new ArrayList<>();  // 同一个房间里的数据

            if (mDeviceList != null) {
                for (ControlDevice d : mDeviceList) {
                    if (d.getRoomId() == Integer.parseInt(r.getId()) || (i == 0 && MachineUtil.isOldMachine(equipment))) {
                        deviceListInOneRoom.add(d);
                    }
                }
            }

            mDeviceListGroupByRoom.add(deviceListInOneRoom);
        }
    }

    /**
     * 刷新顶部切换Tab
     */
    private void refreshTopTab() {
        // Tabs are cleared and re-added in room order, so tab index, room index, group index and
        // page index all line up.
        mScrollTab.clearTab();

        if (mRoomList != null && mRoomList.size() > 0) {
            for (ControlRoom r : mRoomList) {
                mScrollTab.addTab(r.getName());
            }
        }

        mScrollTab.notifyDataSetChange();
    }

    /**
     * 刷新ViewPager
     */
    private void refreshViewPager() {
        int roomCount = mRoomList.size();
        int fragmentCount = pageFragmentList.size();

        // A changed room count rebuilds all pages, for example 3 pages with 4 rooms; an equal
        // count keeps the page instances and pushes new data into them through refreshData.
        if (roomCount != fragmentCount) {
            pageFragmentList.clear();

            if (mRoomList != null && mRoomList.size() > 0) {
                int roomCounts = mRoomList.size();
                for (int i = 0; i < roomCounts; i++) {
                    DeviceControlPageFragment fragment = DeviceControlPageFragment.newInstance(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i));
                    pageFragmentList.add(fragment);
                }
            }

            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        } else {
            for (int i = 0; i < fragmentCount; i++) {
                DeviceControlPageFragment fragment = pageFragmentList.get(i);
                fragment.refreshData(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i));
            }
            mViewPager.notifyDataSetChanged();
        }
    }

    @Override
    public void controlScene(final int selectedPosition) {
        // Only indices below the scene count are accepted. Routing: old machines use the area
        // client, dtid 3 uses the REST API, and other machines follow currentNetMode.
        if (!checkControllingMachine()) return;

        if (mSceneList == null || mSceneList.size() <= selectedPosition) return;

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (MachineUtil.isOldMachine(equipment)) {
            controlSceneByArea(selectedPosition);
        } else if (equipment.getDtid() == 3) {
            controlSceneByWan(selectedPosition);
        } else {
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                controlSceneByArea(selectedPosition);
            } else {
                controlSceneByWan(selectedPosition);
            }
        }
    }

    private void controlSceneByArea(final int selectedPosition) {
        // The area path shows the loading dialog itself, while the REST path asks the builder to
        // show it through loading.
        LoadingUtil.showLoadingDialog(getContext());
        ControlScene cs = mSceneList.get(selectedPosition);

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // The area call needs the scene id as an int, while the REST call sends the same id
        // unchanged as a string.
        AreaNetClient.controlScene(equipment.getAreaIP(), equipment.getDevice_pwd(), Integer.parseInt(cs.getId()), new ControlSceneCallBack() {
            @Override
            public void onSuccess() {
                controlSceneSuccess(selectedPosition);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                controlSceneFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    private void controlSceneByWan(final int selectedPosition) {
        ControlScene cs = mSceneList.get(selectedPosition);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        
        RestClient.builder()
                .loading(getContext())
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/StartScene")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("sceneId", cs.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        controlSceneSuccess(selectedPosition);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        controlSceneFail(msg);
                    }
                }).build().post();
    }

    /**
     * Old machines get a toast saying door locks are not supported; both other branches open
     * DoorLockMainFragment.
     */
    private void checkToDoorLock(Equipment equipment) {
        if (MachineUtil.isOldMachine(equipment)) {
            showShort("此主机不支持智能门锁");
        } else if (equipment.getDtid() == 3) {
            start(new DoorLockMainFragment());
        } else {
            start(new DoorLockMainFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // The right toolbar text opens SceneControlDialog with this fragment as its callback, but
        // only when scenes have been loaded; otherwise a toast asks the user to refresh.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        } else if (v.getId() == toolBal.getRightTextView().getId()) {
            if (!ObjectUtils.isEmpty(mSceneList)) {
                new SceneControlDialog(getContext(), this, mSceneList).show();
            } else {
                showShort("无情景，请重新刷新");
            }
        }
    }

    /**
     * Pull-to-refresh skips the loading dialog because the swipe spinner already shows progress.
     */
    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Runs on the main thread because every branch touches views or starts fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData data) {
        if (data.eventAction == EventAction.ACTION_DEVICE_LIST_REFRESH) {
            refresh(true);
        } else if (data.eventAction == EventAction.ACTION_NET_MODE_CHANGE) {
            // A device control dialog that is still open is cancelled before the reload.
            if (controlDeviceDialog != null && controlDeviceDialog.isShowing()) {
                controlDeviceDialog.cancel();
            }
            LogUtil.d(TAG, "onEventMainThread: 网络状态变化，进行刷新");
            refresh(true);
        } else if (data.eventAction == EventAction.ACTION_TO_DETAIL_CONTROL) {
            // For ACTION_TO_DETAIL_CONTROL the event payload must be a ControlDevice, and its type
            // selects the target; several type codes share the same control page.
            ControlDevice controlDevice = (ControlDevice) data.data;
            int type = controlDevice.getType();
            switch (type) {
                case 1:
                case 40:
                    start(InfraredAirControlFragment.newInstance(controlDevice));
                    break;
                case 2:
                case 41:
                    start(InfraredTvControlFragment.newInstance(controlDevice));
                    break;
                case 3:
                case 42:
                    start(InfraredBgMusicControlFragment.newInstance(controlDevice));
                    break;
                case 4:
                case 43:
                    start(InfraredTopBoxControlFragment.newInstance(controlDevice));
                    break;
                case 5:
                case 44:
                case 45:
                    start(InfraredCustomControlFragment.newInstance(controlDevice));
                    break;
                case 25:
                    // This type opens a dialog instead of a page, and the dialog is kept in a
                    // field so that a network mode change can cancel it.
                    controlDeviceDialog = new ControlDeviceDialog(getContext(), controlDevice, FreshKey.values(), new ControlDeviceDialog.ControlDeviceCallBack() {
                        @Override
                        public void onControlSuccess() {
                            showShort("控制成功");
                        }
                    });

                    controlDeviceDialog.show();
                    break;
                case 49:
                    start(CenterAirControlFragment.newInstance(controlDevice));
                    break;
                case 38:
                    start(ZhongXingWindControlFragment.newInstance(controlDevice));
                    break;
                case 39:
                    start(ZhongXingAirControlFragment.newInstance(controlDevice));
                    break;
                case 46:
                    start(ZhongXingFloorControlFragment.newInstance(controlDevice));
                    break;
                default:
                    // 门锁判断优先于插座类型
                    if (DeviceTypeUtil.isDoorLockDevice(type)) {
                        checkToDoorLock(ControllingMachineHolder.getInstance().getEquipment());
                    } else if (type == 47 || type == 48) {
                        start(SocketControlDetailFragment.newInstance(controlDevice));
                    } else {
                        showShort("开发中");
                    }
                    break;
            }
        }
    }
}
