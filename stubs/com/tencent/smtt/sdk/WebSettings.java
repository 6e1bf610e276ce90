// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebSettings: the settings of the platform
// WebView inside the stand-in WebView (see QbSdk).
package com.tencent.smtt.sdk;

/**
 * Each setter passes its value straight to the wrapped platform WebSettings, but the two enums
 * hold only NARROW_COLUMNS and ON_DEMAND, where X5's also have other values.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm {NARROW_COLUMNS}

    public enum PluginState {ON_DEMAND}

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    @SuppressWarnings("deprecation")
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        mSettings.setGeolocationEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void setDatabasePath(String path) {
        mSettings.setDatabasePath(path);
    }

    @SuppressWarnings("deprecation")
    public void setGeolocationDatabasePath(String path) {
        mSettings.setGeolocationDatabasePath(path);
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    // The platform WebView has dropped the application cache and plugins; these are accepted and
    // change nothing.
    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }

    public void setPluginState(PluginState state) {
    }
}
