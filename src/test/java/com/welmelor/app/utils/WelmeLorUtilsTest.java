/*
 * Runs under Robolectric and calls WelmeLorUtils.functionPosition with a key, then reads the next
 * activity intent that the shadow application recorded. The opened helper reduces that intent to
 * one comparable string. setUp resets the shared SessionCache to no UHome token and a user with a
 * bound room, so each test starts from the same account. The first test covers plain keys, H5
 * routes, full URLs, and keys that start nothing. The second shows how the unlock keys change with
 * room binding and with a UHome token.
 */
package com.welmelor.app.utils;

import android.app.Application;
import android.content.Intent;

import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router's rules: which screen each function key opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WelmeLorUtilsTest {
    private ShadowApplication app;

    /**
     * SessionCache.get() keeps its state between tests, so the token set in
     * unlockDependsOnTheAccount must not leak into the other test's routing.
     */
    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        app = shadowOf(application);
        SessionCache.get().setUHomeToken(null);
        user(101);
    }

    /**
     * Puts a user parsed from JSON into the session; roomId 0 is the value the unlock test uses
     * for an account with no bound room.
     */
    private static void user(int roomId) {
        SessionCache.get().setUser(JsonConvert.fromJson("{\"id\":1,\"account\":\"13800000001\",\"comId\":1,"
                + "\"communityName\":\"Riverside Garden\",\"roomId\":" + roomId + "}", User.class));
    }

    /**
     * Returns the started screen's class name, or, for an intent with no component, its action and
     * "url" extra joined by a space; it returns null when nothing started. getNextStartedActivity
     * removes the intent, so each call sees only its own.
     */
    private String opened(String key) {
        WelmeLorUtils.functionPosition(key);
        Intent intent = app.getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getStringExtra("url");
    }

    @Test
    public void functionKeysOpenTheirScreens() {
        assertEquals("com.welmelor.app.activity.SmartVideoHomeActivity", opened("videoshow"));
        assertEquals("com.welmelor.app.smarthome.activity.SmartUHomeActivity", opened("smarthome"));
        assertEquals("com.welmelor.app.activity.SmartDoorListActivity", opened("smartdoor"));
        assertEquals("com.welmelor.app.activity.SmartBraceletAddActivity", opened("smartbracelet"));
        assertEquals("com.welmelor.app.activity.PersonActivity", opened("person"));
        assertEquals("com.welmelor.app.activity.AccessMainActivity", opened("cloudopendoor"));
        // Only the prefix is compared here, because the rest of the query follows from the session
        // user.
        assertTrue(opened("cloudpark").startsWith("com.welmelor.app.activityh5.H5Activity https://portal.example/view/car/index.html?"));
        assertTrue(opened("/noticeList").startsWith("com.welmelor.app.activityh5.H5Activity https://mobile.example/noticeList/4?"));
        assertTrue(opened("https://shop.example/a.html").equals("com.welmelor.app.activityh5.H5Activity https://shop.example/a.html"));
        // Unknown and empty keys start no activity, so opened returns null for both.
        assertNull(opened("nothing"));
        assertNull(opened(""));
    }

    @Test
    public void unlockDependsOnTheAccount() {
        // Called directly rather than through opened, because the isUnlock extra is also checked.
        WelmeLorUtils.functionPosition("unlock");
        Intent doors = app.getNextStartedActivity();
        assertEquals("com.welmelor.app.activity.AccessDoorActivity", doors.getComponent().getClassName());
        assertTrue(doors.getBooleanExtra("isUnlock", false));

        // no room bound yet: binding comes first, for opening and for the door screen alike
        user(0);
        assertEquals("com.welmelor.app.activity.BindRoomActivity", opened("unlock"));
        assertEquals("com.welmelor.app.activity.BindRoomActivity", opened("cloudopendoor"));

        // a UHome account uses its own door screens
        SessionCache.get().setUHomeToken(JsonConvert.fromJson("{\"access_token\":\"t\"}", UHomeToken.class));
        // The room is still 0 here, yet both keys go to the UHome screens, so the token check wins
        // over the binding check.
        assertEquals("com.welmelor.app.activity.uhome.UHomeChooseDoorActivity", opened("unlock"));
        assertEquals("com.welmelor.app.activity.uhome.UHomeAccessControlActivity", opened("cloudopendoor"));
    }
}
