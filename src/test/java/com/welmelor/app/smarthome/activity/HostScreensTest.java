/*
 * Robolectric tests that drive the host screens against the signed-in test backend, then check
 * what lands in its uhomeHosts table or in the locally stored infrared list. setUp signs in before
 * every test and keeps the BackendServer so userHost can read rows back, and tearDown closes the
 * screens opened through Screens. Each test opens a screen, fills fields through type and clicks,
 * then uses await to wait for the activity to finish, a toast or a row count before asserting. Two
 * tests also exchange UDP with the app. One sends a hand-built report packet to the app's port.
 * The other points SmartConfigs.port at a local gateway simulator and restores it in finally.
 */
package com.welmelor.app.smarthome.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.backend.BackendServer;
import com.welmelor.testing.Screens;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.welmelor.app.smarthome.activity.UHomeTesting.HOST;
import static com.welmelor.app.smarthome.activity.UHomeTesting.intent;
import static com.welmelor.app.smarthome.activity.UHomeTesting.pick;
import static com.welmelor.app.smarthome.activity.UHomeTesting.toast;
import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts: add (QR code; Wi-Fi provisioning answered over UDP), add/modify/delete in the device
 * form, and the management list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostScreensTest {
    /**
     * Set by UHomeTesting.signIn in setUp before each test body runs; userHost reads its state, so
     * it must not be used before then.
     */
    private BackendServer server;

    /**
     * Runs after each test and closes the screens opened through Screens, so the next test starts
     * without them.
     */
    @org.junit.After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = UHomeTesting.signIn();
    }

    /**
     * Returns the uhomeHosts row whose device_num equals num while holding server.state's monitor,
     * the same lock the tests take when they add rows; a null result is how the tests show a host
     * was not saved or was deleted.
     */
    private JsonObject userHost(String num) {
        synchronized (server.state) {
            return server.find("uhomeHosts", "device_num", num);
        }
    }

    /**
     * Sets the text directly, without key events; the cast fails with ClassCastException if the id
     * is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void gatewayIsAddedFromItsQrCode() {
        // The camera permission is granted first, since the scan click is then expected to start
        // an activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = Screens.open(SmartHomeAddActivity.class).get();
        type(a, R.id.et_smart_name, "Study gateway");
        a.findViewById(R.id.iv_smart_scan).performClick();
        // The scanner request is kept so both results below can be delivered against the same
        // intent.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // a code with nothing after its "/" fills the number and leaves the code empty
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "UH0002/"));
        assertEquals("", ((EditText) a.findViewById(R.id.et_smart_code)).getText().toString());
        // This time the text after the "/" is 2468, a code the backend accepts for UH0002, unlike
        // 1111 in the next test.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "UH0002/2468"));
        a.findViewById(R.id.btn_smart_confirm).performClick();
        // Saving is asynchronous, so the test waits for the activity to finish before reading the
        // backend row.
        await(a::isFinishing);
        assertEquals("Study gateway", userHost("UH0002").get("device_name").getAsString());
    }

    @Test
    public void gatewayAddNeedsNameNumberAndTheRightCode() {
        Activity a = Screens.open(SmartHomeAddActivity.class).get();
        // Confirm is pressed again after each field is filled, so each toast shows the checks run
        // in order: name, then number, then code.
        a.findViewById(R.id.btn_smart_confirm).performClick();
        assertEquals(a.getString(R.string.please_set_equipment_name), toast());
        type(a, R.id.et_smart_name, "Study gateway");
        a.findViewById(R.id.btn_smart_confirm).performClick();
        assertEquals(a.getString(R.string.add_devid), toast());
        type(a, R.id.et_smart_num, "UH0002");
        a.findViewById(R.id.btn_smart_confirm).performClick();
        assertEquals(a.getString(R.string.add_code), toast());
        type(a, R.id.et_smart_code, "1111");
        a.findViewById(R.id.btn_smart_confirm).performClick();
        // The code 1111 passes the local checks but the backend rejects it, so the screen must
        // stay open and no row may exist.
        await(() -> "Wrong device number or code".equals(toast()));
        assertFalse(a.isFinishing());
        assertNull(userHost("UH0002"));
    }

    @Test
    public void infraredGatewayIsSavedWhenItReportsBackAfterProvisioning() throws Exception {
        // Sets up the Wi-Fi state through IrTesting before the add screen opens.
        IrTesting.onWifi();
        ActivityController<SmartHomeAddActivity> c = Screens.open(SmartHomeAddActivity.class);
        Activity a = c.get();
        // Opens the type chooser and picks index 1, the type whose saved entry is later checked to
        // have dtid 4.
        a.findViewById(R.id.item_smart_type).performClick();
        pick(1);
        type(a, R.id.et_smart_name, "Living room IR");
        type(a, R.id.et_smart_wifi_pwd, "secret88");
        a.findViewById(R.id.btn_smart_confirm).performClick();

        // The gateway, once on the Wi-Fi, reports to the app's port: type and command, its name,
        // device type and IMEI (little-endian ints, GBK text).
        ByteBuffer packet = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets 8 and 12 take the pack type and the command as little-endian ints, and bytes 0
        // to 7 stay zero from allocate.
        packet.putInt(8, PackType.TP_ZNBOX.getValue()).putInt(12, Gateway.CMD_ZNBOX_CONNECT_OK.getValue());
        // The name starts at 16; the zeros left by allocate pad it up to the device type int at
        // 48.
        packet.position(16);
        packet.put("IR-Box".getBytes("GBK"));
        packet.putInt(48, 8);
        // The 15 IMEI bytes run from 52 to 66, so the rest of the 80-byte buffer stays zero.
        packet.position(52);
        packet.put("860000000000042".getBytes("GBK"));
        // Sent from an ephemeral socket over loopback to port 7800; try-with-resources closes the
        // socket once the single packet is sent.
        try (DatagramSocket gateway = new DatagramSocket()) {
            gateway.send(new DatagramPacket(packet.array(), 80, InetAddress.getLoopbackAddress(), 7800));
        }
        // The confirm view is checked as well as a showing dialog, so a dialog without that button
        // does not end the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(a.isFinishing());
        // The lifecycle is finished before the stored list is read, so the assertions see the
        // state after the screen has fully closed.
        c.pause().stop().destroy();
        // Reads the local infrared list, not the backend: the reported IMEI becomes device_num,
        // the typed name becomes device_name, and dtid is 4.
        Equipment saved = ((Equipment[]) JsonConvert.fromJson(DataManager.getEquipmentInfrared(), Equipment[].class))[0];
        assertEquals("860000000000042", saved.getDevice_num());
        assertEquals("Living room IR", saved.getDevice_name());
        assertEquals(4, saved.getDtid());
    }

    @Test
    public void deviceFormAddsChecksAndDeletes() {
        Activity add = Screens.open(EqAddModifyActivity.class).get();
        // The three arrays are parallel, and before field i is filled, confirm must show message
        // i. This checks the order name, number, code, password; once the loop sets all four
        // fields, confirm saves.
        int[] fields = {R.id.edtShebeiname, R.id.edtDevid, R.id.edtCode, R.id.edtShebeipwd};
        int[] messages = {R.string.add_she_bei_ming_chen, R.string.add_devid, R.string.add_code, R.string.add_devpws};
        String[] values = {"Study gateway", "UH0002", "2468", "admin"};
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.btnConfirm).performClick();
            assertEquals(add.getString(messages[i]), toast());
            type(add, fields[i], values[i]);
        }
        add.findViewById(R.id.btnConfirm).performClick();
        await(add::isFinishing);
        JsonObject host = userHost("UH0002");
        // This form saves the host with dtid 3, while the infrared gateway above is stored with 4.
        assertEquals("3", host.get("dtid").getAsString());

        Bundle bundle = new Bundle();
        // The saved row is turned through JSON into an Equipment and passed as the equipment
        // extra, which opens the same activity on that host, where delete is available.
        bundle.putSerializable("equipment", JsonConvert.fromJson(host.toString(), Equipment.class));
        Activity edit = Screens.open(EqAddModifyActivity.class, intent(EqAddModifyActivity.class, bundle)).get();
        edit.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation in a dialog, and the row is removed only after its confirm
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        await(edit::isFinishing);
        assertNull(userHost("UH0002"));
    }

    @Test
    public void managementListsLocalInfraredGatewaysThenTheServersHosts() {
        // With one gateway stored locally, awaitRows expects 4 rows: that gateway at position 0
        // and the server's hosts after it, with HOST at position 1.
        DataManager.putEquipmentInfrared("[{\"device_name\":\"Living room IR\",\"device_num\":\"860000000000042\",\"dtid\":\"4\"}]");
        Activity a = Screens.open(EqManageActivity.class).get();
        ListView lv = a.findViewById(R.id.listEquipment);
        UHomeTesting.awaitRows(lv, 4);
        // A server host row passes its Equipment in the equipment extra, while the local row at
        // position 0 opens InfraredModifyActivity.
        lv.performItemClick(null, 1, 1);
        Equipment opened = (Equipment) shadowOf(a).getNextStartedActivity().getSerializableExtra("equipment");
        assertEquals(HOST, opened.getDevice_num());
        lv.performItemClick(null, 0, 0);
        assertEquals(InfraredModifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hostListFindsTheInfraredGatewayOnTheLan() throws Exception {
        // The IR gateway stand-in on this machine, at a port of its own (the broadcast search is
        // redirected there); no relay is needed.
        int appPort = SmartConfigs.port;
        // The port is changed before any screen opens so the app's search and the simulator meet
        // on 27800; SmartConfigs is static, so the old value is restored in finally for later
        // tests.
        SmartConfigs.port = 27800;
        GatewaySimulator gateway = new GatewaySimulator("127.0.0.1", SmartConfigs.port, 0, "IRH0001", "Hall IR", SmartConfigs.password);
        gateway.start();
        try {
            DataManager.putEquipmentInfrared("[{\"device_name\":\"Hall IR\",\"device_num\":\"IRH0001\",\"dtid\":\"4\"}]");
            Activity a = Screens.open(CtrlHostActivity.class).get();
            GridView grid = a.findViewById(R.id.gridControlDev);
            UHomeTesting.awaitRows(grid, 4);
            // The grid can fill before the LAN search answers, so the test also waits for the host
            // manager to list IRH0001 before clicking it.
            await(() -> SmartConfigs.mIRHostManager.isInLocList("IRH0001"));
            grid.performItemClick(null, 0, 0);
            Infrared found = (Infrared) shadowOf(a).getNextStartedActivity().getSerializableExtra("infrared");
            // The gateway found on the LAN arrives with isLan true and the simulator's loopback
            // address.
            assertTrue(found.isLan());
            assertEquals("127.0.0.1", found.getGatewayIP());
            // Position 1 is the server's host, which opens the room screen with that Equipment
            // instead.
            grid.performItemClick(null, 1, 1);
            Intent rooms = shadowOf(a).getNextStartedActivity();
            assertEquals(CtrlRoomActivity.class.getName(), rooms.getComponent().getClassName());
            assertEquals(HOST, ((Equipment) rooms.getSerializableExtra("equipment")).getDevice_num());
        } finally {
            // Undoes the static state this test changed: it closes screens, unregisters the shared
            // IR host manager from EventBus and nulls it, stops the simulator and restores the
            // port.
            Screens.closeAll();
            EventBus.getDefault().unregister(SmartConfigs.mIRHostManager);
            SmartConfigs.mIRHostManager = null;
            gateway.stop();
            SmartConfigs.port = appPort;
        }
    }

    @Test
    public void smartHomeListDeletesAHost() {
        Activity a = Screens.open(SmartUHomeActivity.class).get();
        ListView lv = a.findViewById(R.id.lv_smart_home);
        // The backend's hosts give 3 rows; deleting the host in row 0 and confirming must leave 2
        // and remove HOST from uhomeHosts.
        UHomeTesting.awaitRows(lv, 3);
        // Row 0 is built from the adapter to reach its delete icon, which lives inside the item
        // view.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_smart_home_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        UHomeTesting.awaitRows(lv, 2);
        assertNull(userHost(HOST));
    }
}
