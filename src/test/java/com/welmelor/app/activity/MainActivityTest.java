/*
 * Drives MainActivity under Robolectric against a back end that setUp starts fresh for each test,
 * with one phone account logged in. Each test edits server.state or the user object before
 * launching, then reads the bottom tab bar, the ViewPager pages, and the intents or dialogs the
 * activity produces. launch only opens the screen, while start also waits until the bottom bar is
 * visible, the sign that the navigation reply has been applied. tabNames, page and tap all address
 * the bar and the pager by child index, so their positions must line up. tearDown closes every
 * screen that launch opened.
 */
package com.welmelor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmelor.app.R;
import com.welmelor.app.fragment.BlankFragment;
import com.welmelor.app.fragment.FamilyFragment;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.HomeFragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.SingleDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the back-end stand-in: tabs from the navigation bar, the function tab,
 * the door list cache, the "mine" tab, the password prompt and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Handle to the running back end; tests put navBar and appUpdate entries into its state before
     * launching so the activity's requests see them.
     */
    private BackendServer server;
    /**
     * Account record returned by the login; tests that change a property log in again before
     * starting so the session carries the change.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Every test here runs as this one account.
        user = TestSession.login(server, "13800000001");
        // the home page's nearby-site offer was made today already
        DataManager.putShowSiteDialogTime(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // closes the screens, so their pages let go of the SDKs and the event bus
        Screens.closeAll();
    }

    /**
     * Returns without waiting for any reply, which is what withoutTabsTheReloadBarStays needs
     * because its bottom bar never becomes visible.
     */
    private MainActivity launch() {
        return Screens.open(MainActivity.class).get();
    }

    /**
     * Waits for the bottom bar to turn visible before returning, so callers can read tabs and
     * pages at once.
     */
    private MainActivity start() {
        MainActivity main = launch();
        LinearLayout tabs = main.findViewById(R.id.ll_main_bottom);
        TestBackend.await(() -> tabs.getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Collects the label of each visible tab in order, skipping hidden children; with the
     * four-entry bar in familyTabFollowsTheEntryTypeAndACartTabIsAFunction this yields four names.
     */
    private static List<String> tabNames(MainActivity main) {
        LinearLayout tabs = main.findViewById(R.id.ll_main_bottom);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Assumes each tab is a LinearLayout whose second child is its label TextView.
                names.add(((TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Asks the pager's adapter for the item at position i, so the assertions see the fragment
     * class the activity chose for that slot.
     */
    private static Fragment page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    /**
     * Clicks the bar's child at index tab, counting hidden children too, unlike tabNames.
     */
    private static void tap(MainActivity main, int tab) {
        ((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(tab).performClick();
    }

    @Test
    public void tabsComeFromTheNavigationBar() {
        MainActivity main = start();
        // The default navigation bar gives these five tabs in this order.
        assertEquals(java.util.Arrays.asList("Home", "Family", "Unlock", "Shop", "Mine"), tabNames(main));
        assertTrue(page(main, 0) instanceof HomeFragment);
        assertTrue(page(main, 1) instanceof FamilyFragment);
        // The unlock slot is a function tab, so its page is only a BlankFragment placeholder.
        assertTrue(page(main, 2) instanceof BlankFragment);
        assertTrue(page(main, 3) instanceof H5Fragment);
        assertTrue(page(main, 4) instanceof MineFragment);
        ViewPager pager = main.findViewById(R.id.viewpager);

        // the door list is cached for the one-key door
        TestBackend.await(() -> DataManager.getEquipment().contains("equipmentNum"));

        // the unlock tab runs its function and keeps the page
        tap(main, 2);
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // starts.
        Intent doors = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.welmelor.app.activity.AccessDoorActivity", doors.getComponent().getClassName());
        // Tapping the function tab starts the door screen but leaves the pager on the home page.
        assertEquals(0, pager.getCurrentItem());

        // the "mine" tab loads the user's figures
        tap(main, 4);
        // The mine tab, unlike unlock, switches the pager to its page.
        assertEquals(4, pager.getCurrentItem());
        View mine = page(main, 4).getView();
        TextView umoney = mine.findViewById(R.id.tv_mine_umoney);
        // Only the prefix is matched, since the balance text may carry more characters after 25.5.
        TestBackend.await(() -> umoney.getText().toString().startsWith("25.5"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.dot_mine_paynot).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.dot_mine_paying).getVisibility());
        // The fan count arrives by a separate request from the balance, hence a second wait.
        TextView fans = mine.findViewById(R.id.tv_mine_ufans);
        TestBackend.await(() -> fans.getText().toString().equals("Fan 0"));
        // both requests are over (the page asks the user to wait while one is pending)
        TestBackend.await(() -> mine.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        // a phone app is installed
        ResolveInfo dialer = new ResolveInfo();
        // Registers an activity for the dial intent to this number, so that intent resolves in the
        // Robolectric package manager.
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4008000000")), dialer);
        // The service row should then start the dial intent, whose data is checked below.
        mine.findViewById(R.id.item_mine_service).performClick();
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("tel:4008000000", dial.getData().toString());
    }

    @Test
    public void familyTabFollowsTheEntryTypeAndACartTabIsAFunction() {
        // A four-entry bar whose third entry carries a newUrl, which makes that tab a function
        // that opens a web page instead of a pager page.
        JsonArray nav = JsonParser.parseString("[{\"name\":\"Home\"},{\"name\":\"Family\"},"
                + "{\"name\":\"Cart\",\"newUrl\":\"/shoppingCart\"},{\"name\":\"Mine\"}]").getAsJsonArray();
        server.state.add("navBar", nav);
        // With machineentry set to 2 the family slot holds a WulianFragment instead of a
        // FamilyFragment.
        user.addProperty("machineentry", 2);
        // Logging in again carries the changed navBar and user into the session before launch.
        TestSession.login(server, "13800000001");
        MainActivity main = start();
        assertEquals(4, tabNames(main).size());
        assertTrue(page(main, 1) instanceof WulianFragment);
        // The cart slot, being a function tab, also gets only a BlankFragment.
        assertTrue(page(main, 2) instanceof BlankFragment);

        tap(main, 2);
        Intent cart = shadowOf(main.getApplication()).getNextStartedActivity();
        // The web screen is started by action string, so the action is checked rather than the
        // component.
        assertEquals("com.welmelor.app.activityh5.H5Activity", cart.getAction());
        // The start of the page URL is the mobile site root joined with the entry's newUrl and a
        // path segment, followed by a query string.
        assertTrue(cart.getStringExtra("url").startsWith("https://mobile.example/shoppingCart/4?"));
    }

    @Test
    public void withoutTabsTheReloadBarStays() {
        // An empty bar gives no tabs, so the top reload strip shows and the bottom bar stays gone.
        server.state.add("navBar", new JsonArray());
        MainActivity main = launch();
        TestBackend.await(() -> main.findViewById(R.id.ll_main_top).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_bottom).getVisibility());

        // The reload tap fetches the bar again, now with two entries, which hides the reload
        // strip.
        server.state.add("navBar", JsonParser.parseString("[{\"name\":\"Home\"},{\"name\":\"Mine\"}]"));
        main.findViewById(R.id.tv_main_reload).performClick();
        TestBackend.await(() -> main.findViewById(R.id.ll_main_bottom).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_top).getVisibility());
    }

    @Test
    public void userWithoutPasswordIsAskedToSetOne() {
        // A setPwd of "0" makes the main screen prompt for a password; confirming opens
        // ModifyPwdActivity in set mode.
        user.addProperty("setPwd", "0");
        TestSession.login(server, "13800000001");
        MainActivity main = start();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PublicDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Intent set = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), set.getComponent().getClassName());
        // isSetPwd tells the password screen to hide the old-password field, as MineScreensTest
        // checks.
        assertTrue(set.getBooleanExtra("isSetPwd", false));
    }

    /**
     * Waits until the newest dialog is the update dialog and returns it.
     */
    private SingleDialog updateDialog() {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof SingleDialog);
        return (SingleDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // appvr 2 makes an update available; with aleve also set to 1 the dialog is the forced
        // kind.
        JsonObject update = server.state.getAsJsonObject("appUpdate");
        update.addProperty("appvr", "2");
        update.addProperty("aleve", "1");
        start();
        SingleDialog dialog = updateDialog();
        // A forced update offers no cancel button and cannot be cancelled.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming a forced update leaves the dialog showing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void optionalUpdateIsOfferedOnceADay() {
        // With only appvr set the update is optional, so cancel is visible and confirming closes
        // the dialog.
        server.state.getAsJsonObject("appUpdate").addProperty("appvr", "2");
        start();
        SingleDialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        // the same day again: no offer (the update reply comes before the door list's)
        DataManager.putEquipment("");
        // Counts the dialogs shown so far, so only dialogs from the second start are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        // The re-cached door list marks the point by which the update reply has already been
        // handled.
        TestBackend.await(() -> DataManager.getEquipment().contains("equipmentNum"));
        // None of the dialogs shown after the first offer may be an update dialog.
        for (Dialog later : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(later instanceof SingleDialog);
        }
    }
}
