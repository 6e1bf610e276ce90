/*
 * Opens SmartHomeActivity with optional toPage and equipment extras, then reaches pages through
 * the support fragment manager by their class-name tags. Detail pages are pushed over
 * SmartHomeMainFragment. Each test acts on a page's views and then polls the back end's
 * smartDevices, smartScenes or uhomeHosts rows until the stored value changes, so assertions check
 * what reached the server and not only the screen. controlDevice builds the ControlDevice a detail
 * page takes from a stored row and sets host H001 on ControllingMachineHolder as it does. setUp
 * puts SmartHomeAreaUtil in NET_MODE_WAN before any screen is opened.
 */
package com.brirolor.smarthome;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.base.SmartAppLifecyclesImpl;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListFragment;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.ZhongXingWindControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketControlDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketElectricDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketPowerDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.centerair.CenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredBgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-home jobs over the cloud (back-end stand-in), from SmartHomeActivity as the family
 * tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartHomeJobsTest {
    private BackendServer server;
    /**
     * open() sets this field and top() and title() read it, so each test must call open() before
     * using them.
     */
    private SmartHomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        new SmartAppLifecyclesImpl().onCreate(RuntimeEnvironment.getApplication());
        SessionCache.get().setAccount("13800000001");
        // currentNetMode is static and outlives a test, so it is set again in every setUp whatever
        // a previous test left there.
        SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
    }

    /** Loading dialogs are kept statically: close them with the test's windows. */
    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * A toPage of 0 opens the main page with no extras. An equipment extra is added only with a
     * nonzero page and a non-null host number. Each call replaces activity, so later helpers act
     * on the newest screen.
     */
    private SmartHomeActivity open(int toPage, String hostNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartHomeActivity.class);
        if (toPage != 0) {
            intent.putExtra("toPage", toPage);
            if (hostNum != null) intent.putExtra("equipment", host(hostNum));
        }
        activity = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * The host row is mapped with the same Gson instance the back end uses, so field names match
     * what the app receives.
     */
    private Equipment host(String num) {
        JsonObject row = server.find("uhomeHosts", "device_num", num);
        return BackendServer.GSON.fromJson(row, Equipment.class);
    }

    /**
     * Host and id are compared as strings. No match throws AssertionError, so a wrong id fails
     * with its id in the message rather than as a NullPointerException.
     */
    private JsonObject device(String hostNum, String id) {
        for (JsonElement e : server.table("smartDevices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("host").getAsString().equals(hostNum) && d.get("id").getAsString().equals(id)) return d;
        }
        throw new AssertionError("no device " + id);
    }

    private <T extends Fragment> T top(Class<T> type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The wait requires both the right type under the class-name tag and an inflated view, so
        // findView calls on the result see the laid-out page. This relies on pages being added
        // with their class name as tag.
        TestBackend.await(() -> type.isInstance(fm.findFragmentByTag(type.getName())) && fm.findFragmentByTag(type.getName()).getView() != null);
        return type.cast(fm.findFragmentByTag(type.getName()));
    }

    /** Opens a detail page over the main page, the way the pages start each other. */
    private <T extends Fragment> T start(T page) {
        top(SmartHomeMainFragment.class).start(page);
        // The unchecked cast assumes the page was tagged with its runtime class, which top() then
        // waits for.
        return top((Class<T>) page.getClass());
    }

    private ControlDevice controlDevice(String id) {
        // Every ControlDevice built here targets host H001, and the holder is set to that host as
        // a side effect.
        ControllingMachineHolder.getInstance().setEquipment(host("H001"));
        // The row is deep-copied so removing days and adding control_url do not alter the stored
        // device.
        JsonObject d = device("H001", id).deepCopy();
        d.remove("days");
        d.addProperty("control_url", "/api/app/ctrl/SetDevice");
        return BackendServer.GSON.fromJson(d, ControlDevice.class);
    }

    /**
     * A missing field gives -1, so a wait for 0 or 1 does not pass just because the field is
     * absent.
     */
    private static int intOf(JsonObject d, String field) {
        return d.has(field) ? d.get(field).getAsInt() : -1;
    }

    private TextView title() {
        return activity.findViewById(com.brirolor.code.R.id.m_toolbar_title);
    }

    @Test
    public void selectHost_reloadsTheLastSelected() {
        open(0, null);
        SmartHomeMainFragment main = top(SmartHomeMainFragment.class);
        TestBackend.await(() -> "Home gateway".equals(title().getText().toString()));
        // Selecting index 2 switches the title to the door lock host. Reopening the activity must
        // restore that choice, not the first host.
        main.selectedMachine(2);
        assertEquals("Door lock host", title().getText().toString());

        open(0, null);
        TestBackend.await(() -> "Door lock host".equals(title().getText().toString()));
    }

    @Test
    public void deviceControl_roomsAsTabsAndSwitchOverTheCloud() {
        open(SmartHomeActivity.PAGE_DEVICE_CONTROL, "H001");
        DeviceControlFragment control = top(DeviceControlFragment.class);
        RecyclerView tabs = control.findView(R.id.scrollTab);
        // Host H001 is expected to have two room tabs, and the first room's page to list five
        // devices.
        TestBackend.await(() -> tabs.getAdapter().getItemCount() == 2);
        android.support.v4.view.ViewPager pager = control.findView(R.id.viewPager);
        Fragment livingRoom = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = livingRoom.getView().findViewById(R.id.rcv_deviceList);
        TestBackend.await(() -> list.getChildCount() == 5);   // light, curtain, remote, ZX air, socket

        // The first row's switch stores switchState 1 on device 1 through the cloud.
        Switch light = list.getChildAt(0).findViewById(R.id.sw_state);
        light.performClick();
        TestBackend.await(() -> intOf(device("H001", "1"), "switchState") == 1);
    }

    @Test
    public void scene_runsOverTheCloud() {
        open(SmartHomeActivity.PAGE_DEVICE_CONTROL, "H001");
        DeviceControlFragment control = top(DeviceControlFragment.class);
        TextView sceneLabel = control.findView(com.brirolor.code.R.id.m_toolbar_right_text);
        // The label first shows the active scene. Picking the first entry must make "Home" active,
        // set device 2 to 100 and mark that scene active in smartScenes.
        TestBackend.await(() -> "Away".equals(sceneLabel.getText().toString()));
        sceneLabel.performClick();
        ListView scenes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        shadowOf(scenes).performItemClick(0);
        TestBackend.await(() -> "Home".equals(sceneLabel.getText().toString()));
        assertEquals(100, intOf(device("H001", "2"), "switchState"));
        assertTrue(server.find("smartScenes", "name", "Home").get("active").getAsBoolean());
    }

    @Test
    public void alarmRecords() {
        open(0, null);
        AlarmInfoListFragment alarms = start(AlarmInfoListFragment.newInstance("H001"));
        RecyclerView list = alarms.findView(R.id.rcv_alarmInfoList);
        // Host H001 is expected to hold two alarm records.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void infraredAirAndMusic_sendLearnedKeys() {
        open(0, null);
        InfraredAirControlFragment air = start(InfraredAirControlFragment.newInstance(controlDevice("3")));
        TextView btnA = air.findView(R.id.btn_A), btnB = air.findView(R.id.btn_B);
        // Learned keys are drawn in the theme colour, so the colours tell which keys the device
        // has learned.
        int theme = activity.getResources().getColor(R.color.theme_color);
        TestBackend.await(() -> btnA.getCurrentTextColor() == theme);
        assertTrue(btnB.getCurrentTextColor() != theme);    // B is not learned
        air.findView(R.id.btn_temperatureAdd).performClick();   // unknown -> 25℃ cooling, key 11
        // The temperature-up press must store key 11 as the device's lastKey.
        TestBackend.await(() -> intOf(device("H001", "3"), "lastKey") == 11);
        air.pop();

        InfraredBgMusicControlFragment music = start(InfraredBgMusicControlFragment.newInstance(controlDevice("4")));
        TestBackend.await(() -> ((TextView) music.findView(R.id.btn_play)).getCurrentTextColor() == theme);
        music.findView(R.id.btn_play).performClick();
        // The play key is learned for device 4 and must store key 93.
        TestBackend.await(() -> intOf(device("H001", "4"), "lastKey") == 93);
    }

    @Test
    public void tvRemoteAndFreshAir() {
        // a tapped device that needs more than a switch comes to the control page as action 5
        open(SmartHomeActivity.PAGE_DEVICE_CONTROL, "H001");
        top(DeviceControlFragment.class);
        // Posting ACTION_TO_DETAIL_CONTROL with device 12 must push the TV remote page over the
        // control page.
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_TO_DETAIL_CONTROL, controlDevice("12")));
        InfraredTvControlFragment tv = top(InfraredTvControlFragment.class);
        GridView keys = tv.findView(R.id.gv_keys);
        int theme = activity.getResources().getColor(R.color.theme_color);
        // The grid must hold 26 keys with the first one learned. Each getView call builds a fresh
        // key view from the adapter.
        TestBackend.await(() -> keys.getAdapter().getCount() == 26
                && ((TextView) keys.getAdapter().getView(0, null, keys).findViewById(R.id.tv)).getCurrentTextColor() == theme);
        keys.getAdapter().getView(1, null, keys).performClick();        // 静音, not learned
        assertEquals("该按键未学习", ShadowToast.getTextOfLatestToast());
        keys.getAdapter().getView(0, null, keys).performClick();        // 电源
        TestBackend.await(() -> intOf(device("H001", "12"), "lastKey") == 36);
        tv.pop();

        // Device 5 opens a selection dialog instead of a page, and choosing item 4 must store
        // switchState 4.
        ControlDevice fresh = controlDevice("5");
        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_TO_DETAIL_CONTROL, fresh));
        ListView freshKeys = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        shadowOf(freshKeys).performItemClick(4);                        // 高速
        TestBackend.await(() -> intOf(device("H001", "5"), "switchState") == 4);
    }

    @Test
    public void centralAirAndZhongXingUnits() {
        open(0, null);
        CenterAirControlFragment air = start(CenterAirControlFragment.newInstance(controlDevice("6")));
        // The page must open showing 26℃, taken from device 6's stored state.
        assertEquals("26℃", ((TextView) air.findView(R.id.tv_temperature)).getText().toString());
        air.findView(R.id.btn_hot).performClick();
        // 26℃, mode 1 (heat), speed 1 (high) packed as byte 0 and byte 1
        TestBackend.await(() -> intOf(device("H001", "6"), "switchState") == (26 | 0x11 << 8));
        air.findView(R.id.imv_off).performClick();
        // Turning the unit off must store switchState 0.
        TestBackend.await(() -> intOf(device("H001", "6"), "switchState") == 0);
        air.pop();

        ZhongXingAirControlFragment zxAir = start(ZhongXingAirControlFragment.newInstance(controlDevice("7")));
        zxAir.findView(R.id.btn_hot).performClick();
        // Heat mode on the ZhongXing air unit must store coreParamvalue 40.
        TestBackend.await(() -> intOf(device("H001", "7"), "coreParamvalue") == 40);
        zxAir.pop();
        ZhongXingFloorControlFragment floor = start(ZhongXingFloorControlFragment.newInstance(controlDevice("8")));
        floor.findView(R.id.imv_off).performClick();
        // For both the floor and wind units, the off button must store switchState 1.
        TestBackend.await(() -> intOf(device("H001", "8"), "switchState") == 1);
        floor.pop();
        ZhongXingWindControlFragment wind = start(ZhongXingWindControlFragment.newInstance(controlDevice("9")));
        wind.findView(R.id.imv_off).performClick();
        TestBackend.await(() -> intOf(device("H001", "9"), "switchState") == 1);
    }

    @Test
    public void meteredSocket_switchEnergyAndPower() {
        open(0, null);
        SocketControlDetailFragment socket = start(SocketControlDetailFragment.newInstance(controlDevice("10")));
        TextView power = socket.findView(R.id.tv_nowPower);
        // The page must show the stored power of 60.5 and today's energy of 1.5.
        TestBackend.await(() -> "60.5".equals(power.getText().toString()));
        assertEquals("1.5", ((TextView) socket.findView(R.id.tv_todayElectric)).getText().toString());
        // The power button must store switchState 0 and show the success toast.
        socket.findView(R.id.imv_power).performClick();
        TestBackend.await(() -> intOf(device("H001", "10"), "switchState") == 0);
        TestBackend.await(() -> "控制成功".equals(ShadowToast.getTextOfLatestToast()));
        // power is read again 1.5 s after the switch's answer: the clock moves on while waiting for it
        TestBackend.await(() -> {
            // Each poll moves the main looper 100 ms, so the read scheduled 1.5 s after the answer
            // runs after about 15 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "0.0".equals(power.getText().toString());
        });
        socket.pop();

        SocketElectricDetailFragment energy = start(SocketElectricDetailFragment.newInstance(controlDevice("10"), SocketElectricDetailFragment.TIME_TYPE_DAY));
        BarChart days = energy.findView(R.id.barChartDay);
        TestBackend.await(() -> days.getData() != null);
        // The day chart has one value per day of the month so far; on the 10th that is 10 values.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, ((DataSet<?>) days.getData().getDataSets().get(0)).getValues().size());
        energy.pop();

        SocketPowerDetailFragment curve = start(SocketPowerDetailFragment.newInstance(controlDevice("10"), SocketPowerDetailFragment.TIME_TYPE_DAY));
        LineChart day = curve.findView(R.id.lineChartDay);
        TestBackend.await(() -> day.getData() != null);
        // the reading of 5 hours ago and the switch-off just now
        assertEquals(2, ((DataSet<?>) day.getData().getDataSets().get(0)).getValues().size());
    }

    @Test
    public void doorLock_opensAndShowsItsScreens() {
        // The door lock page opens for host UH0001.
        open(SmartHomeActivity.PAGE_DOOR_LOCK, "UH0001");     // as the family tab's carousel opens its gateway
        DoorLockMainFragment lock = top(DoorLockMainFragment.class);
        ListView locks = lock.findView(R.id.lv_doorLock);
        // The wait passes on either laid-out children or an adapter count of one.
        TestBackend.await(() -> locks.getChildCount() == 1 || locks.getAdapter().getCount() == 1);
        // The row is built straight from the adapter so its buttons can be clicked without layout.
        View row = locks.getAdapter().getView(0, null, locks);
        row.findViewById(R.id.btn_open).performClick();
        // Opening the lock must store switchState 1 on device 8 of UH0001.
        TestBackend.await(() -> intOf(device("UH0001", "8"), "switchState") == 1);
        row.findViewById(R.id.btn_keys).performClick();
        // The keys button starts the key screen with opId "8", the lock's device id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welmelor.app.smarthome.activity.SmartDoorKeyActivity", next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("opId"));
    }
}
