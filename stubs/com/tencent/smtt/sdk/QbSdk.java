// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk. The served tbssdk fetches its core from
// Tencent's hosts at run time, so the app runs on the platform WebView: there is no X5 core to load.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false: pages are shown by the platform WebView. */
        void onViewInitFinished(boolean isX5Core);
    }

    /** Nothing to set up: no X5 core is loaded. */
    public static void disableSensitiveApi() {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    /** Reports at once that init is done and that the platform WebView, not an X5 core, is used. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** Drops the platform WebView's cookies when asked to. */
    public static void clearAllWebViewCache(Context context, boolean isClearCookie) {
        if (isClearCookie) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
