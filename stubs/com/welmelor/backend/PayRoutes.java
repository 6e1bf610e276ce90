/*
 * Part of the back-end stand-in (see BackendServer): orders and paying them. Alipay, WeChat Pay
 * and UnionPay are outside billing services: "pay" only hands out the order data the app gives
 * them (stand-ins that never pay, see stubs/com/alipay, tencent/mm, unionpay), so those orders
 * stay unpaid. U-coins ("5") are the app's own account: each user's balance ("ucount" of the
 * user's row in "wallets", as getUserInfo reports it) and pay password (table "ubPwds", MD5) are
 * kept here, and ubPay/getUbPay charge the order from them.
 */
package com.welmelor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.UUID;

import static com.welmelor.backend.BackendServer.fail;
import static com.welmelor.backend.BackendServer.notLoggedIn;
import static com.welmelor.backend.BackendServer.ok;

class PayRoutes {
    static final String UNPAID = "0";
    static final String PAID = "1";

    static void register(BackendServer s) {
        s.route("app/getPayDetail", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject order = order(s, user, "id", r.param("orderId"));
            return order == null ? fail("1", "No such order") : ok(order.get("details"));
        });
        s.route("app/getUppayDiscount", r -> ok(s.table("discounts")));
        s.route("app/pay", r -> startPay(s, r, r.param("orderNum")));
        s.route("app/payAgain", r -> startPay(s, r, r.param("orderNum")));
        s.route("app/callPay", r -> startPay(s, r, r.param("orderNo")));
        s.route("app/callPayAgain", r -> startPay(s, r, r.param("orderNo")));
        s.route("app/getUserUb", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject data = new JsonObject();
            data.addProperty("ubye", balance(s, user).setScale(2).toPlainString());
            return ok(data);
        });
        s.route("app/getCheckUbPwd", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject data = new JsonObject();
            data.addProperty("check", String.valueOf(s.find("ubPwds", "userId", id(user)) != null));
            return ok(data);
        });
        s.route("app/saveUbPwd", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            if (!r.param("pwd").matches("\\d{6}")) return fail("1", "The payment password is six digits");
            JsonObject row = s.find("ubPwds", "userId", id(user));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", id(user));
                s.table("ubPwds").add(row);
            }
            row.addProperty("pwd", AccountRoutes.md5(r.param("pwd")));
            user.addProperty("setUbPwd", "1");
            return ok("");
        });
        s.route("app/ubPay", r -> ubPay(s, r, r.param("orderNum")));
        s.route("app/getUbPay", r -> ubPay(s, r, r.param("orderNo")));
        s.route("app/getUserSummary", r -> {
            JsonObject user = s.user(r);
            if (user == null) return notLoggedIn();
            JsonObject data = new JsonObject();
            data.add("linkUrls", s.state.get("linkUrls"));
            return ok(data);
        });
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The user's U-coins. */
    private static BigDecimal balance(BackendServer s, JsonObject user) {
        JsonObject wallet = s.find("wallets", "userId", id(user));
        return wallet == null || !wallet.has("ucount") ? BigDecimal.ZERO : wallet.get("ucount").getAsBigDecimal();
    }

    /** The user's order whose field has the value, or null. */
    private static JsonObject order(BackendServer s, JsonObject user, String field, String value) {
        for (JsonElement e : s.table("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get(field).getAsString().equals(value) && order.get("userId").getAsString().equals(id(user))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Hands out what the chosen payment service needs to take the order: Alipay ("2") an order
     * string to sign, WeChat ("3") the call-order fields, UnionPay ("4") a transaction number.
     */
    private static JsonObject startPay(BackendServer s, BackendServer.Request r, String orderNum) {
        JsonObject user = s.user(r);
        if (user == null) return notLoggedIn();
        JsonObject order = order(s, user, "orderNum", orderNum);
        if (order == null) return fail("1", "No such order");
        if (PAID.equals(order.get("state").getAsString())) return fail("2", "This order has been paid");
        String price = order.get("price").getAsString();
        JsonObject data = new JsonObject();
        switch (r.param("payType")) {
            case "2":
                // Alipay's own order string also carries the app id, method, charset, sign type,
                // timestamp, version and a biz_content, and is signed with the merchant's RSA key;
                // this one holds only the trade number and the amount, with an MD5 of the two, so
                // Alipay would not accept it.
                data.addProperty("sign", "out_trade_no=" + orderNum + "&total_amount=" + price
                        + "&sign=" + AccountRoutes.md5(orderNum + price));
                break;
            case "3":
                JsonObject call = new JsonObject();
                // The app id and partner id are fixed values and no "package" field is given. The
                // sign is an MD5 of the prepay id and nonce alone. WeChat Pay issues the prepay id
                // itself and checks a sign over all the call fields made with the merchant key.
                call.addProperty("appid", "YOUR_WECHAT_APP_ID");
                call.addProperty("partnerid", "1900000000");
                call.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                call.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                call.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                call.addProperty("sign", AccountRoutes.md5(call.get("prepayid").getAsString() + call.get("noncestr").getAsString()));
                data.add("callOrder", call);
                break;
            case "4":
                // This transaction number is made here from the current time in milliseconds and
                // the order id padded to six digits, whereas UnionPay issues each tn from its own
                // server.
                data.addProperty("tn", String.format(Locale.US, "%d%06d", System.currentTimeMillis(), order.get("id").getAsInt()));
                break;
            default:
                return fail("3", "Unsupported payment method");
        }
        order.addProperty("payType", r.param("payType"));
        return ok(data);
    }

    /** Pays the order from the U-coin balance, after the pay password. */
    private static JsonObject ubPay(BackendServer s, BackendServer.Request r, String orderNum) {
        JsonObject user = s.user(r);
        if (user == null) return notLoggedIn();
        JsonObject order = order(s, user, "orderNum", orderNum);
        if (order == null) return fail("1", "No such order");
        if (PAID.equals(order.get("state").getAsString())) return fail("2", "This order has been paid");
        JsonObject pwd = s.find("ubPwds", "userId", id(user));
        if (pwd == null) return fail("3", "Please set a payment password first");
        if (!pwd.get("pwd").getAsString().equals(AccountRoutes.md5(r.param("pwd")))) {
            return fail("4", "Wrong payment password");
        }
        BigDecimal price = order.get("price").getAsBigDecimal();
        BigDecimal balance = balance(s, user);
        if (balance.compareTo(price) < 0) return fail("5", "Not enough U-coins");
        s.find("wallets", "userId", id(user)).addProperty("ucount", balance.subtract(price));
        order.addProperty("state", PAID);
        order.addProperty("payType", "5");
        return ok("");
    }
}
