/*
 * Checks scene handling on the IR gateway against a fresh `GatewaySimulator` for each test.
 * `IrTesting.start` points `SmartConfigs` at the simulator and empties its caches, and
 * `IrTesting.stop` undoes this. Each test first seeds the gateway with direct UDP requests through
 * `IrTesting.ask` (scenes, paired devices, learned keys). It then opens a screen with an intent
 * for the LAN or the relay path, drives the views, and polls the adapter, the toast or the shared
 * caches with `await`, because replies arrive asynchronously. Small helpers build row views, fire
 * spinner selections and detect a showing progress dialog.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Scenes on the IR gateway: edited, opened (through the relay), their timed steps saved and read back,
 * and device linkages that start them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrScenesTest {
    /**
     * Builds the request packets that seed the gateway; the screens use their own protocol
     * instances.
     */
    private final UDPProtocol protocol = new UDPProtocol();
    private GatewaySimulator gateway;

    @Before
    public void setUp() throws Exception {
        // Must run before any screen opens: it sets the gateway host and port in `SmartConfigs`
        // and clears the scene and device caches a previous test may have filled.
        gateway = IrTesting.start();
    }

    @After
    public void tearDown() {
        // Dismisses dialogs, closes screens and drains the main looper, so no queued event or open
        // screen reaches the next test.
        IrTesting.stop(gateway);
    }

    /**
     * Seeds the gateway with a scene of the given ID and name; `ask` blocks until the reply
     * arrives (or fails after five seconds), so the scene exists before any screen loads it.
     */
    private void scene(int id, String name) throws Exception {
        IrTesting.ask(protocol.alterScene(SmartConfigs.password, 0, id, name, IrTesting.ID));
    }

    /**
     * Builds a fresh view each call from the adapter's current data, so after a change the test
     * calls `row` again instead of reusing an older view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Calls the listener directly with a null view, so the screen reacts at once; the spinner's
     * own selected position is not changed by this, and a spinner without a listener throws
     * `NullPointerException`.
     */
    private static void pick(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        listener.onItemSelected(spinner, null, position, position);
    }

    /**
     * Tests wait for this to turn false, so a screen has finished its loading before it is driven
     * or read.
     */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scenesAreAddedRenamedAndDeleted() {
        SceneEditActivity a = IrTesting.open(SceneEditActivity.class,
                IrTesting.intent(SceneEditActivity.class, true));
        ListView list = a.findViewById(R.id.listScene);
        a.findViewById(R.id.right_rl).performClick();
        IrTesting.confirm(R.id.edtName, "Evening");
        // Adding goes through the gateway, so the row appears only once the reply is handled.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Evening", ((TextView) row(list, 0).findViewById(R.id.txtIrName)).getText().toString());

        row(list, 0).findViewById(R.id.btnIrModify).performClick();
        IrTesting.confirm(R.id.edtName, "Night");
        // Checks the adapter's `Scene` rather than a row's text, since an earlier row view would
        // still show the old name.
        await(() -> "Night".equals(((Scene) list.getAdapter().getItem(0)).getSceneName()));
        row(list, 0).findViewById(R.id.btnIrDelete).performClick();
        // Field 0 means the dialog is confirmed without typing, here for the delete prompt.
        IrTesting.confirm(0, null);
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void sceneOpensThroughTheRelay() throws Exception {
        scene(3, "Home");
        // The intent is built with `lan` false, so the screen reaches the gateway through the
        // relay path.
        CtrlInfSceneActivity a = IrTesting.open(CtrlInfSceneActivity.class,
                IrTesting.intent(CtrlInfSceneActivity.class, false));
        GridView grid = a.findViewById(R.id.gridControlScene);
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // Success shows as a toast of the screen's string resource, so the test waits for that
        // text.
        await(() -> a.getString(R.string.cao_zuo_cheng_gong).equals(UHomeTesting.toast()));
    }

    @Test
    public void timedStepsAreSavedAndReadBack() throws Exception {
        scene(1, "Evening");
        // Keeps the paired device ID, which the saved lamp step must carry.
        int lamp = IrTesting.pair(gateway, 1, "Lamp");
        // Stores a learned key named "Mute" with the values 2 and 37, which reappear as the TV
        // step's remote and status.
        IrTesting.ask(protocol.setInfrared(SmartConfigs.password, 2, 37, "Mute", 2, IrTesting.ID, 0));
        Scene evening = new Scene();
        evening.setSceneID("1");
        evening.setSceneName("Evening");
        // The scene passed in has ID 1, the same as the one seeded above, so saved steps belong to
        // it.
        Intent intent = IrTesting.intent(TimeSceneActivity.class, true).putExtra("scene", evening);
        TimeSceneActivity a = IrTesting.open(TimeSceneActivity.class, intent);
        ListView list = a.findViewById(R.id.lvTimeScene);
        // the lamp and the six remotes, and the TV's learned key
        await(() -> SmartConfigs.mDevInfos.size() == 7 && SmartConfigs.tvRedInfos.size() == 1 && !loading());

        // Two clicks add two empty step rows, filled in below by position.
        a.findViewById(R.id.right_rl).performClick();
        a.findViewById(R.id.right_rl).performClick();
        pick((Spinner) row(list, 0).findViewById(R.id.spTsDevice), 2); // the TV remote
        ((TextView) row(list, 0).findViewById(R.id.edtTsTime)).setText("5");
        pick((Spinner) row(list, 1).findViewById(R.id.spTsDevice), 0); // the lamp
        pick((Spinner) row(list, 1).findViewById(R.id.spTsAction), 1); // on
        // Saving sends both rows to the gateway; the toast confirms the reply came back.
        a.findViewById(R.id.btnsave).performClick();
        await(() -> a.getString(R.string.save_success).equals(UHomeTesting.toast()));

        // A second screen with the same intent reads the steps back from the gateway instead of
        // from the first screen.
        TimeSceneActivity again = IrTesting.open(TimeSceneActivity.class, intent);
        ListView read = again.findViewById(R.id.lvTimeScene);
        await(() -> read.getAdapter().getCount() == 2 && !loading());
        List<TimeScene> steps = Arrays.asList((TimeScene) read.getAdapter().getItem(0), (TimeScene) read.getAdapter().getItem(1));
        // Expected: the TV step has device 0, remote 2, status 37 and the typed time 5; the lamp
        // step has the paired ID, remote 0, status 1 (on) and time 0, since no time was typed.
        assertEquals(Arrays.asList(step(0, 2, 37, 5), step(lamp, 0, 1, 0)), steps);
        // The action spinner maps status 37 back to the learned key's name.
        assertEquals("Mute", ((Spinner) row(read, 0).findViewById(R.id.spTsAction)).getSelectedItem());
    }

    /**
     * Builds an expected step from its four fields.
     */
    private static TimeScene step(int device, int remote, int status, int time) {
        TimeScene t = new TimeScene();
        t.setDeviceID(device);
        t.setRemoteID(remote);
        t.setStatus(status);
        t.setTime(time);
        return t;
    }

    @Test
    public void linkageToASceneIsAddedAndListed() throws Exception {
        scene(2, "Alarm");
        int door = IrTesting.pair(gateway, 15, "Door");
        EqLinkageActivity a = IrTesting.open(EqLinkageActivity.class,
                IrTesting.intent(EqLinkageActivity.class, true));
        // Waits until the screen has loaded the one paired device and the one scene into the
        // shared caches.
        await(() -> SmartConfigs.mDevInfos.size() == 1 && SmartConfigs.scenes.size() == 1 && !loading());
        // a remote of the same ID, as the time scene screen lists them
        DevInfo air = new DevInfo();
        air.setDevId(door);
        air.setDevName("Air");
        air.setStatus(100);
        SmartConfigs.mDevInfos.add(air);
        // Adds a linkage with the dialog's default choices, the first device and the first scene.
        a.findViewById(R.id.right_rl).performClick();
        IrTesting.confirm(0, null);
        ListView list = a.findViewById(R.id.listLinkage);
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        // The title shows "Door" and not "Air", although both share one device ID; device name and
        // trigger text are joined by two spaces.
        assertEquals("Door  " + a.getString(R.string.linkage_trigger),
                ((TextView) row.findViewById(R.id.tv_smart_msg_title)).getText().toString());
        assertEquals("Alarm", ((TextView) row.findViewById(R.id.tv_smart_msg_time)).getText().toString());
        // The screen stays open after the add.
        assertFalse(a.isFinishing());
    }
}
