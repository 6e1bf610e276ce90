/*
 * Drives a first app launch end to end under Robolectric with native graphics: the real
 * Application, the splash screen's privacy dialog, the guest path into the main screen, and then a
 * second launch. TestBackend.start comes first so the splash screen's requests have a server to
 * answer them, and a screenshot is saved at each stage reached. Consent given in the dialog is
 * read back through DataManager. The second launch must show no further PrivacyDialog, which is
 * counted over every dialog shown in the test. The controllers are torn down at the end in pause,
 * stop, destroy order.
 */
package com.welmelor.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.ui.PrivacyDialog;
import com.welmelor.common.util.DataManager;
import com.welmelor.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the real Application, SplashActivity's privacy dialog, and where consent leads.
 * Also the README's start command: it saves a picture of each screen it reaches under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Peeks without consuming, so await loops can poll it repeatedly and a later
     * getNextStartedActivity still returns the same intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void startAsksForConsentWhichIsKeptAndLeadsOn() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application class named in the manifest, so this confirms the
        // app's own MyApplication is running rather than a plain Application.
        assertTrue(app instanceof MyApplication);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TestBackend.screenshot(splash.get(), "1-splash");
        TestBackend.screenshot(dialog.getWindow().getDecorView(), "2-privacy-dialog");

        // Consent is recorded only by this click; the assertions after it read it back and check
        // that the dialog closed.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(DataManager.isClickPrivacy());
        assertFalse(dialog.isShowing());
        // no stored session: the guest path finds the default community and opens the main screen
        TestBackend.await(() -> nextStarted() != null);
        // get rather than peek consumes the intent, so the later null check only sees screens
        // started after this point.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The bottom bar is filled asynchronously, so the screenshot waits until the bar has at
        // least one child.
        TestBackend.await(() -> ((android.view.ViewGroup) main.get().findViewById(R.id.ll_main_bottom)).getChildCount() > 0);
        TestBackend.screenshot(main.get(), "3-main");
        // the family tab beside it offers only "add gateway", and the guest stays
        ViewPager gateways = main.get().findViewById(R.id.vp_smart);
        TestBackend.await(() -> gateways.getAdapter() != null);
        // A count of one means the gateway pager holds only the add-gateway page, because a guest
        // has no gateways.
        assertEquals(1, gateways.getAdapter().getCount());
        assertNull(nextStarted());

        // a second start goes on without asking again
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        // getShownDialogs keeps every dialog shown during this test, including the first launch's,
        // so a count of one proves the second launch did not ask again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrivacyDialog).count());
        TestBackend.await(() -> nextStarted() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
        again.pause().stop().destroy();
        splash.pause().stop().destroy();
    }
}
