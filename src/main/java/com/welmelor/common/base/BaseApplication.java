/*
 * Application that creates one AppDelegate in attachBaseContext and forwards attachBaseContext,
 * onCreate and onTerminate to it, each after the framework's own handling.
 */
package com.welmelor.common.base;

import android.app.Application;
import android.content.Context;

/**
 * 将 Application 的生命周期交给 {@link AppDelegate} 代理
 */
public class BaseApplication extends Application {
    private AppLifecycles mAppDelegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Built here with the base context because this is the first callback; onCreate and
        // onTerminate skip forwarding if no delegate exists.
        if (mAppDelegate == null)
            this.mAppDelegate = new AppDelegate(base);
        this.mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mAppDelegate != null)
            this.mAppDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAppDelegate != null)
            this.mAppDelegate.onTerminate(this);
    }

}
