/*
 * Part of the back-end stand-in (see BackendServer): the community doors (door list, unlock,
 * dynamic passwords) and the UHome door platform (token, house, doors, unlock, random password,
 * unlock records). The door controllers themselves are not rebuilt: an unlock is recorded against
 * the door it names and succeeds when that door is online.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;
import static com.welmelor.backend.BackendServer.uhomeFail;
import static com.welmelor.backend.BackendServer.uhomeOk;

/**
 * Registers door routes for the app's own server and for the UHome envelope, all reading the doors
 * table by community id. An unlock needs a door of the user's community that is marked online; it
 * then appends an unlockRecords row with the account, the door and community names and the local
 * time, while an offline door gets a success envelope whose data is false. UHome calls first get a
 * UUID from getAccessToken, stored on the account's uhomeHouses row in place of any earlier one,
 * and then send it as "Bearer <token>".
 */
class DoorRoutes {
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        /* ---------- the app's server ---------- */
        s.route("app/getEquipmentList", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonObject door : doorsOf(s, user.get("comId").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("equipmentNum", door.get("num"));
                item.add("equipmentName", door.get("name"));
                item.add("equipmentType", door.get("type"));
                item.add("talkName", door.get("talkName"));
                list.add(item);
            }
            return ok(list);
        });
        s.route("app/unlock", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject door = door(s, user, r.param("equipmentNum"));
            if (door == null) {
                return fail("1", "No such door in your community");
            }
            if (!door.get("online").getAsBoolean()) {
                JsonObject reply = ok("false");
                reply.addProperty("msg", "The door is offline");
                return reply;
            }
            record(s, user, door);
            return ok("true");
        });
        s.route("app/getDynamicPwd", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject door = door(s, user, r.param("equipmentNum"));
            if (door == null) {
                return fail("1", "No such door in your community");
            }
            return ok(newPassword(s, user, door));
        });

        /* ---------- UHome ---------- */
        s.route("uhome/getAccessToken", r -> {
            JsonObject house = s.find("uhomeHouses", "account", r.param("username"));
            if (house == null) {
                // Only a username that the platform does not hold is a credential error; a
                // platform account without a uHome house gets an error of its own.
                boolean known = s.find("users", "account", r.param("username")) != null;
                JsonObject reply = new JsonObject();
                reply.addProperty("error", known ? "invalid_request" : "invalid_grant");
                reply.addProperty("error_description", known ? "no_house_for_account" : "invalid_username_or_password");
                return reply;
            }
            String token = UUID.randomUUID().toString();
            house.addProperty("accessToken", token);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "Bearer");
            reply.addProperty("expires_in", 7200);
            return reply;
        });
        s.route("uhome/getHouseInfo", r -> {
            JsonObject house = uhomeHouse(s, r);
            if (house == null) {
                return uhomeFail(401, "Invalid token");
            }
            JsonObject data = new JsonObject();
            data.add("intercomUserId", house.get("intercomUserId"));
            data.add("intercomToken", house.get("intercomToken"));
            return uhomeOk(data);
        });
        s.route("uhome/getCurrentComDoors", r -> {
            if (uhomeHouse(s, r) == null) {
                return uhomeFail(401, "Invalid token");
            }
            JsonArray list = new JsonArray();
            for (JsonObject door : doorsOf(s, r.param("comId"))) {
                JsonObject item = new JsonObject();
                item.add("id", door.get("id"));
                item.add("name", door.get("name"));
                item.add("coId", door.get("comId"));
                item.add("num", door.get("num"));
                item.add("intercomUserId", door.get("talkName"));
                item.add("isOnline", door.get("online"));
                item.addProperty("useIntercom", "U9".equals(door.get("type").getAsString()));
                list.add(item);
            }
            return uhomeOk(list);
        });
        s.route("uhome/unlock", r -> {
            JsonObject house = uhomeHouse(s, r);
            if (house == null) {
                return uhomeFail(401, "Invalid token");
            }
            JsonObject user = s.find("users", "account", house.get("account").getAsString());
            JsonObject door = door(s, user, r.param("equipmentCode"));
            if (door == null) {
                return uhomeFail(404, "No such door in your community");
            }
            if (!door.get("online").getAsBoolean()) {
                JsonObject reply = uhomeOk(new JsonPrimitive(false));
                reply.addProperty("message", "The door is offline");
                return reply;
            }
            record(s, user, door);
            return uhomeOk(new JsonPrimitive(true));
        });
        s.route("uhome/getRandomPwd", r -> {
            JsonObject house = uhomeHouse(s, r);
            if (house == null) {
                return uhomeFail(401, "Invalid token");
            }
            JsonObject user = s.find("users", "account", house.get("account").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("passWord", newPassword(s, user, null));
            return uhomeOk(data);
        });
        s.route("uhome/getUnlockRecord", r -> {
            JsonObject house = uhomeHouse(s, r);
            if (house == null) {
                return uhomeFail(401, "Invalid token");
            }
            String account = house.get("account").getAsString();
            // month "yyyy-M" (or empty for all); newest first; page counts from 0
            String month = r.param("month");
            JsonArray all = new JsonArray();
            JsonArray records = s.table("unlockRecords");
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject rec = records.get(i).getAsJsonObject();
                String time = rec.get("logTime").getAsString();
                if (rec.get("account").getAsString().equals(account) && (month.isEmpty() || inMonth(time, month))) {
                    JsonObject item = new JsonObject();
                    item.add("coName", rec.get("coName"));
                    item.add("eqName", rec.get("eqName"));
                    item.add("logTime", rec.get("logTime"));
                    all.add(item);
                }
            }
            int page = Integer.parseInt(r.param("page")), size = Integer.parseInt(r.param("pageSize"));
            JsonArray pageItems = new JsonArray();
            // Every match is gathered first so total counts them all; a page is the slice from
            // page*size, so 25 rows with pageSize 10 give rows 10 to 19 on page 1, rows 20 to 24
            // on page 2 and nothing after.
            for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                pageItems.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("dataArray", pageItems);
            return uhomeOk(data);
        });
    }

    private static List<JsonObject> doorsOf(BackendServer s, String comId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("doors")) {
            if (e.getAsJsonObject().get("comId").getAsString().equals(comId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The door of the user's community with that number, or null. */
    private static JsonObject door(BackendServer s, JsonObject user, String num) {
        for (JsonObject door : doorsOf(s, user.get("comId").getAsString())) {
            if (door.get("num").getAsString().equals(num)) {
                return door;
            }
        }
        return null;
    }

    /** The UHome house whose access token the request carries ("Bearer <token>"), or null. */
    private static JsonObject uhomeHouse(BackendServer s, BackendServer.Request r) {
        String header = r.header("Authorization");
        if (!header.startsWith("Bearer ") || header.length() == 7) {
            return null;
        }
        return s.find("uhomeHouses", "accessToken", header.substring(7));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean inMonth(String time, String month) {
        String[] ym = month.split("-");
        // Only the first four characters and the two after the separator of logTime are compared
        // as numbers, so a month parameter ending in -3 matches log times whose month field is 03.
        return Integer.parseInt(time.substring(0, 4)) == Integer.parseInt(ym[0])
                && Integer.parseInt(time.substring(5, 7)) == Integer.parseInt(ym[1]);
    }

    private static void record(BackendServer s, JsonObject user, JsonObject door) {
        JsonObject community = s.find("communities", "id", door.get("comId").getAsString());
        JsonObject rec = new JsonObject();
        rec.addProperty("id", s.nextId("unlockRecords"));
        rec.add("account", user.get("account"));
        rec.add("equipmentNum", door.get("num"));
        rec.add("eqName", door.get("name"));
        rec.add("coName", community.get("name"));
        rec.addProperty("logTime", now());
        s.table("unlockRecords").add(rec);
    }

    /** A new six-digit password for the user (for one door, or for every door of the community). */
    private static String newPassword(BackendServer s, JsonObject user, JsonObject door) {
        String pwd = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.add("account", user.get("account"));
        row.add("comId", user.get("comId"));
        if (door != null) {
            row.add("equipmentNum", door.get("num"));
        }
        row.addProperty("pwd", pwd);
        row.addProperty("created", now());
        s.table("dynamicPwds").add(row);
        return pwd;
    }
}
