/*
 * Static helpers for checking server state codes, forcing a logout to the login screen, prefixing
 * image paths with the session's host name, formatting prices, unwrapping escaped quoted strings
 * and reading asset text files. Only isState and logout work together: an expiry code passed to
 * isState triggers logout.
 */
package com.welmelor.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.welmelor.common.entity.SessionCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringEscapeUtils;

import timber.log.Timber;

public class Utils {


    /**
     * Returns true only for "0"; "31" or "40301" also log out, and null or any other code just
     * yields false.
     */
    public static boolean isState(String state) {
        if ("31".equals(state) || "40301".equals(state)) {
            Timber.d("isState: " + state);
            logout();
            return false;
        }
        return "0".equals(state);
    }


    public static void logout() {
        // The target is named by an action string, so the manifest must declare a matching intent
        // filter.
        Intent intent = new Intent("com.welmelor.app.activity.LoginActivity");
        intent.putExtra("isLogout", true);
        ActivityUtils.startActivity(intent);
        ActivityUtils.finishAllActivities();
    }

    public static String getImageUrl(String url) {
        return SessionCache.get().getIdnName() + url;
    }

    public static String getPrice(String price) {

        // Empty or null becomes "0": null gives "￥0", while "9.9" gives "￥9.9".
        return "\uffe5" + (!TextUtils.isEmpty(price) ? price : "0");
    }

    public static String stringEscape(String content) {
        String tovalue;
        tovalue = StringEscapeUtils.unescapeJava(content);
        int len = tovalue.length();
        if (len > 0 && tovalue.startsWith("\"")) {
            tovalue = tovalue.substring(1, len);
        }
        // The length is recomputed after the first strip, so a lone quote becomes empty and skips
        // the second check.
        len = tovalue.length();
        if (len > 0 && tovalue.endsWith("\"")) {
            tovalue = tovalue.substring(0, len - 1);
        }
        return tovalue;
    }

    /**
     * 读取本地静态json
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;

            // readLine drops line breaks, so lines are joined with nothing between them; an
            // IOException returns what was read so far.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 判空处理
     */
    public static String getString(String content) {
        return content == null ? "" : content;
    }
}
