/*
 * Registers SmartAppLifecyclesImpl as this module's only application lifecycle hook, so its
 * onCreate setup runs through the framework's AppLifecycles list; the activity and fragment
 * lifecycle hooks and applyOptions add nothing.
 */
package com.brirolor.smarthome.base;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.welmelor.common.base.AppLifecycles;
import com.welmelor.common.base.ConfigModule;

import java.util.List;

/**
 * 框架配置
 */


public final class SmartConfiguration implements ConfigModule {
    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Appends to the shared list, leaving any hooks already in it in place.
        lifecycles.add(new SmartAppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {

    }
    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {

    }

    @Override
    public void applyOptions(Context context) {

    }
}
