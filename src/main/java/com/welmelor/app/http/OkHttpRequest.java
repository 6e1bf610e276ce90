/*
 * Every public method flattens its arguments into name/value strings and passes them to one of two
 * helpers. post builds the request through request, which adds the session token, and executes it
 * against a path under APP. uhome builds its own request under UHOME and adds the cached UHome
 * access token instead. Results reach the caller only through the given JsonCallback, and T passes
 * through unchanged. uploadPicture, sendErrorLog and setControlDevice call request directly: the
 * first two so they can attach files, the last so it can target another URL. Tokens are read from
 * SessionCache at each call, never stored here.
 */
package com.welmelor.app.http;

import android.text.TextUtils;

import com.welmelor.common.Config;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.OkGo;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;

import java.io.File;
import java.util.List;

/**
 * The app's HTTP calls. Each posts its arguments as form parameters to one path of the back end
 * ({@link Config#BASE_URL}, or {@link Config#UHOME_BASE_URL} for the UHome calls); the first
 * argument is the request's tag, so the caller can cancel it. The session token goes in the
 * Authorization header (the UHome calls carry the UHome access token).
 */
public class OkHttpRequest {
    /**
     * Base for the back-end calls; the path is appended as given, so login posts to BASE_URL +
     * "/app/login".
     */
    private static final String APP = Config.BASE_URL + "/app/";
    /**
     * Base for the UHome calls, joined as UHOME_BASE_URL + "uhome/" + path, e.g.
     * "uhome/getHouseInfo".
     */
    private static final String UHOME = Config.UHOME_BASE_URL + "uhome/";

    /**
     * Returns the request unexecuted, so callers can still attach files or choose when to execute.
     * The Authorization header is always set from the session token read at call time.
     */
    private static BaseRequest request(Object tag, String url, String... params) {
        BaseRequest request = OkGo.post(url).tag(tag)
                .headers("Authorization", SessionCache.get().getToken());
        // Pairs are read while a partner exists. With five strings it adds (0,1) and (2,3), then
        // stops at i = 4 because 4 + 1 < 5 is false, so a trailing name without a value is
        // dropped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        return request;
    }

    /**
     * Shorthand for back-end calls: prefixes the path with APP, builds through request and
     * executes at once.
     */
    private static <T> void post(Object tag, String path, JsonCallback<T> callback, String... params) {
        request(tag, APP + path, params).execute(callback);
    }

    /**
     * UHome calls bypass request, so they never carry the session token. The header is "Bearer "
     * plus the access token only when SessionCache holds a UHome token; otherwise the request goes
     * without Authorization.
     */
    private static <T> void uhome(Object tag, String path, JsonCallback<T> callback, String... params) {
        BaseRequest request = OkGo.post(UHOME + path).tag(tag);
        UHomeToken token = SessionCache.get().getUHomeToken();
        if (token != null) {
            request.headers("Authorization", "Bearer " + token.getAccess_token());
        }
        // Same pairing rule as request: names at even indexes, each value at the odd index after
        // it.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        request.execute(callback);
    }

    /* ---------- 账号 ---------- */

    public static <T> void autoLogin(Object tag, JsonCallback<T> callback) {
        // No form parameters; the only identity sent is the session token header.
        post(tag, "autoLogin", callback);
    }

    /**
     * @param type 1 password login, 2 SMS code login
     */
    public static <T> void login(Object tag, String type, String account, String password, String code,
                                 String openId, JsonCallback<T> callback) {
        // Every field is sent whatever the type, so for type 1 the code and for type 2 the
        // password are posted as the caller passed them.
        post(tag, "login", callback, "type", type, "account", account, "password", password, "code", code,
                "openId", openId);
    }

    public static <T> void regist(Object tag, String account, String comId, String code, JsonCallback<T> callback) {
        post(tag, "regist", callback, "account", account, "comId", comId, "code", code);
    }

    /**
     * @param type 0 register, 1 modify/find password, 2 SMS login
     */
    public static <T> void verifyAccount(Object tag, String account, String type, JsonCallback<T> callback) {
        // type is posted as the given string, so callers pass "0", "1" or "2" rather than an int.
        post(tag, "verifyAccount", callback, "account", account, "type", type);
    }

