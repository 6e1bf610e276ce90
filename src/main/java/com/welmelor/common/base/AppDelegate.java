/*
 * Fans Application lifecycle calls out to a list of AppLifecycles gathered once from
 * ConfigModules. The constructor gets the modules from ManifestParser and lets each one append its
 * handlers, and every later call runs the handlers in that list order.
 */
package com.welmelor.common.base;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 用于代理Application的生命周期
 */
public class AppDelegate implements AppLifecycles {

    private List<AppLifecycles> mAppLifecycles;

    private List<ConfigModule> mModules;

    public AppDelegate(Context context) {
        mAppLifecycles = new ArrayList<>();
        mModules = new ManifestParser(context).parse();
        for (ConfigModule module : mModules) {
            // All modules add to the same list, so handlers run in module order and then in the
            // order each module added them.
            module.injectAppLifecycle(context, mAppLifecycles);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        Timber.d("attachBaseContext: ");
        for (AppLifecycles appLifecycles : mAppLifecycles) {
            appLifecycles.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Application application) {
        Timber.d("onCreate: ");
        for (AppLifecycles lifecycles : mAppLifecycles) {
            lifecycles.onCreate(application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        Timber.d("onTerminate: ");
        if (mAppLifecycles != null && mAppLifecycles.size() > 0) {
            for (AppLifecycles appLifecycles : mAppLifecycles) {
                appLifecycles.onTerminate(application);
            }
        }
        // The list is dropped here, so a later attachBaseContext or onCreate call would throw
        // NullPointerException.
        this.mAppLifecycles = null;
    }
}
