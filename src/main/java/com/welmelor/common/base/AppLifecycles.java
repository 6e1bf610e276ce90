package com.welmelor.common.base;

import android.app.Application;
import android.content.Context;

/**
 * 用于 {@link Application} 的生命周期
 */
public interface AppLifecycles {

    /**
     * 对应 Application 的 attachBaseContext
     */
    void attachBaseContext(Context base);

    /**
     * 对应 {@link Application#onCreate()}
     */
    void onCreate(Application application);

    /**
     * 对应 Application 的 onTerminate
     */
    void onTerminate(Application application);
}
