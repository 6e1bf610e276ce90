/*
 * Stand-in for the smart-home cloud's camera calls (part of the back-end stand-in, see
 * BackendServer): /api/app/smarthome/getCameraGunList, addCameraGun, updateCameraGun and
 * delCameraGun that the camera list makes through RestClient. Each user's cameras are the rows of
 * the seed table smartCameras (stubs/backend/data.json) with the user's account; the calls change
 * them. The app sends a camera's UID (add, update) and id (delete) under an empty parameter name,
 * as its calls are written, and the routes read them there. Replies use the smart-home REST
 * envelope {"resultCode","msg","token","idnName","data"}.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

final class CameraRoutes {

    private CameraRoutes() {
    }

    static void register(BackendServer s) {
        s.route("smarthome/getCameraGunList", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) return BackendServer.notLoggedIn();
            JsonArray list = new JsonArray();
            for (JsonElement c : s.table("smartCameras")) {
                if (r.param("account").equals(c.getAsJsonObject().get("account").getAsString())) list.add(c);
            }
            return reply(user, list);
        });
        s.route("smarthome/addCameraGun", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) return BackendServer.notLoggedIn();
            if (camera(s, r.param("account"), "cid", r.param("")) != null) {
                return BackendServer.fail("1", "摄像枪已添加");
            }
            JsonObject camera = new JsonObject();
            camera.addProperty("id", String.valueOf(s.nextId("smartCameras")));
            camera.addProperty("account", r.param("account"));
            camera.addProperty("cid", r.param(""));
            fill(camera, r);
            s.table("smartCameras").add(camera);
            return reply(user, camera.get("id"));
        });
        s.route("smarthome/updateCameraGun", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) return BackendServer.notLoggedIn();
            JsonObject camera = camera(s, r.param("account"), "cid", r.param(""));
            if (camera == null) return BackendServer.fail("1", "摄像枪不存在");
            fill(camera, r);
            return reply(user, camera.get("id"));
        });
        s.route("smarthome/delCameraGun", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) return BackendServer.notLoggedIn();
            JsonObject camera = camera(s, r.param("account"), "id", r.param(""));
            if (camera == null) return BackendServer.fail("1", "摄像枪不存在");
            for (Iterator<JsonElement> it = s.table("smartCameras").iterator(); it.hasNext(); ) {
                if (it.next() == camera) it.remove();
            }
            return reply(user, camera.get("id"));
        });
    }

    private static void fill(JsonObject camera, BackendServer.Request r) {
        camera.addProperty("name", r.param("name"));
        camera.addProperty("userName", r.param("userName"));
        camera.addProperty("passWord", r.param("passWord"));
    }

    /** The account's camera whose field has the value, or null. */
    private static JsonObject camera(BackendServer s, String account, String field, String value) {
        for (JsonElement e : s.table("smartCameras")) {
            JsonObject c = e.getAsJsonObject();
            if (account.equals(c.get("account").getAsString()) && value.equals(c.get(field).getAsString())) return c;
        }
        return null;
    }

    private static JsonObject reply(JsonObject user, JsonElement data) {
        JsonObject reply = BackendServer.ok(data);
        reply.add("token", user.get("token"));
        reply.add("idnName", user.get("nickName"));
        return reply;
    }
}