    public static <T> void sendSms(Object tag, String account, String type, JsonCallback<T> callback) {
        post(tag, "sendSms", callback, "account", account, "type", type);
    }

    public static <T> void forgetPwd(Object tag, String account, String code, String password, JsonCallback<T> callback) {
        post(tag, "forgetPwd", callback, "account", account, "code", code, "password", password);
    }

    public static <T> void modifyPwd(Object tag, String oldPwd, String newPwd, JsonCallback<T> callback) {
        post(tag, "modifyPwd", callback, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public static <T> void updateUser(Object tag, String gender, String nickName, String headImage, String location,
                                      String comId, JsonCallback<T> callback) {
        post(tag, "updateUser", callback, "gender", gender, "nickName", nickName, "headImage", headImage,
                "location", location, "comId", comId);
    }

    public static <T> void uploadPicture(Object tag, boolean isHeadImage, String key, List<File> files,
                                         JsonCallback<T> callback) {
        // Goes through request directly so addFileParams can attach the files under the caller's
        // key. The flag is posted as "true" or "false" via String.valueOf.
        request(tag, APP + "uploadPicture", "isHeadImage", String.valueOf(isHeadImage))
                .addFileParams(key, files).execute(callback);
    }

    public static <T> void getUserInfo(Object tag, boolean isRedPacket, JsonCallback<T> callback) {
        post(tag, "getUserInfo", callback, "isRedPacket", String.valueOf(isRedPacket));
    }

    public static <T> void getUserInviteInfo(Object tag, JsonCallback<T> callback) {
        post(tag, "getUserInviteInfo", callback);
    }

    public static <T> void getUserSummary(Object tag, JsonCallback<T> callback) {
        post(tag, "getUserSummary", callback);
    }

    public static <T> void sendErrorLog(Object tag, boolean isCrash, String content, List<File> files,
                                        JsonCallback<T> callback) {
        // The crash flag and content always go. Files are attached under the fixed name "file"
        // only when the list is non-null, so a log can be sent with no attachments.
        BaseRequest request = request(tag, APP + "sendErrorLog", "isCrash", String.valueOf(isCrash), "content", content);
        if (files != null) {
            request.addFileParams("file", files);
        }
        request.execute(callback);
    }

    public static <T> void getAppUpdate(Object tag, JsonCallback<T> callback) {
        post(tag, "getAppUpdate", callback);
    }

    /* ---------- 社区 ---------- */

    public static <T> void queryArea(Object tag, String cityName, String lat, String lng, JsonCallback<T> callback) {
        // queryArea and queryCommunity take the same three values in different argument orders;
        // the names sent are identical.
        post(tag, "queryArea", callback, "cityName", cityName, "lat", lat, "lng", lng);
    }

    public static <T> void queryCommunity(Object tag, String lat, String lng, String cityName, JsonCallback<T> callback) {
        post(tag, "queryCommunity", callback, "lat", lat, "lng", lng, "cityName", cityName);
    }

    public static <T> void getCityList(Object tag, JsonCallback<T> callback) {
        post(tag, "getCityList", callback);
    }

    public static <T> void getCommunityRoomList(Object tag, JsonCallback<T> callback) {
        post(tag, "getCommunityRoomList", callback);
    }

    public static <T> void bindCommunityRoom(Object tag, String roomId, JsonCallback<T> callback) {
        post(tag, "bindCommunityRoom", callback, "roomId", roomId);
    }

    public static <T> void getWeather(String cityName, JsonCallback<T> callback) {
        // There is no separate tag argument: the city name doubles as the tag, so a weather
        // request is tagged by the city it asks about.
        post(cityName, "getWeather", callback, "cityName", cityName);
    }

    /* ---------- 首页与商城 ---------- */

    public static <T> void getNavBar(Object tag, JsonCallback<T> callback) {
        post(tag, "getNavBar", callback);
    }

    public static <T> void getIndex(Object tag, JsonCallback<T> callback) {
        post(tag, "getIndex", callback);
    }

    public static <T> void getHotMerchant(Object tag, String page, JsonCallback<T> callback) {
        post(tag, "getHotMerchant", callback, "page", page);
    }

    public static <T> void addShoppingCart(Object tag, String merchantId, String tradeId, String skuId, String type,
                                           String num, String isBuyNow, JsonCallback<T> callback) {
        // Quantities and flags are strings here, so callers convert num and isBuyNow before
        // calling.
        post(tag, "addShoppingCart", callback, "merchantId", merchantId, "tradeId", tradeId, "skuId", skuId,
                "type", type, "num", num, "isBuyNow", isBuyNow);
    }

    /* ---------- 支付 ---------- */

    public static <T> void getPayDetail(Object tag, String orderId, JsonCallback<T> callback) {
        post(tag, "getPayDetail", callback, "orderId", orderId);
    }

    public static <T> void getUppayDiscount(Object tag, JsonCallback<T> callback) {
        post(tag, "getUppayDiscount", callback);
    }

    public static <T> void pay(Object tag, String orderNum, String payType, String type, Object prePay,
                               JsonCallback<T> callback) {
        // prePay is turned into one JSON string with JsonConvert and posted as a single form
        // field. pay differs from payAgain only by the extra type field.
        post(tag, "pay", callback, "orderNum", orderNum, "payType", payType, "type", type,
                "prePay", JsonConvert.toJson(prePay));
    }

    public static <T> void payAgain(Object tag, String orderNum, String payType, Object prePay, JsonCallback<T> callback) {
        post(tag, "payAgain", callback, "orderNum", orderNum, "payType", payType, "prePay", JsonConvert.toJson(prePay));
    }

    public static <T> void callPay(Object tag, String orderNo, String payType, String type, Object prePay,
                                   JsonCallback<T> callback) {
        // Same fields as pay, but the order number goes under the name "orderNo" to the callPay
        // path.
        post(tag, "callPay", callback, "orderNo", orderNo, "payType", payType, "type", type,
                "prePay", JsonConvert.toJson(prePay));
    }

    public static <T> void callPayAgain(Object tag, String orderNo, String payType, Object prePay, JsonCallback<T> callback) {
        // Same as payAgain but with orderNo and the callPayAgain path.
        post(tag, "callPayAgain", callback, "orderNo", orderNo, "payType", payType, "prePay", JsonConvert.toJson(prePay));
    }

    public static <T> void getUserUb(Object tag, JsonCallback<T> callback) {
        post(tag, "getUserUb", callback);
    }

    public static <T> void getCheckUbPwd(Object tag, JsonCallback<T> callback) {
        post(tag, "getCheckUbPwd", callback);
    }

    public static <T> void saveUbPwd(Object tag, String pwd, JsonCallback<T> callback) {
        post(tag, "saveUbPwd", callback, "pwd", pwd);
    }

    public static <T> void ubPay(Object tag, String orderNum, boolean isPayAgain, String price, String pwd,
                                 JsonCallback<T> callback) {
        // isPayAgain is posted as "true" or "false". price and pwd go as the caller formatted
        // them.
        post(tag, "ubPay", callback, "orderNum", orderNum, "isPayAgain", String.valueOf(isPayAgain), "price", price,
                "pwd", pwd);
    }

    public static <T> void getUbPay(Object tag, String orderNo, boolean isPayAgain, String price, String pwd,
                                    JsonCallback<T> callback) {
        // Same fields as ubPay, with orderNo in place of orderNum and the getUbPay path.
        post(tag, "getUbPay", callback, "orderNo", orderNo, "isPayAgain", String.valueOf(isPayAgain), "price", price,
                "pwd", pwd);
    }

    /* ---------- 门禁 ---------- */

    public static <T> void getEquipmentList(Object tag, JsonCallback<T> callback) {
        post(tag, "getEquipmentList", callback);
    }

    public static <T> void unlock(Object tag, String equipmentNum, JsonCallback<T> callback) {
        // This overload posts to the back end with the session token. The two-argument unlock
        // below goes to UHome with equipmentCode instead.
        post(tag, "unlock", callback, "equipmentNum", equipmentNum);
    }

    public static <T> void getDynamicPwd(Object tag, String equipmentNum, JsonCallback<T> callback) {
        post(tag, "getDynamicPwd", callback, "equipmentNum", equipmentNum);
    }

    /* ---------- UHome ---------- */

    public static <T> void getAccessToken(Object tag, String username, JsonCallback<T> callback) {
        // The only call that sends the client id, secret, grant type and scope from Config. If no
        // UHome token is cached yet, uhome sends it without an Authorization header.
        uhome(tag, "getAccessToken", callback, "client_id", Config.CLIENT_ID, "client_secret", Config.CLIENT_SECRET,
                "grant_type", Config.GRANT_TYPE, "scope", Config.SCOPE_LOGIN, "username", username);
    }

    public static <T> void getHouseInfo(JsonCallback<T> callback) {
        // Posted with a null tag, like the other tagless UHome calls below.
        uhome(null, "getHouseInfo", callback);
    }

    public static <T> void getCurrentComDoors(Object tag, String comId, JsonCallback<T> callback) {
        uhome(tag, "getCurrentComDoors", callback, "comId", comId);
    }

    public static <T> void unlock(String equipmentCode, JsonCallback<T> callback) {
        // UHome door opening by equipmentCode; unrelated to the back-end unlock(tag, equipmentNum)
        // above apart from the name.
        uhome(null, "unlock", callback, "equipmentCode", equipmentCode);
    }

    public static <T> void getRandomPwd(int type, JsonCallback<T> callback) {
        // The int is converted with String.valueOf, so type 1 is posted as "1".
        uhome(null, "getRandomPwd", callback, "type", String.valueOf(type));
    }

    public static <T> void getUnlockRecord(String month, int page, int pageSize, JsonCallback<T> callback) {
        // page and pageSize go as decimal strings; for example page 2 and pageSize 20 become "2"
        // and "20". month is passed through unchanged.
        uhome(null, "getUnlockRecord", callback, "month", month, "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize));
    }

    /* ---------- 智能家居主机 ---------- */

    public static <T> void getHostDeviceList(Object tag, JsonCallback<T> callback) {
        post(tag, "getHostDeviceList", callback);
    }

    public static <T> void addHostDevice(Object tag, String name, String num, String code, String pwd, String port,
                                         String ip, String type, String channelNo, JsonCallback<T> callback) {
        // Nine fields posted as given; updateHostDevice sends the same set plus id.
        post(tag, "addHostDevice", callback, "name", name, "num", num, "code", code, "pwd", pwd, "port", port,
                "ip", ip, "type", type, "channelNo", channelNo);
    }

    public static <T> void updateHostDevice(Object tag, String id, String name, String num, String code, String pwd,
                                            String port, String ip, String type, String channelNo, JsonCallback<T> callback) {
        // id selects the host record, and every other field is resent in full, not just the
        // changed ones.
        post(tag, "updateHostDevice", callback, "id", id, "name", name, "num", num, "code", code, "pwd", pwd,
                "port", port, "ip", ip, "type", type, "channelNo", channelNo);
    }

    public static <T> void deleteHostDevice(Object tag, String id, JsonCallback<T> callback) {
        post(tag, "deleteHostDevice", callback, "id", id);
    }

    public static <T> void getControlDeviceList(Object tag, String deviceNum, JsonCallback<T> callback) {
        post(tag, "getControlDeviceList", callback, "deviceNum", deviceNum);
    }

    /**
     * A device that has its own control_url is switched there; the others through the common path.
     */
    public static <T> void setControlDevice(Object tag, String controlUrl, String deviceNum, String deviceId,
                                            String type, String status, JsonCallback<T> callback) {
        // A null or empty controlUrl selects APP + "setControlDevice"; any other value is used
        // unchanged as the full URL. Both paths carry the session token header from request,
        // because request adds it whatever the URL.
        String url = TextUtils.isEmpty(controlUrl) ? APP + "setControlDevice" : controlUrl;
        request(tag, url, "deviceNum", deviceNum, "deviceId", deviceId, "type", type, "status", status)
                .execute(callback);
    }

    public static <T> void getControlDeviceSceneList(Object tag, String deviceNum, JsonCallback<T> callback) {
        post(tag, "getControlDeviceSceneList", callback, "deviceNum", deviceNum);
    }

    public static <T> void startControlDeviceScene(Object tag, String deviceNum, String sceneId, JsonCallback<T> callback) {
        post(tag, "startControlDeviceScene", callback, "deviceNum", deviceNum, "sceneId", sceneId);
    }

    public static <T> void getInfraredTVKey(Object tag, String deviceNum, String deviceId, String type,
                                            JsonCallback<T> callback) {
        // The TV and set-top box key queries take the same three fields and differ only in path.
        post(tag, "getInfraredTVKey", callback, "deviceNum", deviceNum, "deviceId", deviceId, "type", type);
    }

    public static <T> void getInfraredTopboxKey(Object tag, String deviceNum, String deviceId, String type,
                                                JsonCallback<T> callback) {
        post(tag, "getInfraredTopboxKey", callback, "deviceNum", deviceNum, "deviceId", deviceId, "type", type);
    }

    public static <T> void getWarnMsgList(Object tag, String devId, JsonCallback<T> callback) {
        post(tag, "getWarnMsgList", callback, "devId", devId);
    }

    public static <T> void getSmartDoorKeyList(Object tag, String devId, String opId, JsonCallback<T> callback) {
        post(tag, "getSmartDoorKeyList", callback, "devId", devId, "opId", opId);
    }

    public static <T> void setSmartDoorKey(Object tag, String devId, String opId, String op, String pwdId,
                                           String pwdType, String label, JsonCallback<T> callback) {
        post(tag, "setSmartDoorKey", callback, "devId", devId, "opId", opId, "op", op, "pwdId", pwdId,
                "pwdType", pwdType, "label", label);
    }

    public static <T> void getSmartDoorTempKeyList(Object tag, String devId, String opId, JsonCallback<T> callback) {
        post(tag, "getSmartDoorTempKeyList", callback, "devId", devId, "opId", opId);
    }

    /**
     * @param op 0 add, 1 modify, 2 delete
     */
    public static <T> void setSmartDoorTempKey(Object tag, String devId, String opId, String op, String pwdId,
                                               String pwd, String effectiveDate, String effectiveTime, int effectiveCount,
                                               String state, JsonCallback<T> callback) {
        // effectiveCount is the only int and is posted as its decimal string. Dates and times go
        // in whatever format the caller built.
        post(tag, "setSmartDoorTempKey", callback, "devId", devId, "opId", opId, "op", op, "pwdId", pwdId,
                "pwd", pwd, "effectiveDate", effectiveDate, "effectiveTime", effectiveTime,
                "effectiveCount", String.valueOf(effectiveCount), "state", state);
    }

    public static <T> void getOpenDoorMsgList(Object tag, String devId, String opId, JsonCallback<T> callback) {
        post(tag, "getOpenDoorMsgList", callback, "devId", devId, "opId", opId);
    }

    /* ---------- 智能门锁 ---------- */

    public static <T> void getSmartDoorList(Object tag, JsonCallback<T> callback) {
        post(tag, "getSmartDoorList", callback);
    }

    public static <T> void getSmartDoorFactoryList(Object tag, JsonCallback<T> callback) {
        post(tag, "getSmartDoorFactoryList", callback);
    }

    public static <T> void getSmartDoorTypeList(Object tag, String factoryId, JsonCallback<T> callback) {
        post(tag, "getSmartDoorTypeList", callback, "factoryId", factoryId);
    }

    public static <T> void addSmartDoor(Object tag, String name, String factoryId, String typeId, String gateway,
                                        String encoding, String pwd, JsonCallback<T> callback) {
        post(tag, "addSmartDoor", callback, "name", name, "factoryId", factoryId, "typeId", typeId,
                "gateway", gateway, "encoding", encoding, "pwd", pwd);
    }

    public static <T> void updateSmartDoor(Object tag, String name, String gateway, String id, String oldPwd,
                                           String newPwd, JsonCallback<T> callback) {
        // oldPwd and newPwd are both posted along with the door's name, gateway and id.
        post(tag, "updateSmartDoor", callback, "name", name, "gateway", gateway, "id", id, "oldPwd", oldPwd,
                "newPwd", newPwd);
    }

    public static <T> void deleteSmartDoor(Object tag, String id, JsonCallback<T> callback) {
        post(tag, "deleteSmartDoor", callback, "id", id);
    }

    public static <T> void checkSmartDoorPwd(Object tag, String id, String pwd, JsonCallback<T> callback) {
        // Posts the door id and pwd; the result arrives only through the callback.
        post(tag, "checkSmartDoorPwd", callback, "id", id, "pwd", pwd);
    }
}
