/*
 * Robolectric tests of IR gateway setup against a gateway simulator that IrTesting starts before
 * each test and stops after, with the locally stored equipment cleared in setUp. Provisioning and
 * the LAN search exchange UDP with the simulator, while rename and delete read the stored list
 * back through stored(), which parses DataManager's JSON into Equipment. The last test signs in to
 * the test backend, adds a host row under its lock, and reaches the gateway carousel through the
 * family tab's view pager.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.fragment.FamilyFragment;
import com.welmelor.app.fragment.InfraredGatewayFragment;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Setting up an IR gateway: Wi-Fi provisioning until the gateway reports in, the LAN search, the
 * stored gateway's rename and delete, and the gateway carousel of the family tab's infrared page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrGatewaySetupTest {
    /**
     * Created in setUp and stopped in tearDown; the pull-to-refresh test also stops it partway
     * through.
     */
    private GatewaySimulator gateway;

    @Before
    public void setUp() throws Exception {
        gateway = IrTesting.start();
        // Clearing after the simulator starts keeps gateways stored by earlier tests out of these
        // assertions.
        DataManager.clear();
    }

    @After
    public void tearDown() {
        IrTesting.stop(gateway);
    }

    /**
     * Parses the stored JSON on every call, so each call reflects writes made since the last one.
     */
    private static Equipment[] stored() {
        return JsonConvert.fromJson(DataManager.getEquipmentInfrared(), Equipment[].class);
    }

    @Test
    public void provisionedGatewayReportsInAndIsSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IrTesting.onWifi();
        Bundle bundle = new Bundle();
        bundle.putInt("wifi_type", 1);
        WifiConnectionActivity a = IrTesting.open(WifiConnectionActivity.class,
                new Intent(app, WifiConnectionActivity.class).putExtras(bundle));
        assertEquals("HomeWiFi", ((TextView) a.findViewById(R.id.txtWifiName)).getText().toString());
        a.findViewById(R.id.btnStart).performClick();
        // isCalled is a static flag that is true once provisioning starts and, as the wait below
        // shows, false again after the gateway reports in.
        assertTrue(WifiConnectionActivity.isCalled);

        // the module joins the network and reports in to the phone's port 7800
        gateway.joined(IrTesting.HOST, 7800);
        await(() -> !WifiConnectionActivity.isCalled);
        // Next finishes the screen, and the gateway is stored with the simulator's ID and the name
        // Hall IR.
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(a.isFinishing());
        assertEquals(IrTesting.ID, stored()[0].getDevice_num());
        assertEquals("Hall IR", stored()[0].getDevice_name());
    }

    @Test
    public void searchListsTheGatewayOnTheLan() {
        // A fresh IRHostManager is put on the static field before the search screen opens.
        SmartConfigs.mIRHostManager = new com.welmelor.app.smarthome.until.IRHostManager(RuntimeEnvironment.getApplication());
        InfraredSearchActivity a = IrTesting.open(InfraredSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfraredSearchActivity.class));
        ListView list = a.findViewById(R.id.listInfrared);
        // Waits for exactly one result, the simulator's reply.
        await(() -> list.getAdapter().getCount() == 1);
        Infrared found = (Infrared) list.getAdapter().getItem(0);
        assertEquals(IrTesting.ID, found.getGatewayID());
        // The host manager also records the address the reply came from.
        assertEquals(IrTesting.HOST, SmartConfigs.mIRHostManager.findInfrared(IrTesting.ID).getGatewayIP());
    }

    @Test
    public void pullToRefreshWithNoHostAnsweringEmptiesTheListAndClosesTheHeader() {
        SmartConfigs.mIRHostManager = new com.welmelor.app.smarthome.until.IRHostManager(RuntimeEnvironment.getApplication());
        InfraredSearchActivity a = IrTesting.open(InfraredSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfraredSearchActivity.class));
        ListView list = a.findViewById(R.id.listInfrared);
        await(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // With the simulator stopped, the refresh gets no answer.
        gateway.stop();
        // Down at y 0, then move and up at y 600 (all at x 10), is a downward drag far enough to
        // pull the refresh header fully open.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        View header = ((ViewGroup) a.findViewById(R.id.refreshable_view)).getChildAt(0);
        // Just after the drag the header is fully shown with top margin 0; once the refresh ends
        // with no host, the list empties and the header hides again with a negative margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        await(() -> list.getCount() == 0);
        await(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin < 0);
    }

    @Test
    public void storedGatewayIsRenamedThenDeleted() {
        // Two gateways are stored, and after IR0001 is renamed the renamed entry is read at index
        // 1, after the untouched IR0002.
        DataManager.putEquipmentInfrared("[{\"device_name\":\"Hall IR\",\"device_num\":\"IR0001\",\"dtid\":\"4\"},"
                + "{\"device_name\":\"Bedroom IR\",\"device_num\":\"IR0002\",\"dtid\":\"4\"}]");
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", stored()[0]);
        InfraredModifyActivity a = IrTesting.open(InfraredModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfraredModifyActivity.class).putExtras(bundle));
        ((TextView) a.findViewById(R.id.edtDevName)).setText("Living IR");
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals("Living IR", stored()[1].getDevice_name());

        // The bundle is reused with stored()[1], now the renamed IR0001, so deleting it leaves
        // only IR0002.
        bundle.putSerializable("equipment", stored()[1]);
        a = IrTesting.open(InfraredModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfraredModifyActivity.class).putExtras(bundle));
        a.findViewById(R.id.btnDelete).performClick();
        // Answers the delete confirmation dialog through IrTesting.
        IrTesting.confirm(0, null);
        assertEquals(1, stored().length);
        assertEquals("IR0002", stored()[0].getDevice_num());
    }

    @Test
    public void carouselShowsTheAccountsGatewaysAndFindsThemOnTheLan() throws Exception {
        BackendServer server = UHomeTesting.signIn();
        AppGlobal.init(RuntimeEnvironment.getApplication()).configure();
        JsonObject host = new JsonObject();
        host.addProperty("id", 4);
        host.addProperty("userId", 1);
        host.addProperty("device_name", "Hall IR");
        host.addProperty("device_num", IrTesting.ID);
        host.addProperty("dtid", "4");
        // The row is added while holding server.state, the lock used for every read and write of
        // backend rows in these tests.
        synchronized (server.state) {
            server.table("uhomeHosts").add(host);
        }
        // the family tab's infrared button shows its second page
        FamilyFragment family = TestSession.host(new FamilyFragment());
        ViewPager pages = family.getView().findViewById(R.id.ivp_family);
        // Waits for the pager to create its pages before the infrared tab is clicked.
        await(() -> pages.getChildCount() > 0);
        family.getView().findViewById(R.id.rb_family_infrared).performClick();
        // Asks the adapter for the fragment of the current page so the test can reach its views.
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(page instanceof InfraredGatewayFragment);
        ViewPager pager = page.getView().findViewById(R.id.vp_smart);
        // The test expects 3 carousel pages once the account's gateways load, and waits for the
        // LAN search to list the gateway too.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        await(() -> SmartConfigs.mIRHostManager.isInLocList(IrTesting.ID));
        // The pager is measured and laid out by hand so its children exist, and child 1 must show
        // Hall IR.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        assertEquals("Hall IR", ((TextView) pager.getChildAt(1).findViewById(R.id.tv_item_rotate)).getText().toString());
    }
}
