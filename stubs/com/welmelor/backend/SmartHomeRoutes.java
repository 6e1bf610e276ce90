/*
 * Stand-in for the smart-home cloud (part of the back-end stand-in, see BackendServer): the REST
 * calls /api/app/smarthome/* and /api/app/ctrl/* that the smart-home pages make through RestClient
 * (hosts, rooms and devices, scenes, alarm records, infrared keys, device and metered-socket
 * control and energy), and the IoT control calls .../CtrlMachine/SetZTE*, SetMideaCentralAir that
 * need MQTTAuthorInterceptor's Basic header. Replies are computed from the account's hosts (table
 * uhomeHosts, the one list that the app's server also serves) and the seed tables smartRooms,
 * smartDevices, smartScenes and smartWarnings in stubs/backend/data.json, and change them. The
 * REST envelope is {"resultCode","msg","token","idnName","data"}; the IoT one {"code","msg","data"}.
 * Routes are named by the last two path segments.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class SmartHomeRoutes {
    private static final long HOUR = 3600_000L;

    private SmartHomeRoutes() {
    }

    static void register(BackendServer s) {
        s.route("smarthome/getHostDeviceList", r -> {
            JsonObject user = s.find("users", "account", r.param("account"));
            if (user == null) return BackendServer.notLoggedIn();
            return reply(user, hosts(s, user));
        });
        s.route("smarthome/queryWarnMessage", r -> withHost(s, r, "devId", (user, host) -> {
            JsonArray list = new JsonArray();
            for (JsonElement w : s.table("smartWarnings")) {
                if (str(host, "device_num").equals(str(w, "host"))) list.add(w);
            }
            return reply(user, list);
        }));
        s.route("ctrl/GetDeviceList", r -> withHost(s, r, "devId", (user, host) -> {
            JsonObject data = new JsonObject();
            data.add("rooms", rows(s, "smartRooms", host));
            JsonArray devices = new JsonArray();
            for (JsonElement d : rows(s, "smartDevices", host)) {
                JsonObject device = d.getAsJsonObject().deepCopy();
                int type = device.get("type").getAsInt();
                device.addProperty("control_url", type == 47 || type == 48 ? "/api/app/ctrl/setHubSwitch" : "/api/app/ctrl/SetDevice");
                device.remove("learnedKeys");
                device.remove("days");
                device.remove("powerLog");
                devices.add(device);
            }
            data.add("devices", devices);
            return reply(user, data);
        }));
        s.route("ctrl/GetSceneList", r -> withHost(s, r, "devId", (user, host) -> {
            JsonArray scenes = new JsonArray();
            for (JsonElement e : rows(s, "smartScenes", host)) {
                JsonObject scene = new JsonObject();
                scene.add("id", e.getAsJsonObject().get("id"));
                scene.add("name", e.getAsJsonObject().get("name"));
                scene.add("active", e.getAsJsonObject().get("active"));
                scenes.add(scene);
            }
            return reply(user, scenes);
        }));
        s.route("ctrl/StartScene", r -> withHost(s, r, "devId", (user, host) -> {
            JsonObject scene = row(s, "smartScenes", host, r.param("sceneId"));
            if (scene == null) return BackendServer.fail("1", "情景不存在");
            for (JsonElement e : rows(s, "smartScenes", host)) e.getAsJsonObject().addProperty("active", false);
            scene.addProperty("active", true);
            for (String id : scene.getAsJsonObject("actions").keySet()) {
                JsonObject device = row(s, "smartDevices", host, id);
                if (device != null) device.add("switchState", scene.getAsJsonObject("actions").get(id));
            }
            return reply(user, new JsonPrimitive(""));
        }));
        s.route("ctrl/SetDevice", r -> withHost(s, r, "devId", (user, host) -> {
            JsonObject device = row(s, "smartDevices", host, r.param("opid"));
            if (device == null) return BackendServer.fail("1", "设备不存在");
            int type = device.get("type").getAsInt(), status = Integer.parseInt(r.param("status"));
            if ((type >= 1 && type <= 5) || (type >= 40 && type <= 45)) {
                if (!learned(device).contains(new JsonPrimitive(status))) return BackendServer.fail("2", "按键未学习");
                device.addProperty("lastKey", status);
            } else {
                device.addProperty("switchState", status);
            }
            return reply(user, new JsonPrimitive(""));
        }));
        for (String[] keys : new String[][]{{"GetInfAirKey", "1", "35"}, {"GetInfTvKeys", "36", "61"},
                {"GetInfTopBoxKeys", "62", "90"}, {"GetInfDvdKeys", "91", "113"}, {"GetInfCustomKeys", "0", "-1"}}) {
            s.route("ctrl/" + keys[0], r -> withHost(s, r, "devId", (user, host) -> {
                JsonObject device = row(s, "smartDevices", host, r.param("opid"));
                if (device == null) return BackendServer.fail("1", "设备不存在");
                JsonArray learned = learned(device), list = new JsonArray();
                int from = Integer.parseInt(keys[1]), to = Integer.parseInt(keys[2]);
                for (int k = from; k <= to; k++) list.add(key(k, learned.contains(new JsonPrimitive(k))));
                if (from > to) {    // a custom remote has only its learned keys
                    for (JsonElement k : learned) list.add(key(k.getAsInt(), true));
                }
                return reply(user, list);
            }));
        }
        s.route("ctrl/setHubSwitch", r -> withSocket(s, r, (user, socket) -> {
            int on = Integer.parseInt(r.param("outletSwitch"));
            socket.addProperty("switchState", on);
            JsonObject log = new JsonObject();
            log.addProperty("time", System.currentTimeMillis());
            log.addProperty("watts", on > 0 ? socket.get("ratedWatts").getAsFloat() : 0f);
            socket.getAsJsonArray("powerLog").add(log);
            return reply(user, new JsonPrimitive(""));
        }));
        s.route("ctrl/getHubPower", r -> withSocket(s, r, (user, socket) -> {
            JsonObject power = new JsonObject();
            power.addProperty("recordTime", System.currentTimeMillis());
            power.addProperty("recordValue", socket.get("switchState").getAsInt() > 0 ? socket.get("ratedWatts").getAsFloat() : 0f);
            return reply(user, power);
        }));
        s.route("ctrl/getEleRecord", r -> withSocket(s, r, (user, socket) -> {
            // day: today's energy; month: this month's so far. days[] ends with today.
            JsonArray days = socket.getAsJsonArray("days");
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int count = "day".equals(r.param("timeType")) ? 1 : Math.min(today, days.size());
            float total = 0;
            for (int i = days.size() - count; i < days.size(); i++) total += days.get(i).getAsFloat();
            JsonObject use = new JsonObject();
            use.addProperty("totalValue", Math.round(total * 100) / 100f);
            return reply(user, use);
        }));
        s.route("ctrl/getEveryEleRecord", r -> withSocket(s, r, (user, socket) -> {
            // day: one entry per day of this month; month: one per month of this year.
            boolean byDay = "day".equals(r.param("timeType"));
            JsonArray days = socket.getAsJsonArray("days"), list = new JsonArray();
            Calendar now = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(byDay ? "yyyy-MM-dd" : "yyyy-MM", Locale.CHINA);
            String lastLabel = null;
            JsonObject entry = null;
            for (int i = 0; i < days.size(); i++) {
                Calendar day = (Calendar) now.clone();
                day.add(Calendar.DAY_OF_MONTH, i - (days.size() - 1));
                boolean inRange = byDay ? day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        : day.get(Calendar.YEAR) == now.get(Calendar.YEAR);
                if (!inRange) continue;
                String label = format.format(day.getTime());
                if (!label.equals(lastLabel)) {
                    entry = new JsonObject();
                    entry.addProperty("dayTime", label);
                    entry.addProperty("totalValue", 0f);
                    list.add(entry);
                    lastLabel = label;
                }
                float sum = entry.get("totalValue").getAsFloat() + days.get(i).getAsFloat();
                entry.addProperty("totalValue", Math.round(sum * 100) / 100f);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return reply(user, data);
        }));
        s.route("ctrl/getPowerRecords", r -> withSocket(s, r, (user, socket) -> {
            long span = "week".equals(r.param("timeType")) ? 7 * 24 * HOUR : "month".equals(r.param("timeType")) ? 30 * 24 * HOUR : 24 * HOUR;
            long now = System.currentTimeMillis();
            JsonArray list = new JsonArray();
            for (JsonElement e : socket.getAsJsonArray("powerLog")) {
                JsonObject log = e.getAsJsonObject();
                long time = log.has("time") ? log.get("time").getAsLong() : now - log.get("hoursAgo").getAsLong() * HOUR;
                if (now - time <= span) {
                    JsonObject power = new JsonObject();
                    power.addProperty("recordTime", time);
                    power.add("recordValue", log.get("watts"));
                    list.add(power);
                }
            }
            return reply(user, list);
        }));
        iot(s, "SetZTEAir", (device, r) -> {
            int value = Integer.parseInt(r.param("zteAir"));   // 0 off, cold temperature, or 100 + hot temperature
            device.addProperty("coreParamvalue", value > 100 ? value - 100 : value);
            device.addProperty("switchState", value == 0 ? 0 : 1);
        });
        iot(s, "SetZTEGroundHeating", (device, r) -> {
            int temp = Integer.parseInt(r.param("zteGroundHeating"));
            device.addProperty("coreParamvalue", temp);
            device.addProperty("switchState", temp == 0 ? 0 : 1);
        });
        iot(s, "SetZTEFanCoil", (device, r) -> {
            int value = Integer.parseInt(r.param("zteFanCoil"));   // 0 off, 2-5 a mode, else a temperature
            if (value >= 2 && value <= 5) {
                device.addProperty("mode", value);
            } else {
                device.addProperty("coreParamvalue", value);
                device.addProperty("switchState", value == 0 ? 0 : 1);
            }
        });
        iot(s, "SetMideaCentralAir", (device, r) -> {
            int temp = Integer.parseInt(r.param("temperature")), mode = Integer.parseInt(r.param("mode")),
                    speed = Integer.parseInt(r.param("speed"));
            boolean on = !"0".equals(r.param("cmSwitch"));
            // the packed state the app reads: byte 0 temperature, byte 1 mode (high 4 bits) and speed
            device.addProperty("switchState", on ? (temp & 0xFF) | ((mode << 4 | speed) & 0xFF) << 8 : 0);
        });
    }

    interface HostRoute {
        JsonObject handle(JsonObject user, JsonObject host);
    }

    interface DeviceRoute {
        JsonObject handle(JsonObject user, JsonObject device);
    }

    interface IotAction {
        void apply(JsonObject device, BackendServer.Request r);
    }

    /** The REST envelope, with the user's token and name. */
    private static JsonObject reply(JsonObject user, JsonElement data) {
        JsonObject reply = BackendServer.ok(data);
        reply.add("token", user.get("token"));
        reply.add("idnName", user.get("nickName"));
        return reply;
    }

    private static String str(JsonElement row, String field) {
        JsonElement v = row.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The account's hosts, the same list as app/getHostDeviceList's. */
    private static JsonArray hosts(BackendServer s, JsonObject user) {
        JsonArray hosts = new JsonArray();
        for (JsonElement h : s.table("uhomeHosts")) {
            if (UHomeRoutes.owner(h.getAsJsonObject(), user)) hosts.add(h);
        }
        return hosts;
    }

    /** Runs the route for the account's host named by the parameter. */
    private static JsonObject withHost(BackendServer s, BackendServer.Request r, String hostParam, HostRoute route) {
        JsonObject user = s.find("users", "account", r.param("account"));
        if (user == null) return BackendServer.notLoggedIn();
        for (JsonElement h : hosts(s, user)) {
            if (r.param(hostParam).equals(str(h, "device_num"))) {
                return route.handle(user, h.getAsJsonObject());
            }
        }
        return BackendServer.fail("1", "主机不存在");
    }

    /** Runs the route for the metered socket (params num, id, subType). */
    private static JsonObject withSocket(BackendServer s, BackendServer.Request r, DeviceRoute route) {
        return withHost(s, r, "num", (user, host) -> {
            JsonObject socket = row(s, "smartDevices", host, r.param("id"));
            if (socket == null || !socket.has("days")) return BackendServer.fail("1", "计量插座不存在");
            return route.handle(user, socket);
        });
    }

    private static JsonArray rows(BackendServer s, String table, JsonObject host) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (str(host, "device_num").equals(str(e, "host"))) rows.add(e);
        }
        return rows;
    }

    private static JsonObject row(BackendServer s, String table, JsonObject host, String id) {
        for (JsonElement e : rows(s, table, host)) {
            if (id.equals(str(e, "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray learned(JsonObject device) {
        return device.has("learnedKeys") ? device.getAsJsonArray("learnedKeys") : new JsonArray();
    }

    private static JsonObject key(int key, boolean learned) {
        JsonObject k = new JsonObject();
        k.addProperty("key", key);
        k.addProperty("learned", learned);
        return k;
    }

    /** An IoT control call: Basic authorization, host by the query parameter num, device by id. */
    private static void iot(BackendServer s, String name, IotAction action) {
        s.route("CtrlMachine/" + name, r -> {
            if (!r.header("Authorization").startsWith("Basic ")) return iotReply(401, "unauthorized", null);
            for (JsonElement h : s.table("uhomeHosts")) {
                if (r.param("num").equals(str(h, "device_num"))) {
                    JsonObject device = row(s, "smartDevices", h.getAsJsonObject(), r.param("id"));
                    if (device == null) return iotReply(404, "设备不存在", null);
                    action.apply(device, r);
                    return iotReply(0, "success", new JsonPrimitive(true));
                }
            }
            return iotReply(404, "主机不存在", null);
        });
    }

    private static JsonObject iotReply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }
}
