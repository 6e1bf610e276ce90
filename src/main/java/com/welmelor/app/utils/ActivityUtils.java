package com.welmelor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityUtils {

    public static void to(Context context, Class<?> clazz) {
        to(context, clazz, null);
    }

    /**
     * A context that is not an activity (e.g. the application) starts the page in a new task.
     */
    public static void to(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
