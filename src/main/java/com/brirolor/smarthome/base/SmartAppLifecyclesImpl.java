/*
 * Runs one-time setup when the application is created, in a fixed sequence: AppGlobal is
 * configured with the API host, the theme color read from resources, an icon module and the public
 * REST parameters from SmartHomeConfig; then AreaNetClient is initialized with the application and
 * two numeric settings; finally Fragmentation is installed with debugging off. attachBaseContext
 * and onTerminate do nothing.
 */
package com.brirolor.smarthome.base;

import android.app.Application;
import android.content.Context;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.icon.MIconModule;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeConfig;
import com.welmelor.common.base.AppLifecycles;

import me.yokeyword.fragmentation.Fragmentation;

import timber.log.Timber;

public class SmartAppLifecyclesImpl implements AppLifecycles {

    @Override
    public void onCreate(Application application) {
        Timber.d("onCreate: ");
        AppGlobal.init(application)
                .withApiHost("https://api.vendor.example")
                .withThemeColor(application.getResources().getColor(R.color.theme_color))
                .withIcon(new MIconModule())
                .withPublicRESTFulParams(SmartHomeConfig.getPublicParams())
                .configure();
        AreaNetClient.init(application, 7800, 10000L);
        Fragmentation.builder()
                .debug(false)
                .install();
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onTerminate(Application application) {
    }
}
