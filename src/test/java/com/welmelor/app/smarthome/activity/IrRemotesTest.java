/*
 * Robolectric tests of the infrared remote screens. Before each test a gateway simulator is
 * started and the shared static IRHostManager is created if none exists, and the simulator is
 * stopped after each test. Keys are stored on the simulator over UDP, either with
 * UHomeServiceImpl.sendUDPData or through IrTesting.ask, and the tests wait on
 * SmartConfigs.keyState before pressing keys and checking toasts. Screens pass an Infrared or
 * Equipment in intents, and each test follows them with getNextStartedActivity, so the order of
 * clicks and reads matters. The last test instead drives an air conditioner on the backend's
 * gateway over HTTP.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.ControlDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmelor.app.R;
import com.welmelor.app.family.fragment.InfraredFragment;
import com.welmelor.app.fragment.Family2Fragment;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.TestSession;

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

import java.util.ArrayList;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remotes: the family tab's gateway card opens the gateway control, keys are learned (also through the
 * relay) and sent, the editor clears a remote's keys, and the host's IR devices send keys over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrRemotesTest {
    private GatewaySimulator gateway;

    @Before
    public void setUp() throws Exception {
        gateway = IrTesting.start();
        // The manager is static and kept across tests when present; when a test nulls it, the next
        // setUp makes a new one.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        IrTesting.stop(gateway);
    }

    /**
     * The item view is built from the adapter and passed to performItemClick, so a listener that
     * reads the clicked view gets one rather than null.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void familyCardOpensTheGatewayFoundOnTheLanAndItsRemotes() {
        Equipment equipment = new Equipment();
        equipment.setDevice_name("Hall IR");
        equipment.setDevice_num(IrTesting.ID);
        equipment.setDtid("4");
        ArrayList<Equipment> list = new ArrayList<>();
        list.add(equipment);
        Bundle args = new Bundle();
        args.putSerializable("equipments", list);
        InfraredFragment page = new InfraredFragment();
        page.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waits for the LAN search to find the gateway, so the card opens it with isLan true.
        await(() -> SmartConfigs.mIRHostManager.isInLocList(IrTesting.ID));
        ViewPager pager = page.getView().findViewById(R.id.id_viewpager);
        // The pager needs manual measure and layout before child 0 exists to be clicked.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        pager.getChildAt(0).findViewById(R.id.rl_family_red).performClick();
        Intent control = shadowOf(host).getNextStartedActivity();
        assertEquals(CtrlInfraredActivity.class.getName(), control.getComponent().getClassName());
        assertTrue(((Infrared) control.getSerializableExtra("infrared")).isLan());

        CtrlInfraredActivity a = IrTesting.open(CtrlInfraredActivity.class, control);
        // Position 2 of the gateway control's grid opens the TV remote in control mode (isCtrl
        // true) for the same gateway.
        click((GridView) a.findViewById(R.id.gridInfraredEditior), 2);
        Intent tv = shadowOf(a).getNextStartedActivity();
        assertEquals(InfraredTVActivity.class.getName(), tv.getComponent().getClassName());
        assertTrue(tv.getBooleanExtra("isCtrl", false));
        assertEquals(IrTesting.ID, ((Infrared) tv.getSerializableExtra("infrared")).getGatewayID());
    }

    @Test
    public void olderFamilyTabsCardReachesTheGatewayOffTheLanThroughTheRelay() throws Exception {
        BackendServer server = UHomeTesting.signIn();
        JsonObject ir = JsonParser.parseString("{\"id\":4,\"userId\":1,\"device_name\":\"Hall IR\",\"dtid\":\"4\"}").getAsJsonObject();
        ir.addProperty("device_num", IrTesting.ID);
        synchronized (server.state) {
            server.table("uhomeHosts").add(ir);
        }
        // Stores key 37 named Mute on remote 2 at the simulator before the tab exists.
        IrTesting.ask(new UDPProtocol().setInfrared(SmartConfigs.password, 2, 37, "Mute", 2, IrTesting.ID, 0));
        // the tab makes its own host manager; no gateway has been found on the LAN
        EventBus.getDefault().unregister(SmartConfigs.mIRHostManager);
        SmartConfigs.mIRHostManager = null;
        IRHostManager.udpInfrareds.clear();
        Family2Fragment family = TestSession.host(new Family2Fragment());
        family.getView().findViewById(R.id.id_tab2).performClick();
        RecyclerView.Adapter cards = ((RecyclerView) family.getView().findViewById(R.id.rcf_family)).getAdapter();
        // Waits for 2 cards, then creates and binds card 0 by hand to reach its icon.
        await(() -> cards.getItemCount() == 2);
        RecyclerView.ViewHolder card = cards.createViewHolder(null, 0);
        cards.bindViewHolder(card, 0);
        card.itemView.findViewById(R.id.iv_smart_family).performClick();
        Intent control = shadowOf(family.getActivity()).getNextStartedActivity();
        assertFalse(((Infrared) control.getSerializableExtra("infrared")).isLan());

        CtrlInfraredActivity a = IrTesting.open(CtrlInfraredActivity.class, control);
        click((GridView) a.findViewById(R.id.gridInfraredEditior), 2);
        InfraredTVActivity tv = IrTesting.open(InfraredTVActivity.class, shadowOf(a).getNextStartedActivity());
        // Opening the TV remote loads learned keys into keyState; only after 37 is present is
        // position 1, the key that maps to 37, pressed.
        await(() -> SmartConfigs.keyState.contains(37));
        click((GridView) tv.findViewById(R.id.gridKeys), 1);
        await(() -> tv.getString(R.string.control_success).equals(UHomeTesting.toast()));
    }

    @Test
    public void keyLearnedThroughTheRelayIsThenSentOnTheLan() {
        // learning (no isCtrl), the gateway reached through the relay: the reply's 20-byte head is cut
        InfraredTVActivity learn = IrTesting.open(InfraredTVActivity.class,
                IrTesting.intent(InfraredTVActivity.class, false));
        // Waits for any dialog to close before a key is pressed.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // In learning mode the press shows a dialog that stays open until key 37 is reported
        // learned, then closes.
        click((GridView) learn.findViewById(R.id.gridKeys), 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> SmartConfigs.keyState.contains(37));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The same remote opened to send: position 0 was never learned and is refused, and
        // position 1 is the key just learned and succeeds.
        Intent ctrl = IrTesting.intent(InfraredTVActivity.class, true).putExtra("isCtrl", true);
        InfraredTVActivity send = IrTesting.open(InfraredTVActivity.class, ctrl);
        GridView keys = send.findViewById(R.id.gridKeys);
        click(keys, 0);
        await(() -> send.getString(R.string.hai_mei_xue_xi).equals(UHomeTesting.toast()));
        click(keys, 1);
        await(() -> send.getString(R.string.control_success).equals(UHomeTesting.toast()));
    }

    @Test
    public void airConditionersNewTemperatureIsSentAndItsSenderThreadEnds() {
        // cooling at 24°C is key 24 - 15 + 1 = 10 of remote 1
        UHomeServiceImpl.sendUDPData(IrTesting.HOST, SmartConfigs.port,
                new UDPProtocol().setInfrared(SmartConfigs.password, 2, 10, "Cool 24", 1, IrTesting.ID, 0));
        // Key 10 of remote 1 is stored before the screen opens, and the wait on keyState makes
        // sure it is loaded before the button press.
        InfraredAirCtrlActivity air = IrTesting.open(InfraredAirCtrlActivity.class,
                IrTesting.intent(InfraredAirCtrlActivity.class, true));
        await(() -> SmartConfigs.keyState.contains(10));
        // After btnRemoteID3 the display must read 24, matching key 10 stored above, and sending
        // it must succeed.
        air.findViewById(R.id.btnRemoteID3).performClick();
        assertEquals("24", ((TextView) air.findViewById(R.id.txt_air)).getText().toString());
        await(() -> air.getString(R.string.control_success).equals(UHomeTesting.toast()));
        // Ends only when no live thread's class is nested in InfraredAirCtrlActivity, found
        // through Thread.getAllStackTraces, so the sender thread must stop after the send.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(InfraredAirCtrlActivity.class.getName() + "$")));
    }

    @Test
    public void editorClearsTheTvRemotesKeys() {
        // Key 37 of remote 2 is stored on the simulator and mirrored in tvRedInfos, the local list
        // the editor clears.
        UHomeServiceImpl.sendUDPData(IrTesting.HOST, SmartConfigs.port,
                new UDPProtocol().setInfrared(SmartConfigs.password, 2, 37, "Mute", 2, IrTesting.ID, 0));
        IrRedInfo mute = new IrRedInfo();
        mute.setIrID(37);
        mute.setRemoteID(2);
        SmartConfigs.tvRedInfos.add(mute);
        InfraredEditorActivity a = IrTesting.open(InfraredEditorActivity.class,
                IrTesting.intent(InfraredEditorActivity.class, true));
        GridView grid = a.findViewById(R.id.gridInfraredEditior);
        // The editor grid has 9 entries, and position 4 opens the TV remote on a click and asks to
        // clear it on a long click.
        assertEquals(9, grid.getAdapter().getCount());
        click(grid, 4);
        assertEquals(InfraredTVActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The long-click listener is called directly, with a null view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 4);
        IrTesting.confirm(0, null);
        await(() -> a.getString(R.string.clearn_success).equals(UHomeTesting.toast()));
        // Clearing empties tvRedInfos and, as the TV screen then shows, removes the key from the
        // simulator too.
        assertTrue(SmartConfigs.tvRedInfos.isEmpty());
        // the gateway forgot the key: a control screen finds nothing learned
        InfraredTVActivity tv = IrTesting.open(InfraredTVActivity.class,
                IrTesting.intent(InfraredTVActivity.class, true).putExtra("isCtrl", true));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click((GridView) tv.findViewById(R.id.gridKeys), 1);
        await(() -> tv.getString(R.string.hai_mei_xue_xi).equals(UHomeTesting.toast()));
    }

    @Test
    public void hostsAirConditionerSendsOnlyLearnedKeys() throws Exception {
        BackendServer server = UHomeTesting.signIn();
        JsonObject air = new JsonObject();
        // The device row stored on the backend's gateway has type 40 and only key 11 learned.
        air.addProperty("id", "9");
        air.addProperty("name", "Bedroom air");
        air.addProperty("type", 40);
        air.addProperty("switchState", 0);
        JsonArray learned = new JsonArray();
        learned.add(11);
        air.add("learned", learned);
        synchronized (server.state) {
            UHomeTesting.gateway(server).getAsJsonArray("devices").add(air);
        }
        // control_url points the screen at the backend's setControlDevice endpoint.
        air.addProperty("control_url", server.url() + "/uhome/device/app/setControlDevice");
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", JsonConvert.fromJson(air.toString(), ControlDevice.class));
        bundle.putString("deviceNum", UHomeTesting.HOST);
        SmartInfraredAirActivity a = IrTesting.open(SmartInfraredAirActivity.class,
                UHomeTesting.intent(SmartInfraredAirActivity.class, bundle));
        GridView keys = a.findViewById(R.id.gridKeys);
        // The grid shows 35 keys: position 10 is the learned key 11 and succeeds, while position 0
        // is refused with a toast.
        assertEquals(35, keys.getAdapter().getCount());
        click(keys, 10); // key 11: cooling at 25°C
        await(() -> "success".equals(UHomeTesting.toast()));
        click(keys, 0);
        await(() -> "This key has not been learned".equals(UHomeTesting.toast()));
        // A refused key leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
