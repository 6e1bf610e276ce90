/*
 * Exercises the account flows against a BackendServer started fresh for each test: start-up with a
 * stored token or as a guest, password and SMS login, registration, password recovery, logout, and
 * result-code handling. Tests edit server.state and its tables directly to set up cases, for
 * example removing the default community, replacing a token or binding a room. They also read
 * stored SMS codes and user records from the same state. Every test begins with consent stored and
 * location permissions granted. tearDown clears the location properties and closes every screen
 * opened through Screens. nextScreen consumes the intent it returns, so each call moves past
 * exactly one navigation.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.activity.uhome.UHomeAccessControlActivity;
import com.welmelor.app.fragment.FamilyFragment;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.MD5Utils;
import com.welmelor.common.util.Utils;
import com.welmelor.testing.LatestToast;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs against the back-end stand-in: start-up with and without a session, logging in
 * by password and by SMS code, registering, finding a lost password, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The preloaded account shared by the tests; the password tests expect the server to accept
     * 123456 for it.
     */
    private static final String ACCOUNT = "13800000001";
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is kept in a field so tests can inspect and change its state between steps.
        server = TestBackend.start();
        // Storing consent up front lets each splash start go straight to routing instead of
        // stopping at the privacy dialog.
        DataManager.putClickPrivacy(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Tests that place the device through these properties rely on this reset, so the next
        // test does not start at the same coordinates.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        Screens.closeAll();
    }

    private <A extends Activity> A open(Class<A> screen) {
        return Screens.open(screen).get();
    }

    /** Waits until the app starts a screen, and names it. */
    private String nextScreen() {
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent built from an action alone has no component, as with the logout intent, so the
        // action string serves as the screen's name in that case.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String smsCode(String account) {
        // A code appears in server state only after the app's send request has been handled, so
        // this waits for an entry keyed by the phone before reading it.
        TestBackend.await(() -> server.state.has("smsCodes") && server.state.getAsJsonObject("smsCodes").has(account));
        return server.state.getAsJsonObject("smsCodes").get(account).getAsString();
    }

    /** Confirms the open PublicDialog (the verify step or a question). */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PublicDialog);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void startWithStoredTokenLogsInAutomatically() {
        // The returned user record is edited in place further down to make the app's stored token
        // unknown to the server.
        JsonObject user = TestSession.login(server, ACCOUNT);
        open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(user.get("nickName").getAsString(), SessionCache.get().getUser().getNickName());
        assertNotNull(SessionCache.get().getUHomeToken());

        // a token the server no longer knows ends on the login screen
        user.addProperty("token", "another");
        // The app still holds the old token while the server's record now says "another", so
        // automatic login fails and routing falls back to login.
        open(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void guestStartNeedsACommunity() {
        open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Community 1 is the server's default community, which is assigned to a guest.
        assertEquals(1, SessionCache.get().getCommunityId());

        // Without a default community the guest path has nothing to join, and the splash screen
        // sends the user to login instead.
        server.state.remove("defaultCommunityId");
        open(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void passwordLoginChecksTheAccountAndPassword() {
        LoginActivity login = open(LoginActivity.class);
        // The SMS test types its code into the same field without this click, so the click is what
        // makes that field be read as a password.
        login.findViewById(R.id.ll_login_account).performClick(); // password mode
        type(login, R.id.et_login_name, ACCOUNT);
        type(login, R.id.et_login_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // On a wrong password the app only shows a toast; the null peek proves no screen was
        // started.
        TestBackend.await(() -> "Wrong account or password".equals(LatestToast.text()));
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // The session token must be the one the server holds for the account, which proves the
        // login reply was stored.
        assertEquals(server.find("users", "account", ACCOUNT).get("token").getAsString(),
                SessionCache.get().getToken());
        // the UHome token and house come with the login, and the family tab's door tile opens the UHome doors
        assertEquals(server.find("uhomeHouses", "account", ACCOUNT).get("accessToken").getAsString(),
                SessionCache.get().getUHomeToken().getAccess_token());
        assertEquals("house-talk-101", SessionCache.get().getHouse().getIntercomToken());
        // TestSession.host attaches the fragment. With a UHome token present the lock tile leads
        // to the UHome access screen, whereas the registration test, which has no token, reaches
        // AccessMainActivity.
        TestSession.host(FamilyFragment.newInstance()).getView().findViewById(R.id.tv_family_lock).performClick();
        assertEquals(UHomeAccessControlActivity.class.getName(), nextScreen());
    }

    @Test
    public void smsLoginSendsACodeAndUnknownPhonesAreSentToRegister() {
        LoginActivity login = open(LoginActivity.class);
        // This phone is not on the server, so the SMS request is answered with the register prompt
        // rather than a code.
        type(login, R.id.et_login_name, "13900000009");
        login.findViewById(R.id.tv_login_sms).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        confirmDialog(); // "not registered: register now?"
        assertEquals(RegisterActivity.class.getName(), nextScreen());

        type(login, R.id.et_login_name, ACCOUNT);
        login.findViewById(R.id.tv_login_sms).performClick();
        // isShowing is also checked because the earlier PublicDialog stays the latest until the
        // new one is created, and confirming that earlier dialog again would do nothing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog
                && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog(); // the verify step sends the code
        type(login, R.id.et_login_pwd, smsCode(ACCOUNT));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void registerCreatesTheAccountOnceOnly() {
        // located near Riverside Garden, which becomes the community
        System.setProperty("baidu.location.lat", "32.0603");
        System.setProperty("baidu.location.lng", "118.7969");
        RegisterActivity register = open(RegisterActivity.class);
        String phone = "13900000002";
        // The community field fills only after the location lookup, so the test waits for it
        // before starting registration.
        TestBackend.await(() -> ((android.widget.TextView) register.findViewById(R.id.tv_community)).length() > 0);
        type(register, R.id.et_register_account, phone);
        register.findViewById(R.id.tv_register_sms).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        confirmDialog();
        type(register, R.id.et_register_code, smsCode(phone));
        ((CheckBox) register.findViewById(R.id.iv_agreement)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        confirmDialog(); // "register in Riverside Garden?"
        assertEquals(MainActivity.class.getName(), nextScreen());
        JsonObject created = server.find("users", "account", phone);
        // comId 1 is Riverside Garden, the community found from the coordinates set at the top of
        // this test.
        assertEquals(1, created.get("comId").getAsInt());
        assertEquals(phone, SessionCache.get().getUser().getAccount());

        // the same phone again is refused before any code is sent
        RegisterActivity again = open(RegisterActivity.class);
        type(again, R.id.et_register_account, phone);
        // Removing the code stored for this phone lets the final check prove that no new code was
        // sent for a duplicate registration.
        server.state.getAsJsonObject("smsCodes").remove(phone);
        again.findViewById(R.id.tv_register_sms).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog
                && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog(); // "already registered: log in?" closes the screen
        assertTrue(again.isFinishing());
        assertFalse(server.state.getAsJsonObject("smsCodes").has(phone));

        // the new account has no uHome house: once its room is bound it logs in with the first
        // password and by auto-login, and its door tile opens the platform doors, where one opens
        created.addProperty("roomId", 101);
        passwordLogin(phone, "123456");
        assertEquals(MainActivity.class.getName(), nextScreen());
        // The new account has no uHome house, so the login leaves the UHome token empty; this is
        // what later sends the lock tile to the platform's own doors.
        assertNull(SessionCache.get().getUHomeToken());
        // A second splash start checks that automatic login works with the session the password
        // login stored.
        open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen());
        TestSession.host(FamilyFragment.newInstance()).getView().findViewById(R.id.tv_family_lock).performClick();
        assertEquals(AccessMainActivity.class.getName(), nextScreen());
        open(AccessMainActivity.class).findViewById(R.id.iv_access_door).performClick();
        // The door icon started AccessDoorActivity with its own extras, and the screen is opened
        // from that consumed intent so those extras carry over.
        ListView doors = Screens.open(AccessDoorActivity.class, DoorScreensTest.nextStarted(app)).get()
                .findViewById(R.id.lv_door);
        TestBackend.await(() -> doors.getAdapter() != null && doors.getAdapter().getCount() > 0);
        assertEquals("Door opened", DoorScreensTest.toastAfter(() ->
                doors.getAdapter().getView(0, null, doors).findViewById(R.id.iv_u9_unlock).performClick()));
        // The unlock record carries the new phone, proving the request went out under the new
        // account's session.
        assertEquals(phone, server.table("unlockRecords").get(0).getAsJsonObject().get("account").getAsString());
    }

    /**
     * Opens a fresh login screen, switches it to password mode and submits; callers judge the
     * result through the toast or nextScreen.
     */
    private void passwordLogin(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.ll_login_account).performClick();
        type(login, R.id.et_login_name, account);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void foundPasswordReplacesTheOldOne() {
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.et_forget_account, ACCOUNT);
        find.findViewById(R.id.tv_forget_send_sms).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        confirmDialog();
        type(find, R.id.et_forget_code, smsCode(ACCOUNT));
        type(find, R.id.et_forget_pwd, "abcdef");
        type(find, R.id.et_forget_pwd_verify, "abcdef");
        find.findViewById(R.id.btn_forget_commit).performClick();
        // The screen finishes only once the reset succeeds; after that, login with the old
        // password must fail and login with the new one must succeed.
        TestBackend.await(find::isFinishing);

        passwordLogin(ACCOUNT, "123456");
        TestBackend.await(() -> "Wrong account or password".equals(LatestToast.text()));
        passwordLogin(ACCOUNT, "abcdef");
        assertEquals(MainActivity.class.getName(), nextScreen());

        // the other version of the screen sends the code without the verify step
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.et_register_name, ACCOUNT);
        // There is no confirmDialog step here: this screen sends the code straight away, so
        // smsCode can read it immediately.
        forget.findViewById(R.id.tv_send_sms).performClick();
        type(forget, R.id.et_register_code, smsCode(ACCOUNT));
        type(forget, R.id.et_register_pwd, "qwerty");
        type(forget, R.id.et_register_pwd_verify, "qwerty");
        forget.findViewById(R.id.btn_find_pwd).performClick();
        TestBackend.await(forget::isFinishing);
        // The server stores the uppercase MD5 of the password, so the check compares against
        // MD5Utils.str2MD5Up of the new password.
        assertEquals(MD5Utils.str2MD5Up("qwerty"), server.find("users", "account", ACCOUNT).get("pwd").getAsString());
    }

    @Test
    public void logoutClearsTheSessionButKeepsConsent() {
        TestSession.login(server, ACCOUNT);
        // A first-login time is stored so the test can check that logout keeps it along with
        // consent.
        DataManager.putFirstLoginTime("2026-01-01");
        Utils.logout();
        // Logout starts login through an action-only intent, which is why the action is compared
        // rather than a component.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welmelor.app.activity.LoginActivity", intent.getAction());
        Screens.open(LoginActivity.class, intent);
        // After logout the session token is the empty string.
        assertEquals("", SessionCache.get().getToken());
        assertTrue(DataManager.isClickPrivacy());
        assertEquals("2026-01-01", DataManager.getFirstLoginTime());
    }

    @Test
    public void resultCodesJudgedByIsState() {
        assertTrue(Utils.isState("0"));
        assertFalse(Utils.isState("422"));
        assertFalse(Utils.isState(null));
        // "422" and null are both failures, yet neither one starts a screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // "31" and "40301" also log the user out
        assertFalse(Utils.isState("31"));
        // "31" does start a screen; consuming its intent here means the next get returns the
        // intent started for "40301", which carries isLogout true.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Utils.isState("40301"));
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isLogout", false));
    }
}
