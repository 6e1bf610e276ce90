/*
 * Covers the gateway list, the login screen and the family tab fragment, reusing GW from
 * WulianDeviceScreensTest. NetSDK is disconnected before each test, so every login starts with no
 * connection. Saved state lives in DataManager: the tests read it to check what login and delete
 * keep, and the family tab test writes it before starting. Activities are opened through Screens
 * and closed after each test, and results that arrive later are polled with await.
 */
package com.welmelor.app.wulian;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.welmelor.app.R;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a Wulian gateway, the saved gateways, and the family tab's device carousel, against the
 * simulated gateway (id 50294D2A0001, password 123456).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WulianGatewayScreensTest {
    private static final String GW = WulianDeviceScreensTest.GW;

    @Before
    public void loggedOut() {
        NetSDK.disconnectAll();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        return Screens.open(type, intent).get();
    }

    /**
     * Fills in the id and password, then taps login; it returns the same activity so the call can
     * wrap start.
     */
    private WulianLoginActivity logIn(WulianLoginActivity login, String id, String pwd) {
        login.<EditText>findViewById(R.id.et_smart_id).setText(id);
        login.<EditText>findViewById(R.id.et_smart_pwd).setText(pwd);
        login.findViewById(R.id.btn_smart_login).performClick();
        return login;
    }

    @Test
    public void addedGatewayIsSavedOpensItsDevicesAndDeletes() {
        WulianGatewayActivity gateways = start(WulianGatewayActivity.class, null);
        final ListView lv = gateways.findViewById(R.id.lv_smart_gateway);
        ((TitleBar) gateways.findViewById(R.id.title_bar)).getIv_right().performClick();
        // The title bar's right icon starts WulianLoginActivity, and that intent is then started
        // through Screens.
        Intent add = shadowOf(gateways).getNextStartedActivity();
        assertEquals(WulianLoginActivity.class.getName(), add.getComponent().getClassName());

        // The id is typed in lower case, yet the list entry and the saved id must equal GW, so
        // login stores it in upper case.
        final WulianLoginActivity login = logIn(start(WulianLoginActivity.class, add), GW.toLowerCase(), "123456");

        // Login finishes, and the gateway list reloads to exactly one entry.
        await(() -> login.isFinishing() && lv.getCount() == 1);
        assertEquals(GW, lv.getItemAtPosition(0));
        assertEquals(GW, DataManager.getGatewayId());
        // The password is saved as its MD5 hash, not as typed.
        assertEquals(MD5Util.encrypt("123456"), DataManager.getGatewayPwd());
        assertTrue(DataManager.getGatewayMap().contains(GW));

        lv.performItemClick(null, 0, 0);
        Intent devices = shadowOf(gateways).getNextStartedActivity();
        assertEquals(WulianDeviceActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals(GW, devices.getStringExtra("gateway_id"));

        // The long-click listener is called directly. Confirming the dialog deletes at once,
        // emptying the list, clearing the current gateway id and removing the map entry.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(0, lv.getCount());
        assertEquals("", DataManager.getGatewayId());
        assertFalse(DataManager.getGatewayMap().contains(GW));
    }

    @Test
    public void wrongGatewayPasswordKeepsTheLoginOpenAndSavesNothing() {
        WulianLoginActivity login = logIn(start(WulianLoginActivity.class, null), GW, "654321");

        // A dialog that was shown and then dismissed marks the end of the failed attempt; without
        // this wait, the checks could run before the answer.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(NetSDK.isConnected(GW));
        assertEquals("", DataManager.getGatewayId());
    }

    @Test
    public void familyTabShowsTheSavedGatewaysDevicesAndOpensOne() {
        // Saves the gateway as a past login would, so the tab's pager fills with GW's devices.
        DataManager.putGatewayId(GW);
        DataManager.putGatewayPwd(MD5Util.encrypt("123456"));
        // A plain AppCompatActivity hosts the tab. commitNow attaches the fragment synchronously,
        // so its view exists on the next line.
        AppCompatActivity host = start(AppCompatActivity.class, null);
        WulianFragment tab = WulianFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ViewPager pager = tab.getView().findViewById(R.id.viewpager);

        // Four or more pages mean the devices have arrived, and the first page's video area opens
        // a detail screen.
        await(() -> pager.getAdapter().getCount() >= 4);
        pager.getChildAt(0).findViewById(R.id.rl_family_video).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WulianDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The device arrives as JSON in "device_info", the same extra detailOf uses.
        DeviceInfo device = JsonConvert.fromJson(detail.getStringExtra("device_info"), DeviceInfo.class);
        assertEquals(GW, device.getGwID());
    }
}
