/*
 * Tests the door-call screens with the CloudCall layer connected under a logged-in session that
 * has a UHome token. setUp starts the server, turns notifications on, and logs in. It then sets
 * the server's uHome access token and the cached UHome token to the same value, connects CloudCall
 * and idles the main looper. tearDown uninits CloudCall so that no connection carries into the
 * next test. Calls start either from the door grid or from intents built by incoming.
 * CallManager.incomingCall signals a ringing call before an incoming screen is built. hangUp
 * checks the ended state after the close delay, and stored calls are read through CallRecordDao
 * and the call-records screen.
 */
package com.welmelor.app.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.welmelor.app.R;
import com.welmelor.app.activity.uhome.UHomeCallVideoActivity;
import com.welmelor.app.activity.uhome.UHomeChooseDoorActivity;
import com.welmelor.app.db.CallRecordDao;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;
import com.yzx.api.CallManager;
import com.yzx.api.CallType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        TestSession.login(server, "13800000001");
        // The server's house token is given the same value as the UHome token cached on the next
        // line, so the two match.
        server.find("uhomeHouses", "account", "13800000001").addProperty("accessToken", "uhome-token");
        SessionCache.get().setUHomeToken(JsonConvert.fromJson("{\"access_token\":\"uhome-token\"}", UHomeToken.class));
        CloudCall.connect("house-talk-101");
        // Connecting posts work to the main looper, and idling runs it before any test begins.
        idle();
    }

    @After
    public void tearDown() {
        CloudCall.uninit();
    }

    private static void idle() {
        // Runs every task pending on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent incoming(Class<?> screen) {
        // Describes an incoming call from door-1001, named North Gate, with number D1001; a caller
        // can override is_call_out to make the same door an outgoing call.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("is_call_out", false)
                .putExtra("call_client", "door-1001").putExtra("call_name", "North Gate").putExtra("call_num", "D1001");
    }

    private static String tips(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.txt_call_tips)).getText().toString();
    }

    /** Hang up: the screen says so, closes 1.5 s later and stores the call. */
    private static void hangUp(ActivityController<? extends android.app.Activity> call) {
        call.get().findViewById(R.id.btn_call_hangup).performClick();
        // Advances the paused main-looper clock by 1600 ms, past the 1.5 s close delay, so the
        // screen is already finishing when the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(call.get().getString(R.string.call_ended), tips(call.get()));
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
    }

    /** Calling a door from the grid, opening it from the call and hanging up; the call is stored as answered. */
    @Test
    public void videoCallToADoorOpensItAndIsRecorded() {
        ActivityController<UHomeChooseDoorActivity> choose = Robolectric.buildActivity(UHomeChooseDoorActivity.class,
                new Intent(app, UHomeChooseDoorActivity.class).putExtra("isUnlock", false)).setup();
        GridView grid = choose.get().findViewById(R.id.grid_choose_door);
        TestBackend.await(() -> grid.getAdapter() != null);
        // Clicking the first grid item calls that door; the choose screen finishes as the call
        // screen starts, as checked below.
        grid.performItemClick(null, 0, 0);
        Intent intent = DoorScreensTest.nextStarted(app);
        assertEquals(UHomeCallVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("door-1001", intent.getStringExtra("call_client"));
        assertTrue(choose.get().isFinishing());

        ActivityController<UHomeCallVideoActivity> call = Robolectric.buildActivity(UHomeCallVideoActivity.class, intent).setup();
        idle();
        assertEquals(call.get().getString(R.string.calling_door_name, "North Gate"), tips(call.get()));
        // toastAfter returns the toast's text, and one unlock record on the server confirms the
        // door really opened.
        assertEquals("Door opened", DoorScreensTest.toastAfter(() -> call.get().findViewById(R.id.btn_call_unlock).performClick()));
        assertEquals(1, server.table("unlockRecords").size());
        hangUp(call);

        List<CallRecord> records = CallRecordDao.queryAll();
        assertEquals(1, records.size());
        assertEquals("North Gate", records.get(0).getName());
        // The outgoing call that was unlocked and then hung up is stored as answered and as
        // call-out.
        assertTrue(records.get(0).isAnswer());
        assertTrue(records.get(0).getIsCallOut());
    }

    /** An answered and an unanswered door call: the records page lists both, the missed tab only the second. */
    @Test
    public void incomingCallsAnsweredOrMissedShowInTheCallRecords() {
        // The ringing call is registered with CallManager before its screen is built, in the same
        // order as a call that arrives before its screen.
        CallManager.incomingCall("door-1001", CallType.VIDEO, "", "");
        ActivityController<UHomeCallVideoActivity> answered = Robolectric.buildActivity(UHomeCallVideoActivity.class,
                incoming(UHomeCallVideoActivity.class)).setup();
        idle();
        assertEquals(answered.get().getString(R.string.door_name_request_a_call, "North Gate"), tips(answered.get()));
        answered.get().findViewById(R.id.btn_call_answer).performClick();
        idle();
        // Answering switches the tips from the incoming-request text to the in-call text for the
        // same door name.
        assertEquals(answered.get().getString(R.string.calling_door_name, "North Gate"), tips(answered.get()));
        hangUp(answered);

        CallManager.incomingCall("door-1001", CallType.VIDEO, "", "");
        // This second call is hung up without being answered, so it is stored as missed.
        hangUp(Robolectric.buildActivity(UHomeCallVideoActivity.class, incoming(UHomeCallVideoActivity.class)).setup());

        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_call_record);
        // The first tab lists both calls; selecting tab 1 narrows the list to the unanswered one.
        assertEquals(2, list.getAdapter().getCount());
        TabLayout tabs = records.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(((CallRecord) list.getAdapter().getItem(0)).isAnswer());
    }

    /** The app's own doors open from the call through the app's unlock: only data "true" opens. */
    @Test
    public void callScreenOfTheAppsDoorsOpensThroughTheAppsUnlock() {
        // With the UHome token cleared, the unlock goes through the app's own server and is
        // recorded under the door's equipment number.
        SessionCache.get().setUHomeToken(null);
        ActivityController<CallVideoActivity> call = Robolectric.buildActivity(CallVideoActivity.class,
                incoming(CallVideoActivity.class).putExtra("is_call_out", true)).setup();
        idle();
        assertEquals("Door opened", DoorScreensTest.toastAfter(() -> call.get().findViewById(R.id.btn_call_unlock).performClick()));
        assertEquals("D1001", server.table("unlockRecords").get(0).getAsJsonObject().get("equipmentNum").getAsString());
        // Marking D1001 offline on the server changes the next unlock reply into the offline
        // message.
        server.find("doors", "num", "D1001").addProperty("online", false);
        assertEquals("The door is offline", DoorScreensTest.toastAfter(() -> call.get().findViewById(R.id.btn_call_unlock).performClick()));
        hangUp(call);
    }

    /** The older audio screen runs by intent: it names the calling door, opens it (an offline door shows the server's word) and ends on hang-up. */
    @Test
    public void audioCallScreenRingsAndHangsUp() {
        ActivityController<CallAudioActivity> call = Robolectric.buildActivity(CallAudioActivity.class,
                incoming(CallAudioActivity.class)).setup();
        assertEquals(call.get().getString(R.string.door_name_request_a_call, "North Gate"), tips(call.get()));
        assertEquals("Door opened", DoorScreensTest.toastAfter(() -> call.get().findViewById(R.id.iv_call_unlock).performClick()));
        assertEquals("D1001", server.table("unlockRecords").get(0).getAsJsonObject().get("equipmentNum").getAsString());
        server.find("doors", "num", "D1001").addProperty("online", false);
        assertEquals("The door is offline", DoorScreensTest.toastAfter(() -> call.get().findViewById(R.id.iv_call_unlock).performClick()));
        // Only the first unlock is recorded; the attempt on the offline door adds nothing.
        assertEquals(1, server.table("unlockRecords").size());
        call.get().findViewById(R.id.iv_call_hangup).performClick();
        idle();
        assertEquals(call.get().getString(R.string.call_ended), tips(call.get()));
        // The audio screen shows the ended text after a plain idle, but it finishes only once the
        // clock passes the close delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(call.get().isFinishing());
    }
}
