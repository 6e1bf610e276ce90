/*
 * Registers configuration with the common module. Its only contribution is adding an
 * AppLifecyclesImpl to the list handed to injectAppLifecycle. The options, activity and fragment
 * hooks add nothing.
 */
package com.welmelor.app.base;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.welmelor.common.base.AppLifecycles;
import com.welmelor.common.base.ConfigModule;

import java.util.List;

public final class GlobalConfiguration implements ConfigModule {
    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Each call adds a new instance, so calling this twice would put two entries in the list.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
    }


}
