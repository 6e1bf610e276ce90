/*
 * Part of the back-end stand-in (see BackendServer): the uHome smart-home cloud. A user binds
 * gateways (hosts) known to the cloud by number and code; each gateway keeps its rooms, devices,
 * scenes, alarm records, IR remotes' learned keys and its door locks' keys, temporary passwords
 * and open records (table "uhomeGateways"). Devices are switched at their control_url, which
 * names the route setControlDevice; the reply to each call is computed from that state.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;

class UHomeRoutes {
    /** Form of a temporary password's start time, as the app shows and sends it back. */
    static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    private static final String RECORD_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Key codes of the IR remotes: TV 36..61, set-top box 62..90. */
    private static final int[] TV_KEYS = {36, 61};
    private static final int[] TOPBOX_KEYS = {62, 90};

    static void register(BackendServer s) {
        s.route("app/getHostDeviceList", r -> {
            JsonObject user = s.user(r);
            JsonArray hosts = new JsonArray();
            // a request without a token is a guest's, who has no hosts
            if (user == null) return r.header("Authorization").isEmpty() ? ok(hosts) : notLoggedIn();
            for (JsonElement e : s.table("uhomeHosts")) {
                if (owner(e.getAsJsonObject(), user)) hosts.add(equipment(e.getAsJsonObject()));
            }
            return ok(hosts);
        });
        s.route("app/addHostDevice", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            String num = r.param("num");
            if (r.param("name").isEmpty() || num.isEmpty() || r.param("code").isEmpty()) {
                return fail("1", "Name, number and code are required");
            }
            JsonObject gateway = s.find("uhomeGateways", "num", num);
            if (gateway == null || !gateway.get("code").getAsString().equals(r.param("code"))) {
                return fail("2", "Wrong device number or code");
            }
            if (host(s, user, "device_num", num) != null) {
                return fail("3", "This gateway is already added");
            }
            JsonObject host = new JsonObject();
            host.addProperty("id", s.nextId("uhomeHosts"));
            host.addProperty("userId", user.get("id").getAsInt());
            host.addProperty("device_num", num);
            host.addProperty("device_code", r.param("code"));
            write(host, r);
            s.table("uhomeHosts").add(host);
            return ok("");
        });
        s.route("app/updateHostDevice", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject host = host(s, user, "id", r.param("id"));
            if (host == null) return fail("4", "No such gateway");
            if (r.param("name").isEmpty()) return fail("1", "Name is required");
            write(host, r);
            return ok("");
        });
        s.route("app/deleteHostDevice", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject host = host(s, user, "id", r.param("id"));
            if (host == null) return fail("4", "No such gateway");
            s.table("uhomeHosts").remove(host);
            return ok("");
        });
        s.route("app/getControlDeviceList", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject gateway = gateway(s, user, r.param("deviceNum"));
            if (gateway == null) return fail("4", "No such gateway");
            JsonObject data = new JsonObject();
            data.add("rooms", gateway.getAsJsonArray("rooms"));
            JsonArray devices = new JsonArray();
            String controlUrl = "http://" + r.header("Host") + "/uhome/device/app/setControlDevice";
            for (JsonElement e : gateway.getAsJsonArray("devices")) {
                JsonObject device = e.getAsJsonObject().deepCopy();
                device.remove("learned");
                device.addProperty("control_url", controlUrl);
                devices.add(device);
            }
            data.add("devices", devices);
            return ok(data);
        });
        // Called by the app at the common path (deviceNum, deviceId) and at a device's control_url
        // (devId, opid; the user named by account when no session token comes with it).
        s.route("app/setControlDevice", r -> {
            JsonObject user = s.user(r);
            if (user == null && !r.param("account").isEmpty()) user = s.find("users", "account", r.param("account"));
            if (user == null) return notLoggedIn();
            JsonObject gateway = gateway(s, user, or(r.param("deviceNum"), r.param("devId")));
            if (gateway == null) return fail("4", "No such gateway");
            JsonObject device = find(gateway.getAsJsonArray("devices"), "id", or(r.param("deviceId"), r.param("opid")));
            if (device == null) return fail("5", "No such device");
            int status;
            try {
                status = Integer.parseInt(r.param("status"));
            } catch (NumberFormatException e) {
                return fail("6", "Bad status");
            }
            // The smart-home client (RestClient) reads the cloud's envelope, which also names the
            // session: token and idnName.
            JsonObject reply = control(gateway, device, status);
            reply.add("token", user.get("token"));
            reply.add("idnName", user.get("nickName"));
            return reply;
        });
        s.route("app/getControlDeviceSceneList", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject gateway = gateway(s, user, r.param("deviceNum"));
            if (gateway == null) return fail("4", "No such gateway");
            JsonArray scenes = new JsonArray();
            for (JsonElement e : gateway.getAsJsonArray("scenes")) {
                JsonObject scene = e.getAsJsonObject().deepCopy();
                scene.remove("actions");
                scenes.add(scene);
            }
            return ok(scenes);
        });
        s.route("app/startControlDeviceScene", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject gateway = gateway(s, user, r.param("deviceNum"));
            if (gateway == null) return fail("4", "No such gateway");
            JsonObject scene = find(gateway.getAsJsonArray("scenes"), "id", r.param("sceneId"));
            if (scene == null) return fail("7", "No such scene");
            for (JsonElement e : scene.getAsJsonArray("actions")) {
                JsonObject action = e.getAsJsonObject();
                JsonObject device = find(gateway.getAsJsonArray("devices"), "id", action.get("deviceId").getAsString());
                if (device != null && device.get("switchState").getAsInt() != -2) {
                    set(device, action.get("status").getAsInt());
                }
            }
            for (JsonElement e : gateway.getAsJsonArray("scenes")) {
                e.getAsJsonObject().addProperty("active", e == scene);
            }
            return ok("");
        });
        s.route("app/getInfraredTVKey", r -> keys(s, r, 41, TV_KEYS));
        s.route("app/getInfraredTopboxKey", r -> keys(s, r, 43, TOPBOX_KEYS));
        s.route("app/getWarnMsgList", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject gateway = gateway(s, user, r.param("devId"));
            if (gateway == null) return fail("4", "No such gateway");
            return ok(gateway.getAsJsonArray("warnings"));
        });
        s.route("app/getSmartDoorKeyList", r -> {
            if (s.user(r) == null) return notLoggedIn();
            JsonObject lock = lock(s, r);
            return lock == null ? fail("8", "No such lock") : ok(lock.getAsJsonArray("keys"));
        });
        s.route("app/setSmartDoorKey", r -> {
            if (s.user(r) == null) return notLoggedIn();
            JsonObject lock = lock(s, r);
            if (lock == null) return fail("8", "No such lock");
            JsonObject key = find(lock.getAsJsonArray("keys"), "pwdId", r.param("pwdId"));
            if (key == null) return fail("9", "No such key");
            // Op 1 renames a key; the lock adds and removes keys on its own keypad.
            if (!"1".equals(r.param("op"))) return fail("10", "Unsupported operation");
            if (r.param("label").isEmpty()) return fail("1", "Label is required");
            key.addProperty("label", r.param("label"));
            return ok("");
        });
        s.route("app/getSmartDoorTempKeyList", r -> {
            if (s.user(r) == null) return notLoggedIn();
            JsonObject lock = lock(s, r);
            if (lock == null) return fail("8", "No such lock");
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : lock.getAsJsonArray("tempKeys")) {
                JsonObject pwd = e.getAsJsonObject().deepCopy();
                pwd.addProperty("state", state(pwd, now));
                list.add(pwd);
            }
            return ok(list);
        });
        s.route("app/setSmartDoorTempKey", r -> {
            if (s.user(r) == null) return notLoggedIn();
            JsonObject lock = lock(s, r);
            if (lock == null) return fail("8", "No such lock");
            return setTempKey(lock, r);
        });
        s.route("app/getOpenDoorMsgList", r -> {
            if (s.user(r) == null) return notLoggedIn();
            JsonObject lock = lock(s, r);
            return lock == null ? fail("8", "No such lock") : ok(lock.getAsJsonArray("records"));
        });
        // The weather service's own reply (no envelope): {"now":{"fl","tmp"}}, {} for an unknown city.
        s.route("app/getWeather", r -> {
            JsonObject reply = new JsonObject();
            JsonObject city = s.find("weather", "city", r.param("cityName"));
            if (city != null) {
                JsonObject now = new JsonObject();
                now.add("fl", city.get("fl"));
                now.add("tmp", city.get("tmp"));
                reply.add("now", now);
            }
            return reply;
        });
    }

    /* ---------- hosts ---------- */

    static boolean owner(JsonObject host, JsonObject user) {
        return host.get("userId").getAsInt() == user.get("id").getAsInt();
    }

    /** The user's host whose field equals the value, or null. */
    private static JsonObject host(BackendServer s, JsonObject user, String field, String value) {
        for (JsonElement e : s.table("uhomeHosts")) {
            JsonObject host = e.getAsJsonObject();
            if (owner(host, user) && host.get(field).getAsString().equals(value)) return host;
        }
        return null;
    }

    /** The gateway behind one of the user's hosts, or null. */
    private static JsonObject gateway(BackendServer s, JsonObject user, String num) {
        return host(s, user, "device_num", num) == null ? null : s.find("uhomeGateways", "num", num);
    }

    /** A host's editable fields from the add/update form; an empty code keeps the stored one. */
    private static void write(JsonObject host, BackendServer.Request r) {
        host.addProperty("device_name", r.param("name"));
        if (!r.param("code").isEmpty()) host.addProperty("device_code", r.param("code"));
        host.addProperty("device_pwd", r.param("pwd"));
        host.addProperty("tx_port1", r.param("port"));
        host.addProperty("domain", r.param("ip"));
        host.addProperty("dtid", r.param("type"));
        host.addProperty("pid", r.param("channelNo"));
    }

    private static JsonObject equipment(JsonObject host) {
        JsonObject e = host.deepCopy();
        e.remove("userId");
        e.addProperty("id", host.get("id").getAsString());
        return e;
    }

    /* ---------- devices ---------- */

    private static JsonObject control(JsonObject gateway, JsonObject device, int status) {
        if (device.get("switchState").getAsInt() == -2) return fail("11", "The device is offline");
        int type = device.get("type").getAsInt();
        switch (type) {
            case 18: // door lock: status 0 opens it once
                if (status != 0) return fail("6", "Bad status");
                JsonObject lock = gateway.getAsJsonObject("locks").getAsJsonObject(device.get("id").getAsString());
                record(lock, "One-key open");
                return ok("");
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45: // IR remotes (air, TV, DVD, set-top box, custom 1 and 2): status is a key code, sent only when learned
                for (JsonElement k : device.getAsJsonArray("learned")) {
                    if (k.getAsInt() == status) return ok("");
                }
                return fail("12", "This key has not been learned");
            case 8:
            case 23: // air conditioners: 0 off, 1 on, else the mode and temperature (16 to 30 cooling, 31 to 45 heating)
                if (status < 0 || status > 45) return fail("6", "Bad status");
                device.addProperty("switchState", status);
                return ok("");
            case 7:
            case 10:
                if (status < 0 || status > 100) return fail("6", "Bad status");
                break;
            case 25:
                if (status < 0 || status > 3) return fail("6", "Bad status");
                break;
            case 31:
                if (status < 0 || status > 9) return fail("6", "Bad status");
                break;
            default:
                if (status != 0 && status != 1) return fail("6", "Bad status");
        }
        set(device, status);
        return ok("");
    }

    /** Switch state follows the status (0 off); level devices also keep it as their value. */
    private static void set(JsonObject device, int status) {
        device.addProperty("switchState", status == 0 ? 0 : 1);
        int type = device.get("type").getAsInt();
        if (type == 7 || type == 10 || type == 25 || type == 31) device.addProperty("coreParamvalue", status);
    }

    private static JsonObject keys(BackendServer s, BackendServer.Request r, int type, int[] range) {
        JsonObject user = s.user(r);
        if (user == null) return notLoggedIn();
        JsonObject gateway = gateway(s, user, r.param("deviceNum"));
        if (gateway == null) return fail("4", "No such gateway");
        JsonObject device = find(gateway.getAsJsonArray("devices"), "id", r.param("deviceId"));
        if (device == null || device.get("type").getAsInt() != type) return fail("5", "No such device");
        JsonArray list = new JsonArray();
        for (int key = range[0]; key <= range[1]; key++) {
            boolean learned = false;
            for (JsonElement k : device.getAsJsonArray("learned")) {
                learned |= k.getAsInt() == key;
            }
            JsonObject item = new JsonObject();
            item.addProperty("key", key);
            item.addProperty("learned", learned);
            list.add(item);
        }
        return ok(list);
    }

    /* ---------- door locks ---------- */

    /** The lock opId on gateway devId of the session's user, or null. */
    private static JsonObject lock(BackendServer s, BackendServer.Request r) {
        JsonObject gateway = gateway(s, s.user(r), r.param("devId"));
        if (gateway == null || !gateway.getAsJsonObject("locks").has(r.param("opId"))) return null;
        return gateway.getAsJsonObject("locks").getAsJsonObject(r.param("opId"));
    }

    /** Adds an open record, newest first. */
    private static void record(JsonObject lock, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("openTime", new SimpleDateFormat(RECORD_FORMAT).format(new Date()));
        record.addProperty("content", content);
        JsonArray records = new JsonArray();
        records.add(record);
        records.addAll(lock.getAsJsonArray("records"));
        lock.add("records", records);
    }

    /** 1 not yet in force, 2 in force, 3 expired or used up. */
    static int state(JsonObject pwd, long now) {
        long start;
        try {
            start = new SimpleDateFormat(DATE_FORMAT).parse(pwd.get("effectTime").getAsString()).getTime();
        } catch (ParseException e) {
            return 4;
        }
        long end = start + (long) (pwd.get("effectiveTime").getAsDouble() * 60000);
        if (now < start) return 1;
        return now < end && pwd.get("effectiveNum").getAsInt() > 0 ? 2 : 3;
    }

    /**
     * Op 0 adds, 1 modifies, 2 deletes. The start comes as seconds from now (a fresh pick), as a
     * date in DATE_FORMAT, or empty for now; the duration in hours; the count of uses.
     */
    private static JsonObject setTempKey(JsonObject lock, BackendServer.Request r) {
        JsonArray list = lock.getAsJsonArray("tempKeys");
        String op = r.param("op");
        JsonObject pwd = null;
        if (!"0".equals(op)) {
            pwd = find(list, "pwdID", r.param("pwdId"));
            if (pwd == null) return fail("9", "No such password");
            if ("2".equals(op)) {
                list.remove(pwd);
                return ok("");
            }
            if (!"1".equals(op)) return fail("10", "Unsupported operation");
        }
        String value = r.param("pwd");
        if (!value.matches("\\d{6}")) return fail("13", "The password must be 6 digits");
        long now = System.currentTimeMillis();
        long start;
        String date = r.param("effectiveDate");
        try {
            if (date.isEmpty() || "null".equals(date)) {
                start = now;
            } else if (date.matches("-?\\d+")) {
                start = now + Long.parseLong(date) * 1000;
            } else {
                start = new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
            }
        } catch (ParseException | NumberFormatException e) {
            return fail("14", "Bad effective date");
        }
        if (start < now - 60000) return fail("14", "The effective date has passed");
        double hours;
        int count;
        try {
            hours = Double.parseDouble(r.param("effectiveTime"));
            count = Integer.parseInt(r.param("effectiveCount"));
        } catch (NumberFormatException e) {
            return fail("15", "Bad effective time or count");
        }
        if (hours <= 0 || count <= 0) return fail("15", "Bad effective time or count");
        for (JsonElement e : list) {
            JsonObject other = e.getAsJsonObject();
            if (other != pwd && other.get("tempPWD").getAsString().equals(value) && state(other, now) < 3) {
                return fail("16", "This password is already in use");
            }
        }
        if (pwd == null) {
            pwd = new JsonObject();
            int id = 0;
            for (JsonElement e : list) id = Math.max(id, e.getAsJsonObject().get("pwdID").getAsInt());
            pwd.addProperty("pwdID", String.valueOf(id + 1));
            list.add(pwd);
        }
        pwd.addProperty("tempPWD", value);
        pwd.addProperty("effectTime", new SimpleDateFormat(DATE_FORMAT).format(new Date(start)));
        pwd.addProperty("effectiveTime", Math.round(hours * 60));
        pwd.addProperty("effectiveNum", count);
        return ok("");
    }

    /* ---------- helpers ---------- */

    private static JsonObject find(JsonArray table, String field, String value) {
        for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    private static String or(String a, String b) {
        return a.isEmpty() ? b : a;
    }
}
