package com.welmelor.testing;

import com.google.gson.JsonObject;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;

/**
 * Test support: a logged-in session of a seeded user, as the login screen leaves it (the user with
 * its session token in SessionCache).
 */
public final class TestSession {
    private TestSession() {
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
