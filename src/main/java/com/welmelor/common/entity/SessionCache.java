/*
 * Process-wide cache of the user, account, site, house, UHome token and name values, backed by
 * JSON kept through DataManager. Setters write the value to storage and keep it in a field. When a
 * field is null, its getter parses the stored JSON again on every call and does not fill the
 * field. Most derived values come from getUser. logout clears both the storage and the fields and
 * blanks the common Authorization header.
 */
package com.welmelor.common.entity;

import android.text.TextUtils;

import com.welmelor.common.Config;
import com.welmelor.common.Constants;
import com.welmelor.common.entity.uhome.House;
import com.welmelor.common.entity.uhome.UHomeToken;
import com.welmelor.common.okhttp.OkGo;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.model.HttpHeaders;
import com.welmelor.common.util.DataManager;

/**
 * User account cache manager.
 */

public class SessionCache {

    private SiteInfo siteInfo;

    private User user;

    private String account;

    private String idnName;

    private UHomeToken uHomeToken;

    private House house;

    private SessionCache() {
    }

    /**
     * Holder idiom: the instance is built when get() first loads this class, and the JVM makes
     * that one-time build thread-safe.
     */
    private static class SessionHolder {
        private static final SessionCache HOLDER = new SessionCache();
    }

    public SiteInfo getSiteInfo() {
        if (siteInfo == null) {
            return JsonConvert.fromJson(DataManager.getSiteInfo(), SiteInfo.class);
        }
        return siteInfo;
    }

    public void setSiteInfo(SiteInfo siteInfo) {
        DataManager.saveCommunityInfo(JsonConvert.toJson(siteInfo));
        this.siteInfo = siteInfo;
    }

    public House getHouse() {
        if (house == null) {
            return JsonConvert.fromJson(DataManager.getUHomeHoueInfo(), House.class);
        }
        return house;
    }

    public void setHouse(House house) {
        DataManager.putUhomeHouseInfo(JsonConvert.toJson(house));
        this.house = house;
    }

    public UHomeToken getUHomeToken() {
        if (uHomeToken == null) {
            return JsonConvert.fromJson(DataManager.getUhomeToken(), UHomeToken.class);
        }
        return uHomeToken;
    }

    public void setUHomeToken(UHomeToken uHomeToken) {
        // A null token is not written, so after setUHomeToken(null) getUHomeToken still returns
        // the stored token.
        if (uHomeToken != null) {
            DataManager.putUhomeToken(JsonConvert.toJson(uHomeToken));
        }
        this.uHomeToken = uHomeToken;
    }

    public boolean isLogin() {
        User user = getUser();
        // With no user this is false. Logged in means the account is non-empty.
        return user != null && !TextUtils.isEmpty(user.getAccount());
    }

    public String getAccount() {
        if (!TextUtils.isEmpty(this.account)) {
            return this.account;
        }
        return DataManager.getAccount();
    }

    public void setAccount(String account) {
        DataManager.putAccount(account);
        this.account = account;
    }

    public int getCommunityId() {
        // Returns 0 when there is no user.
        return getUser() != null ? getUser().getComId() : 0;
    }

    public String getHouseId() {
        // Returns the user's getId() as text, so 15 gives "15"; returns "" when there is no user.
        return getUser() != null ? getUser().getId() + "" : "";
    }

    public String getToken() {
        return getUser() != null && !TextUtils.isEmpty(getUser().getToken())
                ? getUser().getToken() : "";
    }

    public String getYzxToken() {
        return getUser() != null ? getUser().getTalkpassword() : "";
    }

    public void setUbPwd(boolean setUbPwd) {
        // 0 未设置 1 已设置
        User user = getUser();
        if (user != null) {
            user.setSetUbPwd(setUbPwd ? "1" : "0");
            // Saving through setUser writes the user back to storage and stores the account again.
            setUser(user);
        }
    }

    public boolean isSetUbPwd() {
        User user = getUser();
        return user != null && "1".equals(user.getSetUbPwd());
    }

    public boolean isAudited() {
        // True only for a non-zero room id; false when there is no user.
        return getUser() != null && getUser().getRoomId() != 0;
    }

    public boolean isWulian() {
        // True only when getMachineentry() is 2.
        return getUser() != null && getUser().getMachineentry() == 2;
    }

    public String getIdnName() {
        // Falls back in order to the in-memory value, then the stored value, then Config.IND_NAME;
        // an empty string counts as unset at each step.
        if (!TextUtils.isEmpty(idnName)) {
            return idnName;
        }
        String sp = DataManager.getIdnName();
        if (!TextUtils.isEmpty(sp)) {
            return sp;
        }
        return Config.IND_NAME;
    }

    public void setIdnName(String idnName) {
        DataManager.putIdnName(idnName);
        this.idnName = idnName;
    }

    public String getUserString() {
        if (user != null) {
            return JsonConvert.toJson(user);
        }
        String userJson = DataManager.getUser();
        // Returns "" when nothing is stored, otherwise the stored JSON text.
        return TextUtils.isEmpty(userJson) ? "" : DataManager.getUser();
    }

    public User getUser() {
        if (user != null) {
            return user;
        }
        return JsonConvert.fromJson(DataManager.getUser(), User.class);
    }

    public void setUser(User user) {
        // As with the token, a null user is not written, so the stored user remains and getUser
        // can still return it.
        if (user != null) {
            DataManager.putUser(JsonConvert.toJson(user));
            setAccount(user.getAccount());
        }
        this.user = user;
    }

    public void logout() {
        DataManager.clear();

        user = null;
        siteInfo = null;
        idnName = null;
        uHomeToken = null;
        house = null;

        // Blanks the shared Authorization header, so later requests carry an empty value.
        OkGo.get().addCommonHeaders(new HttpHeaders(Constants.AUTHORIZATION, ""));
    }

    public static SessionCache get() {
        return SessionHolder.HOLDER;
    }
}
