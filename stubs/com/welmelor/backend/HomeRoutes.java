/*
 * Part of the back-end stand-in (see BackendServer): the navigation bar, the app update, the home
 * feed and the cart, the "mine" figures (balances, red packets, orders, invitations), the
 * community switch (nearby sites, cities), profile changes, uploads, feedback, and the room tree
 * with room binding. Everything is computed per request from the state and the session's user.
 */
package com.welmelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;

class HomeRoutes {
    /** A red packet or coupon counts as expiring when it ends within this many days. */
    private static final int EXPIRING_DAYS = 3;
    private static final int MERCHANT_PAGE_SIZE = 10;

    static void register(BackendServer s) {
        s.route("app/getNavBar", r -> {
            JsonObject reply = ok(s.table("navBar"));
            // Image paths are relative to idnName: the stand-in's own address.
            reply.addProperty("idnName", "http://" + r.header("Host") + "/files");
            return reply;
        });
        s.route("app/getAppUpdate", r -> ok(s.state.get("appUpdate")));
        // The feed is open to guests too: theirs is the default community's, with an empty cart.
        s.route("app/getIndex", r -> ok(index(s, s.user(r))));
        s.route("app/getHotMerchant", r -> {
            JsonObject user = s.user(r);
            int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
            List<JsonObject> merchants = rows(s, "merchants", "comId", comId(s, user));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * MERCHANT_PAGE_SIZE; i < Math.min(merchants.size(), page * MERCHANT_PAGE_SIZE); i++) {
                data.add(merchant(s, user, merchants.get(i)));
            }
            return ok(data);
        });
        s.route("app/addShoppingCart", r -> addShoppingCart(s, r));
        s.route("app/getUserInfo", r -> {
            JsonObject user = s.user(r);
            return user == null ? notLoggedIn() : ok(userInfo(s, user, "true".equals(r.param("isRedPacket"))));
        });
        s.route("app/getUserInviteInfo", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject info = new JsonObject();
            info.addProperty("isHaveInvite", s.state.has("inviteOpen") && s.state.get("inviteOpen").getAsBoolean());
            JsonObject wallet = wallet(s, user);
            info.addProperty("fansNum", rows(s, "invitations", "inviterId", user.get("id").getAsString()).size());
            info.addProperty("myCommission", number(wallet, "commission"));
            info.addProperty("willGetCommission", number(wallet, "pendingCommission"));
            return ok(info);
        });
        s.route("app/queryCommunity", r -> queryCommunity(s, r));
        s.route("app/getCityList", r -> {
            TreeMap<String, JsonObject> cities = new TreeMap<>();
            for (JsonElement e : s.table("communities")) {
                String name = e.getAsJsonObject().get("city").getAsString();
                JsonObject city = new JsonObject();
                city.addProperty("name", name);
                city.addProperty("fzm", name.substring(0, 1).toUpperCase(Locale.ROOT));
                cities.put(city.get("fzm").getAsString() + name, city);
            }
            JsonArray data = new JsonArray();
            cities.values().forEach(data::add);
            return ok(data);
        });
        s.route("app/updateUser", r -> updateUser(s, r));
        s.route("app/uploadPicture", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonArray urls = new JsonArray();
            r.params.forEach((name, value) -> {
                if (value.startsWith("file:")) {
                    JsonObject upload = new JsonObject();
                    upload.addProperty("id", s.nextId("uploads"));
                    upload.add("userId", user.get("id"));
                    upload.addProperty("url", "/upload/" + upload.get("id").getAsInt() + "/" + value.substring(5));
                    s.table("uploads").add(upload);
                    urls.add(upload.get("url"));
                }
            });
            return urls.size() == 0 ? fail("1", "No picture received") : ok(urls);
        });
        s.route("app/sendErrorLog", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            if (r.param("content").isEmpty()) {
                return fail("1", "Please write something");
            }
            JsonObject log = new JsonObject();
            log.addProperty("id", s.nextId("feedback"));
            log.add("userId", user.get("id"));
            log.addProperty("isCrash", "true".equals(r.param("isCrash")));
            log.addProperty("content", r.param("content"));
            s.table("feedback").add(log);
            return ok("");
        });
        s.route("app/getCommunityRoomList", r -> {
            JsonObject user = s.user(r);
            return user == null ? notLoggedIn() : ok(roomTree(rows(s, "rooms", "comId", user.get("comId").getAsString())));
        });
        s.route("app/bindCommunityRoom", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject room = s.find("rooms", "id", r.param("roomId"));
            if (room == null || !room.get("comId").getAsString().equals(user.get("comId").getAsString())) {
                return fail("1", "No such room in your community");
            }
            user.add("roomId", room.get("id"));
            JsonObject reply = ok("");
            reply.addProperty("msg", ("Room bound: " + room.get("building").getAsString() + " "
                    + room.get("unit").getAsString() + " " + room.get("name").getAsString()).replace("  ", " "));
            return reply;
        });
    }

    /** The rows of a table whose field equals the value, in table order. */
    static List<JsonObject> rows(BackendServer s, String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The user's balances (money, credit, cards, invitation commission); none is all zero. */
    private static JsonObject wallet(BackendServer s, JsonObject user) {
        List<JsonObject> wallet = rows(s, "wallets", "userId", user.get("id").getAsString());
        return wallet.isEmpty() ? new JsonObject() : wallet.get(0);
    }

    private static double number(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsDouble() : 0;
    }

    /** The user's cart row of one sku, or null (also for a guest). */
    private static JsonObject cartRow(BackendServer s, JsonObject user, String skuId) {
        if (user == null) {
            return null;
        }
        for (JsonObject row : rows(s, "carts", "userId", user.get("id").getAsString())) {
            if (row.get("skuId").getAsString().equals(skuId)) {
                return row;
            }
        }
        return null;
    }

    /** A goods entry as the app sees it: the trade with how many of it the user has in the cart. */
    private static JsonObject trade(BackendServer s, JsonObject user, String specificationId) {
        JsonObject trade = s.find("trades", "specificationId", specificationId);
        if (trade == null) {
            return null;
        }
        JsonObject copy = trade.deepCopy();
        JsonObject cart = cartRow(s, user, specificationId);
        copy.addProperty("shoppingCartQuantity", cart == null ? 0 : cart.get("num").getAsInt());
        return copy;
    }

    /** Replaces a "skuIds" list with the "tradeList" of those goods. */
    private static void expandTrades(BackendServer s, JsonObject user, JsonObject holder) {
        JsonArray trades = new JsonArray();
        if (holder.has("skuIds")) {
            for (JsonElement id : holder.remove("skuIds").getAsJsonArray()) {
                JsonObject trade = trade(s, user, id.getAsString());
                if (trade != null) {
                    trades.add(trade);
                }
            }
        }
        holder.add("tradeList", trades);
    }

    /** The community whose feed the user sees: the user's own, or the default one for a guest. */
    private static String comId(BackendServer s, JsonObject user) {
        return (user != null ? user.get("comId") : s.state.get("defaultCommunityId")).getAsString();
    }

    private static JsonObject index(BackendServer s, JsonObject user) {
        String comId = comId(s, user);
        JsonObject page = s.find("homePages", "comId", comId);
        JsonObject index = page == null ? new JsonObject() : page.deepCopy();
        for (String list : new String[]{"banners", "icons", "activity"}) {
            if (!index.has(list)) {
                index.add(list, new JsonArray());
            }
        }
        for (JsonElement item : index.getAsJsonArray("activity")) {
            if (item.getAsJsonObject().has("viewPoses")) {
                for (JsonElement pose : item.getAsJsonObject().getAsJsonArray("viewPoses")) {
                    expandTrades(s, user, pose.getAsJsonObject());
                }
            }
        }
        JsonObject community = s.find("communities", "id", comId);
        index.addProperty("xzClose", community != null && community.has("closed") && community.get("closed").getAsBoolean());
        return index;
    }

    private static JsonObject merchant(BackendServer s, JsonObject user, JsonObject row) {
        JsonObject merchant = row.deepCopy();
        expandTrades(s, user, merchant);
        int sold = 0;
        for (JsonElement trade : merchant.getAsJsonArray("tradeList")) {
            sold += trade.getAsJsonObject().get("sold").getAsInt();
        }
        merchant.addProperty("tradeSum", merchant.getAsJsonArray("tradeList").size());
        merchant.addProperty("orderSum", sold);
        return merchant;
    }

    /**
     * Type "1" puts num more of the sku into the user's cart, within its stock; any other type
     * takes num out (an emptied row leaves the cart).
     */
    private static JsonObject addShoppingCart(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r);
        if (user == null) {
            return notLoggedIn();
        }
        String skuId = r.param("skuId");
        JsonObject trade = s.find("trades", "specificationId", skuId);
        if (trade == null) {
            return fail("1", "This goods is no longer on sale");
        }
        int num = r.param("num").isEmpty() ? 1 : Integer.parseInt(r.param("num"));
        JsonObject row = cartRow(s, user, skuId);
        int now = row == null ? 0 : row.get("num").getAsInt();
        int next = "1".equals(r.param("type")) ? now + num : Math.max(now - num, 0);
        if (next > trade.get("quantity").getAsInt()) {
            return fail("2", "Not enough stock");
        }
        if (row == null) {
            row = new JsonObject();
            row.add("userId", user.get("id"));
            row.addProperty("skuId", Integer.parseInt(skuId));
            s.table("carts").add(row);
        }
        row.addProperty("num", next);
        if (next == 0) {
            s.table("carts").remove(row);
        }
        return ok("");
    }

    private static JsonObject userInfo(BackendServer s, JsonObject user, boolean withReminds) {
        String userId = user.get("id").getAsString();
        LocalDate today = LocalDate.now(), soon = today.plusDays(EXPIRING_DAYS);
        int packets = 0, coupons = 0, expiringPackets = 0, expiringCoupons = 0;
        JsonArray reminds = new JsonArray();
        for (JsonObject row : rows(s, "redPackets", "userId", userId)) {
            LocalDate end = LocalDate.parse(row.get("expireAt").getAsString());
            if (end.isBefore(today)) {
                continue;
            }
            boolean expiring = !end.isAfter(soon);
            if ("coupon".equals(row.get("kind").getAsString())) {
                coupons++;
                expiringCoupons += expiring ? 1 : 0;
            } else {
                packets++;
                if (expiring) {
                    expiringPackets++;
                    JsonObject remind = new JsonObject();
                    remind.add("jje", row.get("jje"));
                    remind.add("mje", row.get("mje"));
                    reminds.add(remind);
                }
            }
        }
        // Order states (see PayRoutes): "0" unpaid, "1" paid and not yet used, "2" done.
        String[] counts = {"waitBuy", "running", "waitOstar"};
        JsonObject orderCount = new JsonObject();
        for (String count : counts) {
            orderCount.addProperty(count, 0);
        }
        for (JsonObject order : rows(s, "orders", "userId", userId)) {
            int state = Integer.parseInt(order.get("state").getAsString());
            if (state >= 0 && state < counts.length) {
                orderCount.addProperty(counts[state], orderCount.get(counts[state]).getAsInt() + 1);
            }
        }
        JsonObject wallet = wallet(s, user);
        JsonObject info = new JsonObject();
        info.addProperty("id", userId);
        info.add("tel", s.state.get("serviceTel"));
        info.addProperty("roomId", user.get("roomId").getAsString());
        info.addProperty("ucount", number(wallet, "ucount"));
        info.addProperty("ucore", wallet.has("ucore") ? wallet.get("ucore").getAsString() : "0");
        info.addProperty("cardCount", (int) number(wallet, "cardCount"));
        info.addProperty("packetCount", packets);
        info.addProperty("couponCount", coupons);
        info.addProperty("expireRedpocket", expiringPackets);
        info.addProperty("expireCoupon", expiringCoupons);
        if (withReminds) {
            info.add("redpocketReminds", reminds);
        }
        info.add("orderCount", orderCount);
        return info;
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    private static JsonObject site(JsonObject community, double[] from) {
        JsonObject site = new JsonObject();
        site.add("id", community.get("id"));
        site.add("name", community.get("name"));
        site.add("address", community.get("address"));
        if (from != null) {
            double metres = AccountRoutes.distance(from[0], from[1],
                    community.get("lat").getAsDouble(), community.get("lng").getAsDouble());
            site.addProperty("distance", distanceText(metres));
            site.addProperty("metres", metres);
        }
        return site;
    }

    /**
     * The communities of the named city (all of them without a city), nearest first when a
     * location is given, and the user's own community.
     */
    private static JsonObject queryCommunity(BackendServer s, BackendServer.Request r) {
        double[] from = r.param("lat").isEmpty() || r.param("lng").isEmpty() ? null
                : new double[]{Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lng"))};
        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement e : s.table("communities")) {
            JsonObject c = e.getAsJsonObject();
            if (r.param("cityName").isEmpty() || r.param("cityName").equals(c.get("city").getAsString())) {
                sites.add(site(c, from));
            }
        }
        if (from != null) {
            sites.sort(Comparator.comparingDouble(o -> o.get("metres").getAsDouble()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject site : sites) {
            site.remove("metres");
            list.add(site);
        }
        JsonObject data = new JsonObject();
        data.add("communityList", list);
        JsonObject user = s.user(r);
        JsonObject own = user == null ? null : s.find("communities", "id", user.get("comId").getAsString());
        if (own != null) {
            JsonObject now = site(own, from);
            now.remove("metres");
            data.add("nowCommunity", now);
        }
        return ok(data);
    }

    /**
     * Sets each field the request gives. A new community also takes its name and entry type, and
     * drops the room, which belonged to the old one.
     */
    private static JsonObject updateUser(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r);
        if (user == null) {
            return notLoggedIn();
        }
        if (!r.param("comId").isEmpty()) {
            JsonObject community = s.find("communities", "id", r.param("comId"));
            if (community == null) {
                return fail("1", "No such community");
            }
            if (!community.get("id").getAsString().equals(user.get("comId").getAsString())) {
                user.add("comId", community.get("id"));
                user.add("communityName", community.get("name"));
                user.add("machineentry", community.get("machineentry"));
                user.addProperty("roomId", 0);
            }
        }
        for (String field : new String[]{"gender", "nickName", "headImage", "location"}) {
            if (!r.param(field).isEmpty()) {
                user.addProperty(field, r.param(field));
            }
        }
        return ok(null);
    }

    /**
     * Rooms are rows (building, unit, name); the tree is building → unit → room, or building →
     * room for buildings without units. islast: "1" units follow, "0" rooms follow, "2" a room.
     */
    static JsonArray roomTree(List<JsonObject> rooms) {
        JsonArray buildings = new JsonArray();
        for (JsonObject room : rooms) {
            String unit = room.get("unit").getAsString();
            JsonObject building = node(buildings, room.get("building").getAsString(), unit.isEmpty() ? "0" : "1");
            JsonObject parent = unit.isEmpty() ? building : node(building.getAsJsonArray("units"), unit, "0");
            JsonObject leaf = new JsonObject();
            leaf.addProperty("id", room.get("id").getAsString());
            leaf.add("name", room.get("name"));
            leaf.addProperty("islast", "2");
            parent.getAsJsonArray("rooms").add(leaf);
        }
        return buildings;
    }

    private static JsonObject node(JsonArray list, String name, String islast) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject node = new JsonObject();
        node.addProperty("id", name);
        node.addProperty("name", name);
        node.addProperty("islast", islast);
        node.add("1".equals(islast) ? "units" : "rooms", new JsonArray());
        list.add(node);
        return node;
    }
}
