package com.welmelor.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.welmelor.common.Constants;
import com.welmelor.common.entity.SessionCache;

/**
 * 登录检查
 */
public class CheckLogin {

    /**
     * True when a user is logged in; otherwise the login screen is opened and false returned.
     */
    public static boolean IsLogin(Activity activity) {
        if (SessionCache.get().isLogin()) {
            return true;
        }
        activity.startActivity(new Intent(Constants.LOGIN_ACTIVITY));
        return false;
    }
}
