/*
 * Closes every open activity whose class simple name is not MainActivity, walking the activity
 * list kept by ActivityUtils.
 */
package com.brirolor.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 界面栈管理
 */
public class AppManager {
    private static final String MAIN = "MainActivity";
    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * 关闭除主界面（MainActivity）外的所有界面，回到主界面
     */
    public void finishActivityExceptMain() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            // Matches on the simple name only, so a class named MainActivity in any package is
            // kept.
            if (!MAIN.equals(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }
}
