/*
 * Tests HomeFragment against the local test backend. The first test seeds a red packet, logs in,
 * and hosts the fragment. It checks the marquee, banner and icon row, the order of feed row types,
 * the red packet reminder with its event, and that adding "Fresh milk" changes the server cart and
 * shows the item's counter. The second test makes the fragment ask for location, refuses through
 * the permission library's result step, and checks that a second fragment asks no more.
 */
package com.welmelor.app.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.entity.HomeMultipleItem;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.RedPacketDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class HomeFragmentTest {
    private BackendServer server;

    /** Collects the app's MsgEvents. */
    public static class Events {
        /**
         * MsgEvents in posting order; the test only searches it for one action.
         */
        public final List<MsgEvent> list = new ArrayList<>();

        @Subscribe
        public void on(MsgEvent event) {
            list.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private int cartOf(int skuId) {
        // Quantity of the cart row with this sku, or 0 when the sku is not in the cart.
        for (JsonElement row : server.table("carts")) {
            if (row.getAsJsonObject().get("skuId").getAsInt() == skuId) {
                return row.getAsJsonObject().get("num").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void feedComesFromTheServerAndAddingToTheCartChangesIt() {
        JsonObject packet = new JsonObject();
        packet.addProperty("userId", 1);
        packet.addProperty("kind", "packet");
        packet.addProperty("jje", "8");
        packet.addProperty("mje", "40");
        // The packet's expiry is tomorrow's date, so it is one that ends soon.
        packet.addProperty("expireAt", LocalDate.now().plusDays(1).toString());
        server.table("redPackets").add(packet);
        Events events = new Events();
        // Registered before the fragment is hosted, so events posted while it loads are caught.
        EventBus.getDefault().register(events);
        TestSession.login(server, "13800000001");
        // the nearby-site offer was already made today
        DataManager.putShowSiteDialogTime(System.currentTimeMillis());

        HomeFragment fragment = TestSession.host(HomeFragment.newInstance());
        View root = fragment.getView();
        RecyclerView rv = root.findViewById(R.id.rv_home);
        // Waits for the feed to hold more than the header and for more than one row to be laid
        // out.
        TestBackend.await(() -> rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 1);

        assertEquals("Water will be off on Friday 9:00-12:00",
                ((TextView) root.findViewById(R.id.tv_home_marquee)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_home_banner).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_home_icon2).getVisibility());
        // header, the "A" row, the merchant, then one row per "H" goods
        List<Integer> types = new ArrayList<>();
        // Starts at 1 to skip the header, so the list holds the A row, the merchant and two H
        // goods.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            types.add(rv.getAdapter().getItemViewType(i));
        }
        assertEquals(java.util.Arrays.asList(HomeMultipleItem.TYPE_A, HomeMultipleItem.TYPE_MERCHANT,
                HomeMultipleItem.TYPE_H, HomeMultipleItem.TYPE_H), types);

        // the reminder of the red packet that ends tomorrow
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPacketDialog && dialog.isShowing());
        // Along with the dialog, an event with action 110 was posted.
        assertTrue(events.list.stream().anyMatch(e -> e.action == 110));
        dialog.dismiss();

        // "Fresh milk" (sku 111) is not in the cart yet: its add button puts one in
        rv.scrollToPosition(3);
        // After the scroll, the holder for position 3 exists only once layout has run, hence the
        // await.
        TestBackend.await(() -> rv.findViewHolderForAdapterPosition(3) != null);
        View milk = rv.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Fresh milk", ((TextView) milk.findViewById(R.id.tv_home_h_title)).getText().toString());
        // An item not in the cart hides its counter; after the add, the server cart holds 1 and
        // the counter shows.
        assertEquals(View.GONE, milk.findViewById(R.id.cart_counter).getVisibility());
        milk.findViewById(R.id.tv_home_h_add).performClick();
        TestBackend.await(() -> cartOf(111) == 1);
        TestBackend.await(() -> rv.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.cart_counter).getVisibility() == View.VISIBLE);
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void aRefusedLocationIsRememberedAndNotAskedForAgain() throws Exception {
        TestSession.login(server, "13800000001");
        // The last site offer was two days ago, so hosting the fragment starts an activity for the
        // request.
        DataManager.putShowSiteDialogTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        Application app = RuntimeEnvironment.getApplication();
        HomeFragment home = TestSession.host(HomeFragment.newInstance());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // the user refuses: the permission library's result step, with nothing granted
        Field request = PermissionUtils.class.getDeclaredField("sInstance");
        request.setAccessible(true);
        Method result = PermissionUtils.class.getDeclaredMethod("onRequestPermissionsResult", Activity.class);
        result.setAccessible(true);
        result.invoke(request.get(null), home.getActivity());
        TestSession.host(HomeFragment.newInstance());
        // A new fragment starts no activity, because the refusal was saved.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

}
