/*
 * Runs TcService under Robolectric to check how it handles the CloudCall connection and incoming
 * calls. setUp stores one door and one UHome door, each with its talk id, then creates and starts
 * the service. The tests connect, push calls through CallManager and read which call screen the
 * service starts. They also cover reconnecting after a dropped connection and logging out when the
 * login is refused. idle runs the main looper after each step, because the service's reactions are
 * posted to it. tearDown destroys the service and uninitializes CloudCall.
 */
package com.welmelor.app.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolor.call.CloudCall;
import com.welmelor.app.activity.CallAudioActivity;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.uhome.UHomeCallVideoActivity;
import com.welmelor.common.util.DataManager;
import com.yzx.api.CallManager;
import com.yzx.api.CallType;
import com.yzxtcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TcServiceTest {
    private ServiceController<TcService> service;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The door lists must be stored before the service starts, because the service maps a
        // caller's talk id to one of these doors.
        DataManager.putEquipment("[{\"equipmentNum\":\"D1001\",\"equipmentName\":\"North Gate\","
                + "\"equipmentType\":\"U9\",\"talkName\":\"door-1001\"}]");
        DataManager.putUHomeEquipment("[{\"num\":\"U1\",\"name\":\"UHome Gate\",\"intercomUserId\":\"uhome-door-1\"}]");
        service = Robolectric.buildService(TcService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        CloudCall.uninit();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so callbacks posted by CloudCall and the
        // service happen before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service runs in the foreground, connects with the token and opens the call screen of the calling door. */
    @Test
    public void incomingDoorCallsOpenTheirCallScreens() {
        // A foreground notification shows the service was promoted to the foreground.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        CloudCall.connect("talk-token");
        idle();
        assertTrue(CloudCall.isConnected());

        // "door-1001" is the talkName of equipment D1001, so the video call screen gets that
        // door's number and name.
        CallManager.incomingCall("door-1001", CallType.VIDEO, "", "");
        idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("D1001", call.getStringExtra(TcService.KEY_CALL_NUM));
        assertEquals("North Gate", call.getStringExtra(TcService.KEY_CALL_NAME));
        // The default true in this read means the test only passes when the extra is there and set
        // to false.
        assertFalse(call.getBooleanExtra(TcService.KEY_IS_CALL_OUT, true));
        // Each call is hung up and idled before the next incoming call.
        CloudCall.hangUp();
        idle();

        // an audio call from a door opens the audio call screen
        CallManager.incomingCall("door-1001", CallType.AUDIO, "", "");
        idle();
        assertEquals(CallAudioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CloudCall.hangUp();
        idle();

        // A UHome door is matched by intercomUserId and gets its own video screen, with num U1 as
        // the call number; its audio call opens the same audio screen as the other door.
        CallManager.incomingCall("uhome-door-1", CallType.VIDEO, "", "");
        idle();
        call = shadowOf(app).getNextStartedActivity();
        assertEquals(UHomeCallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("U1", call.getStringExtra(TcService.KEY_CALL_NUM));
        CloudCall.hangUp();
        idle();
        CallManager.incomingCall("uhome-door-1", CallType.AUDIO, "", "");
        idle();
        assertEquals(CallAudioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CloudCall.hangUp();
        idle();

        // a caller that is none of the doors opens nothing
        CallManager.incomingCall("stranger", CallType.VIDEO, "", "");
        idle();
        // An id that matches no talkName or intercomUserId starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A lost connection comes back at the next periodic check; after logout the checks log in no more. */
    @Test
    public void reconnectsAfterTheConnectionDrops() {
        CloudCall.connect("talk-token");
        idle();
        TcpClient.disconnect();
        // 121 seconds is long enough for the periodic check to restore the dropped TCP connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(CloudCall.isConnected());

        CloudCall.uninit();
        // After uninit, 250 seconds of checks bring no reconnection and start no screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
        assertFalse(CloudCall.isConnected());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A refused login (the account is used elsewhere) logs the user out. */
    @Test
    public void refusedLoginLogsOut() {
        // An empty token is refused, which sends the user to the login screen marked as a logout.
        CloudCall.connect("");
        idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welmelor.app.activity.LoginActivity", login.getAction());
        assertTrue(login.getBooleanExtra("isLogout", false));
    }
}
