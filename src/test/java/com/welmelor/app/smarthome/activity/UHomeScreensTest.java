/*
 * Robolectric tests for uHome gateway screens against a BackendServer from UHomeTesting.signIn:
 * renaming a host, the list-style setting, the warnings list, running a scene, and sending
 * infrared keys from the TV and set-top box remotes. Screens are opened with Bundle extras built
 * from the server's seed data, then checked through their views, the latest toast and the server's
 * JSON, polling with await where a screen works asynchronously.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.backend.BackendServer;
import com.welmelor.testing.Screens;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;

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
import static com.welmelor.app.smarthome.activity.UHomeTesting.toast;
import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hosts (modify, list style), a gateway's warnings and scenes, and its IR remotes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UHomeScreensTest {
    private BackendServer server;

    @org.junit.After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = UHomeTesting.signIn();
    }

    /**
     * Builds the Equipment extra from the host's server record, so the screen starts from the
     * stored name and code.
     */
    private Equipment host() {
        return JsonConvert.fromJson(server.find("uhomeHosts", "device_num", HOST).toString(), Equipment.class);
    }

    /**
     * Builds the extras a remote screen reads: a ControlDevice with the device's id, the type
     * taken from the server, and a control_url on this server's setControlDevice endpoint, plus
     * the host number. The type is spliced in as its JSON text, so a string type keeps its quotes.
     */
    private Bundle remote(String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", JsonConvert.fromJson("{\"id\":\"" + id + "\",\"type\":"
                + device(server, id).get("type") + ",\"control_url\":\"" + server.url()
                + "/uhome/device/app/setControlDevice\"}", ControlDevice.class));
        bundle.putString("deviceNum", HOST);
        return bundle;
    }

    /**
     * Remote screens show a dialog while loading; waiting for it to stop showing means the load is
     * done.
     */
    private static void awaitLoaded() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hostIsRenamed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", host());
        Activity a = Screens.open(SmartHomeModifyActivity.class, intent(SmartHomeModifyActivity.class, bundle)).get();
        EditText name = a.findViewById(R.id.et_smart_name);
        // Confirming with the host's current name shows the equipment_name_is_not_same toast
        // instead of saving.
        name.setText("Home gateway");
        a.findViewById(R.id.btn_smart_confirm).performClick();
        assertEquals(a.getString(R.string.equipment_name_is_not_same), toast());
        name.setText("Villa gateway");
        a.findViewById(R.id.btn_smart_confirm).performClick();
        await(a::isFinishing);
        // Only the name changes; device_code still reads 8866 afterwards.
        assertEquals("Villa gateway", server.find("uhomeHosts", "device_num", HOST).get("device_name").getAsString());
        assertEquals("8866", server.find("uhomeHosts", "device_num", HOST).get("device_code").getAsString());
    }

    @Test
    public void listStyleIsKept() {
        Activity a = Screens.open(IndividuationActivity.class).get();
        // Room mode is the button checked before any choice is stored.
        assertTrue(((RadioButton) a.findViewById(R.id.RBtnPressRoom)).isChecked());
        ((RadioButton) a.findViewById(R.id.RBtnByList)).setChecked(true);
        // Checking the list button updates both the SmartConfigs flag and the cfg preference
        // isPressRoom; getBoolean's default of true makes the check fail if the key was never
        // written.
        assertFalse(SmartConfigs.isPressRoom);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .getBoolean("isPressRoom", true));
        // A second screen must read the stored choice back and check the list button.
        Activity again = Screens.open(IndividuationActivity.class).get();
        assertTrue(((RadioButton) again.findViewById(R.id.RBtnByList)).isChecked());
    }

    @Test
    public void warningsAreListed() {
        Bundle bundle = new Bundle();
        bundle.putString("devId", HOST);
        Activity a = Screens.open(SmartWarnMsgActivity.class, intent(SmartWarnMsgActivity.class, bundle)).get();
        // The host's warnings list is expected to fill with two rows from the server.
        awaitRows(a.findViewById(R.id.lv_smart_warn), 2);
    }

    @Test
    public void tappedSceneRunsOnTheGateway() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", host());
        Activity a = Screens.open(CtrlSceneActivity.class, intent(CtrlSceneActivity.class, bundle)).get();
        GridView grid = a.findViewById(R.id.gridControlScene);
        awaitRows(grid, 2);
        // Runs the first scene; its effect shows on the server's device records: device 3's
        // coreParamvalue becomes 2 and device 1's switchState is 1.
        grid.performItemClick(null, 0, 0);
        await(() -> device(server, "3").get("coreParamvalue").getAsInt() == 2);
        assertEquals(1, device(server, "1").get("switchState").getAsInt());
    }

    @Test
    public void tvSendsOnlyLearnedKeys() {
        Activity a = Screens.open(SmartInfraredTVActivity.class, intent(SmartInfraredTVActivity.class, remote("4"))).get();
        // Keys are pressed only after loading, since the screen needs the remote's learned keys to
        // tell which buttons can send.
        awaitLoaded();
        // Key A has not been learned on device 4, so the screen shows the hai_mei_xue_xi toast.
        a.findViewById(R.id.btn_tv_a).performClick();
        assertEquals(a.getString(R.string.hai_mei_xue_xi), toast());
        // The up key has been learned; the toast then carries the server's success reply.
        a.findViewById(R.id.btn_tv_up).performClick();
        await(() -> "success".equals(toast()));
    }

    @Test
    public void topBoxSendsALearnedKey() {
        Activity a = Screens.open(SmartInfraredTopBoxActivity.class,
                intent(SmartInfraredTopBoxActivity.class, remote("5"))).get();
        awaitLoaded();
        // The set-top box's right key has been learned, so its press ends in the success toast.
        a.findViewById(R.id.btn_topbox_right).performClick();
        await(() -> "success".equals(toast()));
    }
}
