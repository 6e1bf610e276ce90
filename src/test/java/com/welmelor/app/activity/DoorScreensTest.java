/*
 * Tests the door screens: the main access screen and its family version, the door list where the
 * one-key shortcut is picked, and one-key unlock with its fallbacks. setUp logs in and clears the
 * UHome token, so door actions go to the app's own server, whose doors, dynamicPwds and
 * unlockRecords tables the tests read and edit. nextStarted and toastAfter are public static
 * helpers that other test classes also use to wait for the next started screen or a toast's text.
 * tearDown uninits CloudCall, because the one-key test connects it.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirolor.call.CloudCall;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.family.AccessMainActivity;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorScreensTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // notifications on, as on a phone: utilcode's toasts are then system toasts
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        TestSession.login(server, "13800000001");
        // Without a UHome token the door screens use the app's own door path, not the uHome one.
        SessionCache.get().setUHomeToken(null);
    }

    @After
    public void tearDown() {
        CloudCall.uninit();
    }

    public static Intent nextStarted(Application app) {
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // get consumes the intent, so consecutive calls return successive navigations.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the toast the action leads to (utilcode's toasts carry their text in their own view). */
    public static String toastAfter(Runnable action) {
        // Resetting first means the wait below only sees a toast caused by this action, not one
        // left over from an earlier step.
        ShadowToast.reset();
        action.run();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        View view = ShadowToast.getLatestToast().getView();
        // A toast with a custom view is searched for its text; a plain toast's text is taken from
        // Robolectric.
        return view == null ? ShadowToast.getTextOfLatestToast() : textIn(view);
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The ViewGroup check sits in the loop condition, so a view that is neither text nor group
        // returns null at once; the search is depth-first and returns the first TextView found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Counts unlock records for one equipment number; for example, after one successful unlock of
     * D1001 it returns 1.
     */
    private int unlocksOf(String num) {
        int n = 0;
        for (JsonElement e : server.table("unlockRecords")) {
            if (num.equals(e.getAsJsonObject().get("equipmentNum").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static ListView loadedList(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null);
        return list;
    }

    /** Dynamic password of a picked door, the one-key shortcut, call records and the door button. */
    @Test
    public void accessMainOffersPasswordShortcutRecordsAndDoors() {
        // The class is written out in full because the imported AccessMainActivity is the
        // family-package version tested below.
        com.welmelor.app.activity.AccessMainActivity main =
                Robolectric.buildActivity(com.welmelor.app.activity.AccessMainActivity.class).setup().get();

        main.findViewById(R.id.iv_access_pwd).performClick();
        TestBackend.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView doors = pop.getContentView().findViewById(R.id.lv_door);
        // The popup lists three doors; item 1 is D1002, which becomes the only entry in the
        // server's dynamicPwds table.
        assertEquals(3, doors.getAdapter().getCount());
        doors.performItemClick(null, 1, 1);
        Intent pwd = nextStarted(app);
        assertEquals(DynamicPwdActivity.class.getName(), pwd.getComponent().getClassName());
        JsonObject issued = server.table("dynamicPwds").get(0).getAsJsonObject();
        assertEquals("D1002", issued.get("equipmentNum").getAsString());
        // The password passed to the next screen must be the one the server stored for that door.
        assertEquals(issued.get("pwd").getAsString(), pwd.getStringExtra("pwd"));
        assertFalse(pop.isShowing());
        DynamicPwdActivity shown = Robolectric.buildActivity(DynamicPwdActivity.class, pwd).setup().get();
        assertEquals(pwd.getStringExtra("pwd"), ((TextView) shown.findViewById(R.id.tv_pwd)).getText().toString());

        main.findViewById(R.id.iv_access_onekey).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the one the shortcut click sent.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneKeyActivity.class.getName(), target.getComponent().getClassName());

        main.findViewById(R.id.iv_access_record).performClick();
        assertEquals(CallRecordActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        main.findViewById(R.id.iv_access_door).performClick();
        assertEquals(AccessDoorActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    /** The family version opens the door list; there a door is picked as the one-key shortcut (with video). */
    @Test
    public void familyAccessOpensDoorListWhereTheShortcutDoorIsPicked() {
        AccessMainActivity family = Robolectric.buildActivity(AccessMainActivity.class).setup().get();
        family.findViewById(R.id.iv_access_door).performClick();
        Intent open = nextStarted(app);
        assertEquals(AccessDoorActivity.class.getName(), open.getComponent().getClassName());
        // The family version starts the door list with isUnlock true, which marks this visit as
        // picking the door to open.
        assertTrue(open.getBooleanExtra("isUnlock", false));

        AccessDoorActivity doors = Robolectric.buildActivity(AccessDoorActivity.class, open).setup().get();
        ListView list = loadedList(doors, R.id.lv_door);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking video in the dialog stores D1001 as the shortcut door with video turned on and
        // closes the dialog.
        dialog.getWindow().findViewById(R.id.rl_video).performClick();
        assertEquals("D1001", DataManager.getShortcutNum());
        assertTrue(DataManager.getShortcutVideo());
        assertFalse(dialog.isShowing());
    }

    private View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row view from the adapter instead of reading laid-out children, so rows
        // are available without a layout pass.
        return adapter.getView(position, null, list);
    }

    /** One-key unlock: "true" opens; an offline door's reply shows its message; a refused request falls back to the door's intercom. */
    @Test
    public void oneKeyUnlocksAndFallsBackToTheIntercom() {
        OneKeyActivity oneKey = Robolectric.buildActivity(OneKeyActivity.class).setup().get();
        ListView list = loadedList(oneKey, R.id.lv_equipment);
        assertEquals(View.VISIBLE, oneKey.findViewById(R.id.ll_equipment).getVisibility());

        assertEquals("Door opened", toastAfter(() -> row(list, 0).findViewById(R.id.iv_u9_unlock).performClick()));
        assertEquals(1, unlocksOf("D1001"));
        // Row 2 is D1003, which the server treats as offline, so it gets no unlock record.
        assertEquals("The door is offline", toastAfter(() -> row(list, 2).findViewById(R.id.iv_u9_unlock).performClick()));
        assertEquals(0, unlocksOf("D1003"));

        // the server no longer knows the door: the unlock goes to the door's intercom account
        JsonArray doors = server.table("doors");
        // Removing the first door from the server table makes the server reject D1001 as unknown.
        doors.remove(0);
        assertEquals("No such door in your community",
                toastAfter(() -> row(list, 0).findViewById(R.id.iv_u9_unlock).performClick()));
        // Connecting CloudCall under the user's talk account lets the retried unlock go through
        // the door's intercom, so the same row now opens.
        CloudCall.connect("talk-13800000001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Door opened", toastAfter(() -> row(list, 0).findViewById(R.id.iv_u9_unlock).performClick()));

        // no video call over 2G (the emulated phone's network); over Wi-Fi the call screen opens
        assertEquals("2G 网络下无法呼叫", toastAfter(() -> row(list, 0).findViewById(R.id.iv_u9_video).performClick()));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switching the shadow's active network to connected Wi-Fi lifts the block on video calls,
        // so the next click starts the call screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row(list, 0).findViewById(R.id.iv_u9_video).performClick();
        Intent call = nextStarted(app);
        assertEquals(CallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("door-1001", call.getStringExtra("call_client"));
        // The door list places an outgoing call to door-1001, the same client used for the door in
        // the call tests.
        assertTrue(call.getBooleanExtra("is_call_out", false));
    }
}
