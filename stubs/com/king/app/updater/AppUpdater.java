// Stand-in for com.king.app.updater.AppUpdater (AppUpdater library): an update is an apk fetched
// from the app maker's server and installed, so it takes the url and does not download it.
package com.king.app.updater;

import android.content.Context;
import android.util.Log;

public class AppUpdater {
    private final String mUrl;

    public AppUpdater(Context context, String url) {
        mUrl = url;
    }

    public void start() {
        Log.i("AppUpdater", "not downloading " + mUrl);
    }
}
