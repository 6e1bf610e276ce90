/*
 * Builds JavaScript source strings for a WebView, mainly localStorage reads and writes of the
 * cached user as JSON. These strings are meant to be run through H5Utils.callJs.
 */
package com.welmelor.common.util;

import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.convert.JsonConvert;

public class JsUtils {

    public static String getJsUserInfo() {
        return getLocalStorage("userinfo");
    }

    public static String setJsUserInfo() {
        return setLocalStorage("userinfo", JsonConvert.toJson(SessionCache.get().getUser()));
    }

    public static String getLocalStorage(String name) {
        return "localStorage.getItem('"+name+"');";
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again. For example, it's becomes it\'s. A null value ends up as the text 'null'.
     */
    public static String setLocalStorage(String key, String value) {
        // escape the value so it stays inside the single-quoted JS string literal
        String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
        return "window.localStorage.setItem('" + key + "','" + escaped + "');";
    }

    public static String getUser(String functionName) {
        return "getUserInfo('"+functionName+"')";
    }

    public static String getJsUbye() {
        return "getUbye()";
    }
}
