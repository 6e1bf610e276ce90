/*
 * Keeps the session-wide login state in the shared preferences that SPUtils wraps: account,
 * password, token, hosts, user profile and several flags. There is one lazily created instance,
 * reached through get(). init(Context) must run before any accessor, because every read and write
 * goes through SPUtils.get(). Account, idnName and the parsed UserInfo are also held in fields, so
 * repeat reads skip the preference lookup or the JSON parsing. logout() wipes the preferences and
 * those fields together.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.brirolor.utils.SPUtils;
import com.welmelor.app.entity.UserInfo;

public class SessionCache {
    /**
     * These are in-memory copies of stored values. When a field is empty or null, the getters fall
     * back to preferences.
     */
    private String account;
    private UserInfo userInfo;
    private String idnName;

    /**
     * The constructor is private, so the only instance is SessionHolder.HOLDER.
     */
    private SessionCache() {

    }

    public static void init(Context context) {
        SPUtils.init(context);
    }

    public String getAccount() {
        return getString(account, "account");
    }

    public void setAccount(String account) {
        putString("account", account);
        this.account = account;
    }

    public String getPwd() {
        return getString("password");
    }

    public void setPwd(String pwd) {
        putString("password", pwd);
    }

    /**
     * Prefers the id of the stored user profile. It falls back to the separately saved "houseId"
     * only when there is no profile or its id is empty.
     */
    public String getHouseId() {
        UserInfo info = getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            return info.getId();
        } else {
            return getString("houseId");
        }
    }

    public String getToken() {
        return getString("token");
    }

    public String getPrivateHost() {
        return getString("privateHost");
    }

    public String getPrivateParkingHost() {
        return getString("privateParkingHost");
    }

    public String getSmartVideoList() { return getString("smartVideoList"); }

    public void setSmartVideoList(String smartVideoList) {
        putString("smartVideoList", smartVideoList);
    }

    /**
     * 保存的登录日期，用于判断是否为当天第一次登陆
     */
    public String getLoginDate() {
        return getString("loginDate");
    }

    public void setLoginDate(String loginDate) {
        putString("loginDate", loginDate);
    }

    public String getVersionCode() {
        return getString("versionCode");
    }

    public void setVersionCode(String versionCode) {
        putString("versionCode", versionCode);
    }

    public boolean isZigbee() {
        return SPUtils.get().getBoolean("isZigbee");
    }

    public void setZigbee(boolean zigbee) {
        SPUtils.get().putBoolean("isZigbee", zigbee);
    }

    /**
     * Treats the user as audited only when the profile exists and carries a non-empty room id.
     */
    public boolean isAudited() {
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getRoomId());
    }

    public boolean isDoorItemClick() {
        return SPUtils.get().getBoolean("is_door_item_click");
    }

    public void setDoorItemClick(boolean click) {
        SPUtils.get().putBoolean("is_door_item_click", click);
    }

    public String getIdnName() {
        return getString(idnName, "idnName");
    }

    public void setIdnName(String name) {
        putString("idnName", name);
        this.idnName = name;
    }

    /**
     * Parses the JSON once, then returns the cached object. If nothing is stored, it returns null.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null && !TextUtils.isEmpty(SPUtils.get().getString("userInfo"))) {
            userInfo = JsonConvert.fromJson(SPUtils.get().getString("userInfo"), new TypeToken<UserInfo>() {
            }.getType());
        }
        return userInfo;
    }

    /**
     * Passing null clears only the field and leaves the stored JSON in place. The next
     * getUserInfo() call therefore parses it back from preferences.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            putString("userInfo", JsonConvert.toJson(userInfo));
        }
        this.userInfo = userInfo;
    }

    /**
     * Clears every preference key, including the login date and flags, and not only the session
     * fields. The in-memory copies are nulled so that stale values cannot come back.
     */
    public void logout() {
        SPUtils.get().clean();
        userInfo = null;
        account = null;
        idnName = null;
    }

    private String getString(String key) {
        return SPUtils.get().getString(key);
    }

    /**
     * Returns the cached arg unless it is null or empty. In that case the stored value under key
     * is used.
     */
    private String getString(String arg, String key) {

        return TextUtils.isEmpty(arg) ? SPUtils.get().getString(key) : arg;
    }

    private void putString(String key, String value) {
        SPUtils.get().putString(key, value);
    }

    /**
     * Uses the holder idiom. The class loader creates the instance on first access, once and
     * thread-safely.
     */
    public static SessionCache get() {
        return SessionHolder.HOLDER;
    }

    private static class SessionHolder {
        private static final SessionCache HOLDER = new SessionCache();
    }
}
