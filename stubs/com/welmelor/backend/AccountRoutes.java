/*
 * Part of the back-end stand-in (see BackendServer): accounts, SMS codes, sessions and the
 * community lookup.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;

/**
 * Registers the account routes on the server: phone checks, SMS codes, sign-up, password or code
 * login, password changes and the community lookup. sendSms keeps one four-digit code per phone in
 * the state's smsCodes object, replacing any earlier one, and takeCode removes it on the first
 * match, so each code passes once. Sign-up and every login store a fresh UUID token on the user
 * row, which BackendServer.user matches against the Authorization header, so a new login makes the
 * previous token fail. Passwords are kept as upper-case hex MD5, and user replies go through
 * publicUser, which drops that hash.
 */
class AccountRoutes {
    /** A new account's password until its owner sets one (the app sends it as the old password). */
    static final String FIRST_PASSWORD = "123456";
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.route("app/verifyAccount", r -> {
            boolean known = s.find("users", "account", r.param("account")) != null;
            // Type 0 is sign-up: a known phone is refused. Other types need a known phone.
            if ("0".equals(r.param("type"))) {
                return known ? fail("422", "This phone number is already registered") : ok(null);
            }
            return known ? ok(null) : fail("422", "This phone number is not registered");
        });
        s.route("app/sendSms", r -> {
            String account = r.param("account");
            if (account.length() != 11) {
                return fail("1", "Invalid phone number");
            }
            String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            smsCodes(s).addProperty(account, code);
            System.out.println("SMS to " + account + ": verification code " + code);
            return ok(new JsonObject());
        });
        s.route("app/regist", r -> {
            String account = r.param("account");
            if (s.find("users", "account", account) != null) {
                return fail("422", "This phone number is already registered");
            }
            if (!takeCode(s, account, r.param("code"))) {
                return fail("2", "Wrong verification code");
            }
            JsonObject community = s.find("communities", "id", r.param("comId"));
            if (community == null) {
                return fail("3", "Please choose your community");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", s.nextId("users"));
            user.addProperty("account", account);
            user.addProperty("nickName", account);
            user.addProperty("comId", community.get("id").getAsInt());
            user.addProperty("communityName", community.get("name").getAsString());
            user.addProperty("roomId", 0);
            user.addProperty("machineentry", community.get("machineentry").getAsInt());
            user.addProperty("setPwd", "0");
            user.addProperty("setUbPwd", "0");
            user.addProperty("isNewUser", "1");
            user.addProperty("pwd", md5(FIRST_PASSWORD));
            user.addProperty("token", UUID.randomUUID().toString());
            s.table("users").add(user);
            return ok(publicUser(user));
        });
        s.route("app/login", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) {
                return fail("422", "This phone number is not registered");
            }
            // Type 1: the app sends the password's upper-case MD5; type 2: an SMS code.
            boolean passed = "2".equals(r.param("type"))
                    ? takeCode(s, r.param("account"), r.param("code"))
                    : user.get("pwd").getAsString().equalsIgnoreCase(r.param("password"));
            if (!passed) {
                return fail("1", "2".equals(r.param("type")) ? "Wrong verification code" : "Wrong account or password");
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return ok(publicUser(user));
        });
        s.route("app/autoLogin", r -> {
            JsonObject user = s.user(r);
            return user == null ? notLoggedIn() : ok(publicUser(user));
        });
        s.route("app/forgetPwd", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) {
                return fail("422", "This phone number is not registered");
            }
            if (!takeCode(s, r.param("account"), r.param("code"))) {
                return fail("2", "Wrong verification code");
            }
            setPassword(user, r.param("password"));
            return ok("");
        });
        s.route("app/modifyPwd", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            if (!user.get("pwd").getAsString().equals(md5(r.param("oldPwd")))) {
                return fail("1", "The old password is wrong");
            }
            setPassword(user, r.param("newPwd"));
            return ok(null);
        });
        s.route("app/queryArea", r -> queryArea(s, r));
    }

    private static JsonObject smsCodes(BackendServer s) {
        if (!s.state.has("smsCodes")) {
            s.state.add("smsCodes", new JsonObject());
        }
        return s.state.getAsJsonObject("smsCodes");
    }

    /** The code sent last to the phone, if any (a code is used once). */
    static String smsCode(BackendServer s, String account) {
        JsonElement code = smsCodes(s).get(account);
        return code == null ? null : code.getAsString();
    }

    private static boolean takeCode(BackendServer s, String account, String code) {
        String sent = smsCode(s, account);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes(s).remove(account);
        return true;
    }

    private static void setPassword(JsonObject user, String password) {
        user.addProperty("pwd", md5(password));
        user.addProperty("setPwd", "1");
    }

    /** The user as the app sees it: without the password hash. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("pwd");
        return copy;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, digest) reads the hash as unsigned, and %032X pads it to 32 upper-case
            // hex digits, so a digest with a leading zero byte keeps its full length; login
            // compares against this case-insensitively.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The community the request points at: the nearest within "nearbyMetres" of the given
     * location; without a location, the first of the named city; without either, the configured
     * "defaultCommunityId" (if any). Also the province → city → community tree.
     */
    private static JsonObject queryArea(BackendServer s, BackendServer.Request r) {
        JsonObject found = null;
        if (!r.param("lat").isEmpty() && !r.param("lng").isEmpty()) {
            double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
            double best = s.state.get("nearbyMetres").getAsDouble();
            for (JsonElement e : s.table("communities")) {
                JsonObject c = e.getAsJsonObject();
                double d = distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
                // With <= a community exactly at the limit still matches, and each closer one
                // narrows best further.
                if (d <= best) {
                    best = d;
                    found = c;
                }
            }
        } else if (!r.param("cityName").isEmpty()) {
            found = s.find("communities", "city", r.param("cityName"));
        } else if (s.state.has("defaultCommunityId")) {
            found = s.find("communities", "id", s.state.get("defaultCommunityId").getAsString());
        }
        JsonObject data = new JsonObject();
        if (found != null) {
            JsonObject community = new JsonObject();
            community.add("cid", found.get("id"));
            community.add("name", found.get("name"));
            community.add("fullname", found.get("fullname"));
            data.add("community", community);
        }
        JsonArray provinces = new JsonArray();
        for (JsonElement e : s.table("communities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject province = child(provinces, "name", c.get("province").getAsString(), "cityList");
            JsonObject city = child(province.getAsJsonArray("cityList"), "cityName", c.get("city").getAsString(), "communitys");
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("name", c.get("name"));
            city.getAsJsonArray("communitys").add(item);
        }
        data.add("area", provinces);
        return ok(data);
    }

    private static JsonObject child(JsonArray list, String key, String name, String childList) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject node = new JsonObject();
        node.addProperty(key, name);
        node.add(childList, new JsonArray());
        list.add(node);
        return node;
    }
}
