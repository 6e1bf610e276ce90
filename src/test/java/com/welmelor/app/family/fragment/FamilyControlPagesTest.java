/*
 * Tests the family tab's control-centre and security fragments against a local test backend. setUp
 * starts the server, gives the seed account a token and logs the same user in, then opens an empty
 * host activity. openFirstPage adds a fragment with the server's "UH0001" host as its argument and
 * taps that host's card on the first of two pager pages. It returns the intent that tap started,
 * which the test opens as the next screen. Device changes are confirmed by polling the server's
 * own gateway data.
 */
package com.welmelor.app.family.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.ControlDeviceActivity;
import com.welmelor.app.smarthome.activity.CtrlSceneActivity;
import com.welmelor.backend.BackendServer;
import com.welmelor.testing.Screens;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older family tab's control-centre and security pages: a host's page opens its device list
 * (which switches a device on the gateway) or its scenes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyControlPagesTest {
    /**
     * The local backend whose JSON tables stand for the server data the screens read and change.
     */
    private BackendServer server;
    /**
     * An empty activity that only hosts the fragment under test.
     */
    private AppCompatActivity host;

    @org.junit.After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The server row and the session user get the same token.
        server.find("users", "account", "13800000001").addProperty("token", "t-family");
        SessionCache.get().setUser(JsonConvert.fromJson("{\"id\":1,\"account\":\"13800000001\",\"token\":\"t-family\"}", User.class));
        host = Screens.open(AppCompatActivity.class).get();
    }

    /** The page of the seed host, tapped; returns the screen it starts. */
    private Intent openFirstPage(Fragment page) {
        // The "UH0001" host row becomes an Equipment through a JSON round trip and is passed as
        // the "equipments" list.
        ArrayList<Equipment> hosts = new ArrayList<>();
        hosts.add(JsonConvert.fromJson(server.find("uhomeHosts", "device_num", "UH0001").toString(), Equipment.class));
        Bundle args = new Bundle();
        args.putSerializable("equipments", hosts);
        page.setArguments(args);
        // commitNow builds the fragment's view at once, so it can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewPager pager = page.getView().findViewById(R.id.id_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Measuring and laying out the pager creates its page views, so child 0 exists for the
        // click below.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        pager.getChildAt(0).findViewById(R.id.rl_family_red).performClick();
        // The tap's started intent is read from the host shadow, since it is not launched on its
        // own.
        return shadowOf(host).getNextStartedActivity();
    }

    private JsonObject light() {
        // Finds device id "1" among the gateway's devices; the assertion error fires if the seed
        // has no such device.
        for (JsonElement e : server.find("uhomeGateways", "num", "UH0001").getAsJsonArray("devices")) {
            if ("1".equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError();
    }

    @Test
    public void controlCentrePageSwitchesADeviceOnTheGateway() {
        Intent started = openFirstPage(new ControlCenterFragment());
        ControlDeviceActivity devices = Screens.open(ControlDeviceActivity.class, started).get();
        ListView lv = devices.findViewById(R.id.listControldev);
        // The seed gateway lists eight devices; the first row's switch is tapped on a freshly
        // built row view.
        await(() -> lv.getAdapter().getCount() == 8);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgControlSwitch).performClick();
        // The tap must reach the server: device "1"'s switchState becomes 1.
        await(() -> light().get("switchState").getAsInt() == 1);
    }

    @Test
    public void airConditionerDialogStopsAtThirtyDegreesSoCoolingStaysCooling() {
        JsonObject air = new JsonObject();
        air.addProperty("id", "9");
        air.addProperty("name", "Bedroom air");
        air.addProperty("type", 8);
        air.addProperty("switchState", 0);
        // The device is added under the server's state lock, since the server's threads use the
        // same data.
        synchronized (server.state) {
            server.find("uhomeGateways", "num", "UH0001").getAsJsonArray("devices").add(air);
        }
        ControlDeviceActivity devices = Screens.open(ControlDeviceActivity.class, openFirstPage(new ControlCenterFragment())).get();
        ListView lv = devices.findViewById(R.id.listControldev);
        // The appended device makes nine rows, so item position 8 is the new air conditioner.
        await(() -> lv.getAdapter().getCount() == 9);
        lv.performItemClick(null, 8, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rloSwitch).performClick();
        // After the switch is turned on, six up taps leave the display at 30℃.
        for (int i = 0; i < 6; i++) {
            dialog.findViewById(R.id.img_up).performClick();
        }
        assertEquals("30℃", ((TextView) dialog.findViewById(R.id.air_status)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming stores 30 as the device's switchState; await reads the same JsonObject that
        // was put into the server's device list.
        await(() -> air.get("switchState").getAsInt() == 30);
    }

    @Test
    public void securityPageOpensTheHostsScenes() {
        Intent started = openFirstPage(new ControlSecurityFragment());
        CtrlSceneActivity scenes = Screens.open(CtrlSceneActivity.class, started).get();
        // The title is the host's name in parentheses followed by the control_scene text.
        assertEquals("(Home gateway)" + scenes.getString(R.string.control_scene),
                ((TextView) scenes.findViewById(R.id.txtTitle)).getText().toString());
        GridView grid = scenes.findViewById(R.id.gridControlScene);
        // Waits for the host's two scenes to fill the grid.
        await(() -> grid.getAdapter().getCount() == 2);
    }
}
