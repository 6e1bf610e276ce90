package com.welmelor.testing;

import android.app.Activity;
import android.content.Intent;

import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.util.LoadingUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: screens started for a test and closed after it, so that none stays registered on
 * the app's event bus into the next test, and no loading dialog of theirs is closed in the next one.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return open(screen, null);
    }

    /** The screen created, started and resumed with the intent (none when null). */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return keep((intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent)).setup());
    }

    /** A screen built elsewhere, closed with the others. */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        OPEN.add(c);
        return c;
    }

    /** Destroys every screen opened since the last call. */
    public static void closeAll() {
        AVLoadingUtil.stopLoading();
        LoadingUtil.stopLoadingDialog();
        for (ActivityController<?> c : OPEN) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }
}
