/*
 * Tests room and device control against a local backend server that `UHomeTesting.signIn` starts
 * and signs into for each test. The app's lifecycle start-up is run by hand, so the smart-home
 * client exists before any screen sends commands. `room(position)` opens the seed host's rooms
 * grid, clicks a room and opens the devices screen from the intent that the grid started. Each
 * control is then checked by polling the device's stored state on the server, or the lock's
 * records, until the change lands.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.brirolor.smarthome.base.SmartAppLifecyclesImpl;
import com.welmelor.app.R;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.welmelor.app.smarthome.activity.UHomeTesting.HOST;
import static com.welmelor.app.smarthome.activity.UHomeTesting.awaitRows;
import static com.welmelor.app.smarthome.activity.UHomeTesting.device;
import static com.welmelor.app.smarthome.activity.UHomeTesting.intent;
import static com.welmelor.app.smarthome.activity.UHomeTesting.pick;
import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host's rooms, and a room's devices controlled at their control_url: switch, dimmer, fresh air,
 * floor heating and the door lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Keeps the server so assertions can read device and lock state back from it.
        server = UHomeTesting.signIn();
        // The app's start-up configures the smart-home client that sends to control_url.
        new SmartAppLifecyclesImpl().onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closes every screen opened, including the rooms screens each `room` call leaves open.
        Screens.closeAll();
    }

    /** The devices screen of the seed host's room at the position. */
    private SmartDeviceActivity room(int position) {
        Bundle bundle = new Bundle();
        // Looks up the seed host in `uhomeHosts` by `device_num` and turns its JSON into the
        // `Equipment` extra the rooms screen needs.
        bundle.putSerializable("equipment", JsonConvert.fromJson(server.find("uhomeHosts", "device_num", HOST).toString(), Equipment.class));
        Activity rooms = Screens.open(CtrlRoomActivity.class, intent(CtrlRoomActivity.class, bundle)).get();
        GridView grid = rooms.findViewById(R.id.gridControlRoom);
        // Waits for the three rooms to load before clicking, since a click on an empty grid would
        // start nothing.
        awaitRows(grid, 3);
        grid.performItemClick(null, position, position);
        // The devices screen is opened from the grid's own intent, so it gets the room the click
        // chose.
        Intent next = shadowOf(rooms).getNextStartedActivity();
        return Screens.open(SmartDeviceActivity.class, next).get();
    }

    /**
     * Reads the device's `coreParamvalue` as an int, the level set by dimmer and level controls.
     */
    private static int value(BackendServer server, String id) {
        return device(server, id).get("coreParamvalue").getAsInt();
    }

    @Test
    public void roomDevicesSwitchDimAndSetLevels() {
        SmartDeviceActivity devices = room(0);
        ListView lv = devices.findViewById(R.id.lv_smart_device);
        // The first room holds four devices; rows 0 to 2 are used as switch, dimmer and level
        // device.
        assertEquals(4, lv.getAdapter().getCount());

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgControlSwitch).performClick();
        // The switch icon sends the command itself; the server's `switchState` turning 1 shows it
        // arrived.
        await(() -> device(server, "1").get("switchState").getAsInt() == 1);

        lv.performItemClick(null, 1, 1);
        Dialog dimmer = ShadowDialog.getLatestDialog();
        ((SeekBar) dimmer.findViewById(R.id.seekbar_curtain)).setProgress(80);
        // Confirming sends the seek bar's 80 as the dimmer value.
        dimmer.findViewById(R.id.btnConfirm).performClick();
        await(() -> value(server, "2") == 80);

        lv.performItemClick(null, 2, 2);
        // Choosing entry 3 stores level 3 on device 3.
        pick(3);
        await(() -> value(server, "3") == 3);

        SmartDeviceActivity bedroom = room(1);
        ListView beds = bedroom.findViewById(R.id.lv_smart_device);
        beds.performItemClick(null, 1, 1);
        // In the second room, row 1 is device 6, set to level 7.
        pick(7);
        await(() -> value(server, "6") == 7);
    }

    @Test
    public void doorLockOpensOnceAndLeadsToItsKeys() {
        SmartDeviceActivity hallway = room(2);
        ListView lv = hallway.findViewById(R.id.lv_smart_device);
        // Counts the lock's records first, so the open is detected as exactly one new record.
        int before = UHomeTesting.lock(server).getAsJsonArray("records").size();
        lv.performItemClick(null, 0, 0);
        pick(0);
        await(() -> UHomeTesting.lock(server).getAsJsonArray("records").size() == before + 1);
        // The newest record comes first in the list and holds the open action's text.
        assertEquals("One-key open", UHomeTesting.lock(server).getAsJsonArray("records").get(0).getAsJsonObject()
                .get("content").getAsString());
        lv.performItemClick(null, 0, 0);
        // The second menu entry starts the key screen instead of sending a command, passing the
        // lock's ID as `opId`.
        pick(1);
        Intent keys = shadowOf(hallway).getNextStartedActivity();
        assertEquals(SmartDoorKeyActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals(UHomeTesting.LOCK, keys.getStringExtra("opId"));
    }
}
