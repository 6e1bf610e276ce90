/*
 * Part of the back-end stand-in (see BackendServer): the user's smart door locks (list, add, edit
 * with the old gateway password checked, delete, unlock by password) and the manufacturer and model
 * lists they are picked from. The locks themselves are not rebuilt: an unlock succeeds when the
 * password is the one stored for the lock.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;

class SmartDoorRoutes {

    static void register(BackendServer s) {
        s.route("app/getSmartDoorFactoryList", r -> {
            if (s.user(r) == null) {
                return notLoggedIn();
            }
            return ok(s.table("smartDoorFactories"));
        });
        s.route("app/getSmartDoorTypeList", r -> {
            if (s.user(r) == null) {
                return notLoggedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("smartDoorTypes")) {
                JsonObject type = e.getAsJsonObject();
                if (type.get("factoryId").getAsString().equals(r.param("factoryId"))) {
                    JsonObject item = new JsonObject();
                    item.add("id", type.get("id"));
                    item.add("name", type.get("name"));
                    list.add(item);
                }
            }
            return ok(list);
        });
        s.route("app/getSmartDoorList", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("smartDoors")) {
                JsonObject door = e.getAsJsonObject();
                if (door.get("userId").getAsString().equals(user.get("id").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("id", door.get("id"));
                    item.add("name", door.get("name"));
                    item.add("cs_name", s.find("smartDoorFactories", "id", door.get("factoryId").getAsString()).get("name"));
                    item.add("model", s.find("smartDoorTypes", "id", door.get("typeId").getAsString()).get("name"));
                    item.add("wg", door.get("wg"));
                    item.add("code", door.get("code"));
                    list.add(item);
                }
            }
            return ok(list);
        });
        s.route("app/addSmartDoor", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject type = s.find("smartDoorTypes", "id", r.param("typeId"));
            if (s.find("smartDoorFactories", "id", r.param("factoryId")) == null
                    || type == null || !type.get("factoryId").getAsString().equals(r.param("factoryId"))) {
                return fail("1", "Unknown manufacturer or model");
            }
            if (r.param("name").isEmpty() || r.param("gateway").isEmpty() || r.param("encoding").isEmpty()
                    || r.param("pwd").isEmpty()) {
                return fail("1", "Missing lock details");
            }
            if (s.find("smartDoors", "wg", r.param("gateway")) != null) {
                return fail("1", "This gateway has already been added");
            }
            JsonObject door = new JsonObject();
            door.addProperty("id", String.valueOf(s.nextId("smartDoors")));
            door.add("userId", user.get("id"));
            door.addProperty("name", r.param("name"));
            door.addProperty("factoryId", r.param("factoryId"));
            door.addProperty("typeId", r.param("typeId"));
            door.addProperty("wg", r.param("gateway"));
            door.addProperty("code", r.param("encoding"));
            door.addProperty("pwd", r.param("pwd"));
            s.table("smartDoors").add(door);
            JsonObject reply = ok(door.get("id"));
            reply.addProperty("msg", "Smart lock added");
            return reply;
        });
        s.route("app/updateSmartDoor", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject door = doorOf(s, user, r.param("id"));
            if (door == null || !door.get("wg").getAsString().equals(r.param("gateway"))) {
                return fail("1", "No such lock");
            }
            if (!r.param("oldPwd").isEmpty() || !r.param("newPwd").isEmpty()) {
                if (!door.get("pwd").getAsString().equals(r.param("oldPwd"))) {
                    return fail("1", "The old password is wrong");
                }
                if (r.param("newPwd").isEmpty()) {
                    return fail("1", "Missing new password");
                }
                door.addProperty("pwd", r.param("newPwd"));
            }
            if (!r.param("name").isEmpty()) {
                door.addProperty("name", r.param("name"));
            }
            JsonObject reply = ok(null);
            reply.addProperty("msg", "Smart lock saved");
            return reply;
        });
        s.route("app/deleteSmartDoor", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject door = doorOf(s, user, r.param("id"));
            if (door == null) {
                return fail("1", "No such lock");
            }
            s.table("smartDoors").remove(door);
            return ok(null);
        });
        s.route("app/checkSmartDoorPwd", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject door = doorOf(s, user, r.param("id"));
            if (door == null) {
                return fail("1", "No such lock");
            }
            if (!door.get("pwd").getAsString().equals(r.param("pwd"))) {
                return fail("1", "Wrong password");
            }
            return ok(null);
        });
    }

    /** The user's lock with the id, or null. */
    private static JsonObject doorOf(BackendServer s, JsonObject user, String id) {
        JsonObject door = s.find("smartDoors", "id", id);
        return door != null && door.get("userId").getAsString().equals(user.get("id").getAsString()) ? door : null;
    }
}
