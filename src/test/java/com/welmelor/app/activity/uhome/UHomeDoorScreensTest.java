/*
 * Tests the UHome door screens for a resident with both an app session and a UHome access token:
 * the access page's three entries, unlocking from the door grid with its unlock record, and a
 * refused stale token. setUp starts a test back end, enables notifications and logs in before
 * every test, and tearDown closes the opened screens. The tests read started intents and toasts
 * through DoorScreensTest's nextStarted and toastAfter, and compare what the screens show with
 * rows in the server's tables.
 */
package com.welmelor.app.activity.uhome;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.activity.DoorScreensTest;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UHomeDoorScreensTest {
    private BackendServer server;
    private Application app;

    /** A UHome resident: the app session plus the UHome access token, as the login leaves them. */
    static void uhomeLogin(BackendServer server) {
        // The app session comes first; the UHome token is added on top of it.
        TestSession.login(server, "13800000001");
        // The house row gets accessToken "uhome-token", the same value put into the session below;
        // the stale-token test shows that a different value is refused.
        server.find("uhomeHouses", "account", "13800000001").addProperty("accessToken", "uhome-token");
        SessionCache.get().setUHomeToken(JsonConvert.fromJson("{\"access_token\":\"uhome-token\"}", UHomeToken.class));
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        uhomeLogin(server);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** The access page: doors (with the permissions granted), a random password, call records. */
    @Test
    public void accessPageOpensDoorsPasswordAndRecords() {
        // Call, camera and microphone permissions are granted before the access page is built.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        UHomeAccessControlActivity access = Robolectric.buildActivity(UHomeAccessControlActivity.class).setup().get();

        access.findViewById(R.id.layout_access_door).performClick();
        Intent doors = DoorScreensTest.nextStarted(app);
        assertEquals(UHomeChooseDoorActivity.class.getName(), doors.getComponent().getClassName());
        // The default of true means this passes only if the screen sends isUnlock as false.
        assertFalse(doors.getBooleanExtra("isUnlock", true));

        access.findViewById(R.id.layout_access_pwd).performClick();
        Intent pwd = DoorScreensTest.nextStarted(app);
        assertEquals(UHomeDynamicPwdActivity.class.getName(), pwd.getComponent().getClassName());
        // The first dynamicPwds row is the password the server issued on this click; the screen
        // must receive the same string as its "pwd" extra.
        String issued = server.table("dynamicPwds").get(0).getAsJsonObject().get("pwd").getAsString();
        assertEquals(issued, pwd.getStringExtra("pwd"));
        UHomeDynamicPwdActivity shown = Robolectric.buildActivity(UHomeDynamicPwdActivity.class, pwd).setup().get();
        // substring(5, 6) is the sixth character, which the screen shows in tv_pwd_6, one
        // character per box.
        assertEquals(issued.substring(5, 6), ((TextView) shown.findViewById(R.id.tv_pwd_6)).getText().toString());

        access.findViewById(R.id.layout_access_record).performClick();
        assertEquals(UHomeCallRecordActivity.class.getName(), DoorScreensTest.nextStarted(app).getComponent().getClassName());
    }

    /** Unlock from the door grid (numeric code, data true / offline message); the record then lists it. */
    @Test
    public void doorGridUnlocksAndTheUnlockIsRecorded() {
        UHomeChooseDoorActivity choose = Robolectric.buildActivity(UHomeChooseDoorActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.grid_choose_door);
        // The grid gets its adapter only after the doors have loaded.
        TestBackend.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Door opened", DoorScreensTest.toastAfter(() -> grid.performItemClick(null, 0, 0)));
        // Door 0 opens, while door 2 reports that it is offline.
        assertEquals("The door is offline", DoorScreensTest.toastAfter(() -> grid.performItemClick(null, 2, 2)));
        // One record for two attempts: the offline door's attempt is not recorded.
        assertEquals(1, server.table("unlockRecords").size());

        UHomeUnlockRecordActivity records = Robolectric.buildActivity(UHomeUnlockRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rcv_unlock_record);
        TestBackend.await(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The RecyclerView is never laid out here, so the test creates and binds the holder for
        // row 0 by hand to read its text.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("North Gate", ((TextView) row.itemView.findViewById(R.id.tv_eq_name)).getText().toString());
        assertEquals("Riverside Garden", ((TextView) row.itemView.findViewById(R.id.tv_community_name)).getText().toString());
    }

    /** Without a valid UHome token the platform refuses, and the page says so. */
    @Test
    public void doorsNeedTheUHomeToken() {
        // "stale" does not match the accessToken stored for the house.
        SessionCache.get().setUHomeToken(JsonConvert.fromJson("{\"access_token\":\"stale\"}", UHomeToken.class));
        assertEquals("Invalid token", DoorScreensTest.toastAfter(
                () -> Robolectric.buildActivity(UHomeChooseDoorActivity.class).setup()));
    }
}
