/*
 * Exercises the gateway screens in the family package through Robolectric, using its own
 * CallBackDevice. The first test adds a gateway through the login screen and expects it in the
 * gateway list and saved under "gateway_map". The second connects NetSDK to the gateway, opens its
 * device list, taps the socket, and expects the detail screen's icon to change when it is tapped.
 * Robolectric does not launch started activities on its own, so each next screen is built from the
 * intent the previous one recorded. Asynchronous results are waited for with TestBackend.await,
 * and every controller is destroyed at the end.
 */
package com.welmelor.app.family;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.brirolor.utils.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.family.callback.CallBackDevice;
import com.welmelor.app.ui.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older family/ copy of the gateway device screens, on its own CallBackDevice and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDeviceScreensTest {
    /**
     * The gateway id used for login and the extra, and the device id of the socket the device list
     * is searched for.
     */
    private static final String GW = "50294D2A0001", SOCKET = "0000000000160001";

    private static int shownRes(ImageView iv) {
        // The resource id the view's drawable was created from; comparing it before and after a
        // tap shows whether the icon changed.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gatewayAddedThroughTheLoginIsListedAndSaved() {
        // Drops any connection left by an earlier test, so the list starts with no gateway.
        NetSDK.disconnectAll();
        ActivityController<SmartGatewayListActivity> gateways = Robolectric.buildActivity(SmartGatewayListActivity.class).setup();
        final ListView lv = gateways.get().findViewById(R.id.lv_smart_gateway);
        ((TitleBar) gateways.get().findViewById(R.id.title_bar)).getIv_right().performClick();
        ActivityController<SmartLoginActivity> login = Robolectric.buildActivity(SmartLoginActivity.class,
                shadowOf(gateways.get()).getNextStartedActivity()).setup();
        login.get().<EditText>findViewById(R.id.et_smart_id).setText(GW);
        login.get().<EditText>findViewById(R.id.et_smart_pwd).setText("123456");
        login.get().findViewById(R.id.btn_smart_login).performClick();

        // Both conditions must hold: login closed itself, and the list now shows exactly the one
        // gateway.
        await(() -> login.get().isFinishing() && lv.getCount() == 1);
        assertEquals(GW, lv.getItemAtPosition(0));
        // The saved map of gateways is a string that must contain the new id.
        assertTrue(SPUtils.get().getString("gateway_map").contains(GW));
        login.pause().stop().destroy();
        gateways.pause().stop().destroy();
    }

    @Test
    public void listOpensASocketThatSwitchesFromItsDetailScreen() {
        NetSDK.disconnectAll();
        // NetSDK gets this package's CallBackDevice before connect; the password is passed as its
        // MD5 hash.
        NetSDK.init(new CallBackDevice());
        NetSDK.connect(GW, MD5Util.encrypt("123456"), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartDeviceListActivity.class)
                .putExtra("gateway_id", GW);
        ActivityController<SmartDeviceListActivity> list = Robolectric.buildActivity(SmartDeviceListActivity.class, intent).setup();
        final ListView lv = list.get().findViewById(R.id.lv_smart);
        // Waits until at least four devices have arrived from the connected gateway.
        await(() -> lv.getCount() >= 4);
        for (int i = 0; i < lv.getCount(); i++) {
            if (SOCKET.equals(((DeviceInfo) lv.getItemAtPosition(i)).getDevID())) {
                // Clicking the socket's row records the intent for its detail screen.
                lv.performItemClick(null, i, 0);
            }
        }
        ActivityController<SmartDetailActivity> detail = Robolectric.buildActivity(SmartDetailActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        final ImageView socket = detail.get().findViewById(R.id.iv_smart_device);
        final int before = shownRes(socket);
        // The socket starts in either its open or its closed icon, so the test accepts both.
        assertTrue(before == R.drawable.device_dock_open_big || before == R.drawable.device_dock_close_big);

        socket.performClick();

        // Any change of icon after the tap counts, whichever state it started in.
        await(() -> shownRes(socket) != before);
        detail.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
