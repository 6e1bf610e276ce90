/*
 * Holds static helpers: status-code checks, list checks, building page addresses with the account
 * appended, obtaining the application context, and detecting the first login of the day. isState
 * and getApplicationContext work together, because a status of "31" uses the reflected context to
 * open the login screen. isFirstLogin keeps its state through this package's SessionCache.
 */
package com.welmelor.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Returns true only for "0". For "31" it also tries to start the login activity with
     * isLogout=true and returns false, even if the launch failed. Null and every other value
     * return false.
     */
    public static boolean isState(String status) {
        if ("31".equals(status)) {
            try {
                Intent intent = new Intent("com.welmelor.app.activity.LoginActivity");
                intent.putExtra("isLogout", true);
                // NEW_TASK is required because the activity is started from an application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        return "0".equals(status);
    }

    public static boolean isListNotNull(List list) {
        return (list != null && list.size() > 0);
    }

    /**
     * Appends "&" or "?" depending on whether a query string already exists. For example,
     * "page?x=1" becomes "page?x=1&account=<account>&app=4". The account comes from the
     * SessionCache in com.welmelor.common.entity, not from this package's class.
     */
    public static String getH5Url(String h5) {
        if (TextUtils.isEmpty(h5)) return "";
        if (h5.contains("?")) {
            h5 += "&account=" + com.welmelor.common.entity.SessionCache.get().getAccount() + "&app=4";
        } else {
            h5 += "?account=" + com.welmelor.common.entity.SessionCache.get().getAccount() + "&app=4";
        }
        return h5;
    }

    /**
     * Calls the static ActivityThread.currentApplication() by reflection, so a null receiver is
     * passed. Any reflection failure is thrown to the caller.
     */
    public static Context getApplicationContext() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Method method = activityThread.getMethod("currentApplication");
        Application application = (Application) method.invoke(null, (Object[]) null);
        return application.getApplicationContext();
    }

    /**
     * Compares today's date in the default time zone, formatted yyyy-MM-dd, with the stored login
     * date. The first call on a new day saves the date and returns true, and later calls that day
     * return false. logout() wipes the date, so the next call returns true again.
     */
    public static boolean isFirstLogin() {
        boolean isFirst = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String nowDate = formatter.format(curDate);
        if (!nowDate.equals(SessionCache.get().getLoginDate())) {
            SessionCache.get().setLoginDate(nowDate);
            isFirst = true;
        }
        return isFirst;
    }
}
