/*
 * Stores the app's session and settings as string, boolean and long entries in one private
 * SharedPreferences file named by Constants.SPNAME, looked up from the application context on each
 * call. String getters return an empty string when nothing is stored, the boolean flags default to
 * false and the dialog time to 0. Writes go through apply, which saves in the background, while
 * clear uses commit and so finishes before returning.
 */
package com.welmelor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.welmelor.common.Constants;

/**
 * 本地保存的会话与设置（SharedPreferences）
 */
public class DataManager {
    /**
     * These are the stored key names; renaming one means values already saved under the old name
     * are no longer read.
     */
    private static final String CLICK_PRIVACY = "clickPrivacy";
    private static final String ACCOUNT = "account";
    private static final String USER = "user";
    private static final String ID_NAME = "idnName";
    private static final String SITE_INFO = "siteInfo";
    private static final String UHOME_TOKEN = "uhomeToken";
    private static final String UHOME_HOUSE = "uhomeHouse";
    private static final String UHOME_EQUIPMENT = "uhomeEquipment";
    private static final String EQUIPMENT = "equipment";
    private static final String EQUIPMENT_INFRARED = "equipmentInfrared";
    private static final String FIRST_LOGIN_TIME = "firstLoginTime";
    private static final String GATEWAY_ID = "gatewayId";
    private static final String GATEWAY_PWD = "gatewayPwd";
    private static final String GATEWAY_MAP = "gatewayMap";
    private static final String SHORTCUT_NUM = "shortcutNum";
    private static final String SHORTCUT_VIDEO = "shortcutVideo";
    private static final String SHOW_SITE_DIALOG_TIME = "showSiteDialogTime";
    private static final String DENIED_LOCATION = "deniedLocation";

    /**
     * Fetches the preferences on every call, so this class holds no state of its own.
     */
    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as the empty string, never null; a null written through put also reads
     * back this way, since putString with null removes the key.
     */
    private static String get(String key) {
        return sp().getString(key, "");
    }

    /**
     * apply returns at once and writes to disk later; a read right after still sees the new value
     * from memory.
     */
    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Removes every key, session and settings alike, including the privacy and location flags;
     * commit blocks until the file is written.
     */
    public static void clear() {
        sp().edit().clear().commit();
    }

    public static boolean isClickPrivacy() {
        return sp().getBoolean(CLICK_PRIVACY, false);
    }

    public static void putClickPrivacy(boolean clicked) {
        sp().edit().putBoolean(CLICK_PRIVACY, clicked).apply();
    }

    public static String getAccount() {
        return get(ACCOUNT);
    }

    public static void putAccount(String account) {
        put(ACCOUNT, account);
    }

    public static String getUser() {
        return get(USER);
    }

    public static void putUser(String user) {
        put(USER, user);
    }

    public static String getIdnName() {
        return get(ID_NAME);
    }

    public static void putIdnName(String idnName) {
        put(ID_NAME, idnName);
    }

    public static String getSiteInfo() {
        return get(SITE_INFO);
    }

    /**
     * Saves under the same key that getSiteInfo reads, even though the method names differ.
     */
    public static void saveCommunityInfo(String siteInfo) {
        put(SITE_INFO, siteInfo);
    }

    public static String getUhomeToken() {
        return get(UHOME_TOKEN);
    }

    public static void putUhomeToken(String token) {
        put(UHOME_TOKEN, token);
    }

    public static String getUHomeHoueInfo() {
        return get(UHOME_HOUSE);
    }

    public static void putUhomeHouseInfo(String house) {
        put(UHOME_HOUSE, house);
    }

    public static String getUHomeEquipment() {
        return get(UHOME_EQUIPMENT);
    }

    public static void putUHomeEquipment(String equipment) {
        put(UHOME_EQUIPMENT, equipment);
    }

    public static String getEquipment() {
        return get(EQUIPMENT);
    }

    public static void putEquipment(String equipment) {
        put(EQUIPMENT, equipment);
    }

    public static String getEquipmentInfrared() {
        return get(EQUIPMENT_INFRARED);
    }

    public static void putEquipmentInfrared(String equipment) {
        put(EQUIPMENT_INFRARED, equipment);
    }

    public static String getFirstLoginTime() {
        return get(FIRST_LOGIN_TIME);
    }

    public static void putFirstLoginTime(String time) {
        put(FIRST_LOGIN_TIME, time);
    }

    public static String getGatewayId() {
        return get(GATEWAY_ID);
    }

    public static void putGatewayId(String gatewayId) {
        put(GATEWAY_ID, gatewayId);
    }

    public static String getGatewayPwd() {
        return get(GATEWAY_PWD);
    }

    public static void putGatewayPwd(String gatewayPwd) {
        put(GATEWAY_PWD, gatewayPwd);
    }

    public static String getGatewayMap() {
        return get(GATEWAY_MAP);
    }

    public static void putGatewayMap(String gatewayMap) {
        put(GATEWAY_MAP, gatewayMap);
    }

    public static String getShortcutNum() {
        return get(SHORTCUT_NUM);
    }

    public static void putShortcutNum(String num) {
        put(SHORTCUT_NUM, num);
    }

    /**
     * False until a true value has been stored.
     */
    public static boolean getShortcutVideo() {
        return sp().getBoolean(SHORTCUT_VIDEO, false);
    }

    public static void putShortcutVideo(boolean video) {
        sp().edit().putBoolean(SHORTCUT_VIDEO, video).apply();
    }

    /**
     * Zero means no time has been stored yet.
     */
    public static long getShowSiteDialogTime() {
        return sp().getLong(SHOW_SITE_DIALOG_TIME, 0);
    }

    public static void putShowSiteDialogTime(long time) {
        sp().edit().putLong(SHOW_SITE_DIALOG_TIME, time).apply();
    }

    /**
     * False until putDenieddLocation stores true; the flag lasts until it is overwritten or clear
     * runs.
     */
    public static boolean isDenieddLocation() {
        return sp().getBoolean(DENIED_LOCATION, false);
    }

    public static void putDenieddLocation(boolean denied) {
        sp().edit().putBoolean(DENIED_LOCATION, denied).apply();
    }
}
