package com.brirolor.smarthome;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.brirolor.areasdk.host.HostSimulator;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.base.SmartAppLifecyclesImpl;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-home jobs on the LAN, against the host stand-in on 127.0.0.1 (host H001 of the seed
 * data, LAN address 192.168.1.20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartHomeLanTest {
    /**
     * The simulator is built with these values, AreaNetClient queries pass them, and the add-host
     * test types them into its dialog, so all three must agree.
     */
    private static final String IP = "192.168.1.20", PWD = "1234";

    private BackendServer server;
    private HostSimulator host;
    private SmartHomeActivity activity;
    /**
     * Filled by onEvent with the static net mode at the moment each net-mode-change event arrives;
     * the first test compares its text form.
     */
    private final List<Integer> netModeEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        new SmartAppLifecyclesImpl().onCreate(app);
        SessionCache.get().setAccount("13800000001");
        host = new HostSimulator(IP, PWD);
        host.start();
        // Set only after the simulator has started and cleared in tearDown, so later tests do not
        // inherit the loopback host.
        System.setProperty("areasdk.host", "127.0.0.1");
        // The simulator's port and a 1500 ms timeout; passTimeout idles the main looper just past
        // this 1.5 s.
        AreaNetClient.init(app, host.getPort(), 1500);
        // currentNetMode is static and survives between tests, so it is forced back to WAN; a
        // judgement that ends in WAN then posts no change event.
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Registration is needed for onEvent to fill netModeEvents, and tearDown removes it so
        // later tests' events are not recorded here.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(this);
        host.stop();
        System.clearProperty("areasdk.host");
    }

    @Subscribe
    public void onEvent(EventData<?> event) {
        // Reads the static mode rather than the event's payload, so the list shows the mode the
        // app had switched to.
        if (event.eventAction == EventAction.ACTION_NET_MODE_CHANGE) netModeEvents.add(SmartHomeAreaUtil.currentNetMode);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, which lets a test
        // switch between Wi-Fi and mobile data before a judgement.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Equipment h001() {
        // Gson builds a new Equipment on each call, so changing the returned object (as the first
        // test does with its LAN address) leaves other calls unaffected.
        return BackendServer.GSON.fromJson(server.find("uhomeHosts", "device_num", "H001"), Equipment.class);
    }

    private SmartHomeActivity open(Intent intent) {
        activity = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup().get();
        return activity;
    }

    private <T extends Fragment> T top(Class<T> type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Polls until a fragment tagged with the class's full name exists, is of that type and has
        // a view, so callers can look up child views at once.
        TestBackend.await(() -> type.isInstance(fm.findFragmentByTag(type.getName())) && fm.findFragmentByTag(type.getName()).getView() != null);
        return type.cast(fm.findFragmentByTag(type.getName()));
    }

    private List<Device> hostDevices() {
        final List<List<Device>> out = new ArrayList<>();
        // Turns the asynchronous LAN search into a blocking call: the callback stores the list,
        // and a failure code raises an AssertionError.
        AreaNetClient.searchDeviceAndRoom(IP, "H001", PWD, new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(List<Device> devices, List<Room> rooms) {
                out.add(devices);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                throw new AssertionError("host: " + errorCode);
            }
        });
        TestBackend.await(() -> !out.isEmpty());
        // Returns the first list delivered, read fresh from the simulator on every call, which is
        // why polling with hostDevice sees later changes.
        return out.get(0);
    }

    private Device hostDevice(int id) {
        for (Device d : hostDevices()) if (d.getDevID() == id) return d;
        // Null when the simulator reports no device with that id.
        return null;
    }

    private int judge(Equipment machine) {
        final List<Integer> mode = new ArrayList<>();
        // Runs the app's own net-mode judgement for the machine and blocks until its callback
        // delivers the mode.
        SmartHomeAreaUtil.reJudgeNetMode(activity, machine, (m, netMode) -> mode.add(netMode));
        TestBackend.await(() -> !mode.isEmpty());
        return mode.get(0);
    }

    /** Lets the LAN SDK's timeout (1.5 s on the main looper) pass when no host answers. */
    private static void passTimeout() throws InterruptedException {
        // A short real sleep comes before the looper clock is advanced 1600 ms, 100 ms past the
        // 1.5 s timeout, so the timeout callback runs.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private Dialog dialog() {
        // ShadowDialog tracks only the latest dialog, so when one dialog opens another, this
        // returns the newer one once it is showing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Mobile data gives WAN without a change event because the mode is already WAN. Wi-Fi with the
     * simulator answering gives AREA and posts 1. A host address with no answer falls back to WAN
     * after the timeout and posts 0.
     */
    @Test
    public void netMode_lanOnlyOnWifiWithTheHostAnswering() throws Exception {
        open(new Intent());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(SmartHomeAreaUtil.NET_MODE_WAN, judge(h001()));
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(SmartHomeAreaUtil.NET_MODE_AREA, judge(h001()));
        Equipment away = h001();
        away.setAreaIP("192.168.1.99");     // no host answers there: timeout
        final List<Integer> mode = new ArrayList<>();
        SmartHomeAreaUtil.reJudgeNetMode(activity, away, (m, netMode) -> mode.add(netMode));
        passTimeout();
        // The callback fires exactly once, and only after the timeout has passed.
        assertEquals("[0]", mode.toString());
        assertEquals(SmartHomeAreaUtil.NET_MODE_WAN, SmartHomeAreaUtil.currentNetMode);
        assertEquals("[1, 0]", netModeEvents.toString());     // posted on each change only
        // getErrMsg maps the SDK's negative error codes to the texts shown to the user.
        assertEquals("连接主机超时", SmartHomeAreaUtil.getErrMsg(-1));
        assertEquals("数量超出范围", SmartHomeAreaUtil.getErrMsg(-17));
    }

    @Test
    public void deviceControl_roomByRoomOnTheLan() {
        // toPage 1 with an equipment extra opens device control for that host, and opening it is
        // enough to switch the app into area mode.
        open(new Intent().putExtra("toPage", 1).putExtra("equipment", h001()));
        DeviceControlFragment control = top(DeviceControlFragment.class);
        assertEquals(SmartHomeAreaUtil.NET_MODE_AREA, SmartHomeAreaUtil.currentNetMode);
        RecyclerView tabs = control.findView(R.id.scrollTab);
        // Two room tabs are expected for the seeded host.
        TestBackend.await(() -> tabs.getAdapter().getItemCount() == 2);
        android.support.v4.view.ViewPager pager = control.findView(R.id.viewPager);
        // The pager adapter's first item is the first room's page, whose device list is checked.
        Fragment livingRoom = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = livingRoom.getView().findViewById(R.id.rcv_deviceList);
        // light, curtain and the TV whose remote has been learned
        TestBackend.await(() -> list.getChildCount() == 3);
        ((Switch) list.getChildAt(0).findViewById(R.id.sw_state)).performClick();
        // Toggling the first row's switch must change device 1's status to 1 on the simulator,
        // which the polling query reads back.
        TestBackend.await(() -> hostDevice(1).getStatus() == 1);
    }

    @Test
    public void addAndManageHosts() throws Exception {
        // toPage 3 opens the host list, which holds three seeded hosts.
        open(new Intent().putExtra("toPage", 3));
        MachineListFragment machines = top(MachineListFragment.class);
        ListView list = machines.findView(R.id.lv_machineList);
        TestBackend.await(() -> list.getAdapter().getCount() == 3);

        // The toolbar's right button opens the add-host dialog.
        machines.findView(com.brirolor.code.R.id.m_toolbar_right).performClick();
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.edt_name)).setText("LAN host");
        ((EditText) add.findViewById(R.id.edt_num)).setText("H900");
        ((EditText) add.findViewById(R.id.edt_ip)).setText("192.168.1.98");
        ((EditText) add.findViewById(R.id.edt_pwd)).setText(PWD);
        add.findViewById(R.id.btn_confirm).performClick();
        passTimeout();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("主机无应答"));
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.edt_ip)).setText(IP);
        // The same dialog is resubmitted with the simulator's address; the host then appears as a
        // fourth row and in MachineCacheUtil.
        add.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> list.getAdapter().getCount() == 4);
        assertTrue(MachineCacheUtil.isAddedMachine("H900"));

        shadowOf(list).performItemClick(3);     // the added host: its devices, read on the LAN
        DeviceManageFragment devices = top(DeviceManageFragment.class);
        ListView deviceList = devices.findView(R.id.lv_deviceManage);
        // Opening the added host lists its six devices, read from the simulator.
        TestBackend.await(() -> deviceList.getAdapter().getCount() == 6);
        // Popping the device page must bring the host list back before the long click.
        devices.pop();

        MachineListFragment back = top(MachineListFragment.class);
        // The long-click listener is called directly for row 3, and confirming the alert removes
        // the host from both the list and the cache.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> list.getAdapter().getCount() == 3);
        assertFalse(MachineCacheUtil.isAddedMachine("H900"));
    }

    @Test
    public void editDialogs_deviceAlarmAndCentralAir() throws Exception {
        open(new Intent().putExtra("toPage", 3));
        MachineListFragment machines = top(MachineListFragment.class);
        ListView hosts = machines.findView(R.id.lv_machineList);
        TestBackend.await(() -> hosts.getAdapter().getCount() == 3);
        // Row 1's device page must list six devices before the simulator reports two more.
        shadowOf(hosts).performItemClick(1);
        DeviceManageFragment page = top(DeviceManageFragment.class);
        ListView list = page.findView(R.id.lv_deviceManage);
        TestBackend.await(() -> list.getAdapter().getCount() == 6);
        host.reportNewDevice(7, 49, "中央空调", 2);              // a main panel (bytes 3 and 4 of the unit code 0)
        host.reportNewDevice(0x01000007, 49, "空调分机", 2);
        // A refresh reads the two new air-conditioning entries, taking the list from six to eight
        // rows.
        page.onRefresh();
        TestBackend.await(() -> list.getAdapter().getCount() == 8);

        shadowOf(list).performItemClick(1);     // 窗帘: name and room
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edt_deviceName)).setText("Blind");
        edit.findViewById(R.id.btn_confirm).performClick();
        // Renaming the second row must reach the simulator as device 2's new name.
        TestBackend.await(() -> "Blind".equals(hostDevice(2).getName()));

        shadowOf(list).performItemClick(4);     // 门磁: alarm delays
        Dialog alarm = dialog();
        ((EditText) alarm.findViewById(R.id.edt_intoDelay)).setText("45");
        // The into-delay is sent when the dialog confirms; the alarm list is queried only after
        // the dialog closes.
        alarm.findViewById(R.id.btn_confirm).performClick();
        final List<AlarmDevice> alarms = new ArrayList<>();
        TestBackend.await(() -> !alarm.isShowing());
        // onFail does nothing, so a failed query leaves the list empty and the wait below ends
        // without data.
        AreaNetClient.searchAlarmDevice(IP, "H001", PWD, new SearchAlarmDeviceCallBack() {
            @Override
            public void onSuccess(List<AlarmDevice> list) {
                alarms.addAll(list);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestBackend.await(() -> !alarms.isEmpty());
        assertEquals(45, alarms.get(0).getIntoDelay());

        shadowOf(list).performItemClick(6);     // the main panel: unit count, 8 at most
        Dialog air = dialog();
        ((EditText) air.findViewById(R.id.edt_count)).setText("9");
        air.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> "数量过多".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(air.isShowing());
        ((EditText) air.findViewById(R.id.edt_count)).setText("4");
        air.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> !air.isShowing());

        shadowOf(list).performItemClick(7);     // an extension: its addresses
        // The extension's dialog holds a button that opens a second dialog for its addresses, and
        // dialog() returns that newer one.
        dialog().findViewById(R.id.btn_setAddress).performClick();
        Dialog address = dialog();
        ((EditText) address.findViewById(R.id.edt_extensionAddress)).setText("2");
        ((EditText) address.findViewById(R.id.edt_mainAddress)).setText("1");
        address.findViewById(R.id.btn_confirm).performClick();
        // The address pair is accepted only when the success toast appears.
        TestBackend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
