package com.welmelor.testing;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: a logged-in session of a seeded user, as the login screen leaves it (the user with
 * its session token in SessionCache), and a page shown on its own (closed by Screens.closeAll).
 */
public final class TestSession {
    private TestSession() {
    }

    /** Shows the fragment in a plain activity, as MainActivity's pager does. */
    public static <F extends Fragment> F host(F fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        Screens.keep(controller);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    public static JsonObject login(BackendServer server, String account) {
        JsonObject user = server.find("users", "account", account);
        user.addProperty("token", "token-" + account);
        JsonObject copy = user.deepCopy();
        copy.remove("pwd");
        SessionCache.get().setUser(JsonConvert.fromJson(copy.toString(), User.class));
        return user;
    }
}
