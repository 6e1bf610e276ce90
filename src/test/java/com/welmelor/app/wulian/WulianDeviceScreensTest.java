/*
 * Drives the Wulian list and detail activities through Screens under Robolectric, with NetSDK
 * initialised on a CallBackDevice and connected to GW before each test. Device reports reach the
 * test through EventBus: onDeviceEvent collects action-305 events for blinked to poll, and await
 * polls UI conditions that change only some time after a tap. A detail screen opens either by
 * tapping a row of the loaded list or directly, with a DeviceInfo built by device() and serialized
 * into "device_info". The fragment in fl_smart_device is then judged by its drawables and
 * visibilities.
 */
package com.welmelor.app.wulian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.welmelor.app.R;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.fragment.WulianDoorFragment;
import com.welmelor.app.wulian.fragment.WulianImageFragment;
import com.welmelor.app.wulian.fragment.WulianLightingFragment;
import com.welmelor.app.wulian.fragment.WulianUnsupportFragment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wulian device screens against the simulated gateway (NetSDK stand-in, logged in with its
 * default id and password): list, detail with its device fragment, the detail menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WulianDeviceScreensTest {
    /**
     * Package-private because WulianGatewayScreensTest reads it.
     */
    static final String GW = "50294D2A0001";
    /**
     * Device ids the connected gateway's list is expected to hold; openDetail and blinked match
     * them against getDevID.
     */
    private static final String LIGHT = "0000000000620001", SENSOR = "0000000000020001";
    /**
     * Filled by onDeviceEvent and read by blinked. Access is synchronized on the list, since
     * default EventBus delivery runs on the posting thread, which need not be the test thread.
     */
    private final List<DeviceInfo> reports = new ArrayList<>();

    /**
     * disconnectAll comes first so a connection from an earlier test does not carry over. init
     * must precede connect, and the password goes in as its MD5 hash, the same form the gateway
     * test finds saved in DataManager.
     */
    @Before
    public void logIn() {
        NetSDK.disconnectAll();
        NetSDK.init(new CallBackDevice());
        NetSDK.connect(GW, MD5Util.encrypt("123456"), null);
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus.getDefault() outlives this instance, so without unregistering, later tests' events
     * would still reach this subscriber.
     */
    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        Screens.closeAll();
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        // Only action 305 is kept; blinked then searches these for the device's endpoint message.
        if (event.action == 305) {
            synchronized (reports) {
                reports.add(event.deviceInfo);
            }
        }
    }

    /**
     * Activities opened here are closed together by Screens.closeAll after each test.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Screens.open(type, intent).get();
    }

    /** The device list of the gateway, loaded. */
    private WulianDeviceActivity deviceList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WulianDeviceActivity.class)
                .putExtra("gateway_id", GW);
        WulianDeviceActivity list = start(WulianDeviceActivity.class, intent);
        final ListView lv = list.findViewById(R.id.lv_smart);
        // Waits for at least four rows, because the rows arrive after the screen has started.
        await(() -> lv.getCount() >= 4);
        return list;
    }

    /** Taps the list row of the device and opens the detail screen the tap starts. */
    private WulianDetailActivity openDetail(WulianDeviceActivity list, String devID) {
        ListView lv = list.findViewById(R.id.lv_smart);
        // Clicks each row whose device id matches. If none matches, no intent is recorded, and
        // start receives null.
        for (int i = 0; i < lv.getCount(); i++) {
            if (devID.equals(((DeviceInfo) lv.getItemAtPosition(i)).getDevID())) {
                lv.performItemClick(null, i, 0);
            }
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        return start(WulianDetailActivity.class, next);
    }

    /**
     * Skips the list by serializing the device with JsonConvert into "device_info", the same extra
     * the family tab's intent carries.
     */
    private WulianDetailActivity detailOf(DeviceInfo device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WulianDetailActivity.class)
                .putExtra("device_info", JsonConvert.toJson(device));
        return start(WulianDetailActivity.class, intent);
    }

    /**
     * Gives the device one endpoint per epData value, numbered from 14. For example, device("64",
     * "1", "0", "0", "1") gets endpoints 14 to 17 with those data, and its id is the type after
     * fourteen zeros.
     */
    static DeviceInfo device(String type, String... epData) {
        DeviceInfo d = new DeviceInfo();
        d.setGwID(GW);
        d.setDevID("00000000000000" + type);
        d.setType(type);
        for (int i = 0; i < epData.length; i++) {
            DeviceEPInfo ep = new DeviceEPInfo();
            ep.setEp(String.valueOf(14 + i));
            ep.setEpType(type);
            ep.setEpData(epData[i]);
            d.getDeviceEPInfoMap().put(ep.getEp(), ep);
        }
        // Endpoint 14 becomes the main DevEPInfo; with no epData the map has no key "14", so it is
        // set to null.
        d.setDevEPInfo(d.getDeviceEPInfoMap().get("14"));
        return d;
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource an ImageView shows, which tells
     * the open and close switch images apart.
     */
    static int shownRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment deviceFragment(WulianDetailActivity detail) {
        return detail.getSupportFragmentManager().findFragmentById(R.id.fl_smart_device);
    }

    @Test
    public void listOpensALightWhoseSwitchTogglesOneChannel() {
        WulianDetailActivity detail = openDetail(deviceList(), LIGHT);
        assertTrue(deviceFragment(detail) instanceof WulianLightingFragment);
        final View root = deviceFragment(detail).getView();
        // Both images are captured before the tap, so the check works whatever state the light
        // starts in.
        final int first = shownRes(root, R.id.iv_smart_switch1), second = shownRes(root, R.id.iv_smart_switch2);

        root.findViewById(R.id.iv_smart_switch1).performClick();

        // Expects the opposite of first: switch_open must turn into switch_close, and any other
        // image into switch_open. The change is polled because it appears only later.
        await(() -> shownRes(root, R.id.iv_smart_switch1) == (first == R.drawable.device_measure_switch_open
                ? R.drawable.device_measure_switch_close : R.drawable.device_measure_switch_open));
        // Only channel one may change: channel two keeps its image, and the progress overlay is
        // hidden again.
        assertEquals(second, shownRes(root, R.id.iv_smart_switch2));
        assertEquals(View.GONE, root.findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void menuRenamesBlinksAndDeletesADevice() {
        WulianDeviceActivity list = deviceList();
        final WulianDetailActivity detail = openDetail(list, SENSOR);
        final View title = detail.findViewById(R.id.title_bar);

        // Rename is confirmed by typing into the latest dialog's EditText and pressing its confirm
        // button.
        menu(detail, R.id.ll_smart_rename);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_dialog_rename).setText("Hall sensor");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The new name may sit anywhere in the title bar's view tree.
        await(() -> shows(title, "Hall sensor"));

        menu(detail, R.id.ll_smart_find);
        // Find is verified only through the device report it triggers, not on screen.
        await(() -> blinked(SENSOR));

        menu(detail, R.id.ll_smart_delete);
        // Help in the delete dialog starts WulianHelpActivity instead of deleting, so the menu is
        // opened a second time for the real delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_help).performClick();
        assertEquals(WulianHelpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        menu(detail, R.id.ll_smart_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        await(detail::isFinishing);
        final ListView lv = list.findViewById(R.id.lv_smart);
        // The list must reload to at least four rows and no longer hold the sensor.
        await(() -> lv.getCount() >= 4 && !listed(lv, SENSOR));
    }

    /**
     * Taps the title bar's right icon, takes the popup Robolectric saw last, clicks the item, and
     * asserts the popup has closed itself.
     */
    private static void menu(WulianDetailActivity detail, int item) {
        ((TitleBar) detail.findViewById(R.id.title_bar)).getIv_right().performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        assertFalse(pop.isShowing());
    }

    /**
     * True once any collected report for devID carries the endpoint message "blink 10".
     */
    private boolean blinked(String devID) {
        synchronized (reports) {
            for (DeviceInfo d : reports) {
                if (devID.equals(d.getDevID()) && "blink 10".equals(d.getDevEPInfo().getEpMsg())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search of the tree. contentEquals compares the text as a CharSequence, so styled
     * text still matches.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean listed(ListView lv, String devID) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (devID.equals(((DeviceInfo) lv.getItemAtPosition(i)).getDevID())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceTypeChoosesTheDetailFragment() {
        String[][] cases = {{"61", "L"}, {"64", "L"}, {"16", "I"}, {"25", "I"}, {"70", "D"}, {"OW", "D"},
                {"02", "U"}, {"37", "U"}, {"99", "U"}};
        for (String[] c : cases) {
            // Every type gets the same four endpoint values, so the fragment choice rests on the
            // type alone.
            Fragment f = deviceFragment(detailOf(device(c[0], "02", "0", "0", "0")));
            Class<?> expected = c[1].equals("L") ? WulianLightingFragment.class : c[1].equals("I")
                    ? WulianImageFragment.class : c[1].equals("D") ? WulianDoorFragment.class : WulianUnsupportFragment.class;
            // The type is the assertion message, so a failure names its case.
            assertEquals(c[0], expected, f.getClass());
        }
    }

    @Test
    public void lightShowsEachChannelsStateOnItsOwnSwitch() {
        // Type 64 with data 1, 0, 0, 1 maps endpoints 14 to 17 onto switches 1 to 4. Switches 1
        // and 4 must show open, 2 and 3 closed, and the fourth row is visible.
        View four = deviceFragment(detailOf(device("64", "1", "0", "0", "1"))).getView();
        int[] switches = {R.id.iv_smart_switch1, R.id.iv_smart_switch2, R.id.iv_smart_switch3, R.id.iv_smart_switch4};
        boolean[] on = {true, false, false, true};
        for (int i = 0; i < 4; i++) {
            assertEquals(on[i] ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close,
                    shownRes(four, switches[i]));
        }
        assertEquals(View.VISIBLE, four.findViewById(R.id.rl_smart_switch4).getVisibility());

        // Type 62 with two endpoints shows switch 2 open from its second value and hides the third
        // channel's row.
        View two = deviceFragment(detailOf(device("62", "0", "1"))).getView();
        assertEquals(R.drawable.device_measure_switch_open, shownRes(two, R.id.iv_smart_switch2));
        assertEquals(View.GONE, two.findViewById(R.id.rl_smart_switch3).getVisibility());

        // Type 61 has a single channel, so its label and the second switch row are hidden.
        View one = deviceFragment(detailOf(device("61", "1"))).getView();
        assertEquals(R.drawable.device_measure_switch_open, shownRes(one, R.id.iv_smart_switch1));
        assertEquals(View.GONE, one.findViewById(R.id.tv_smart_switch1).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.ll_smart_swtich2).getVisibility());
    }
}
