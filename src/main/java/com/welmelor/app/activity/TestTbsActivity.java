/*
 * Hosts an X5 WebView that opens one fixed community page, with JavaScript, DOM storage, app cache
 * and geolocation on and file access off. initView builds and loads the view, and the back key
 * walks the page history before leaving the screen. onNewIntent loads http or https links handed
 * to the running activity, and onDestroy releases the view.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

import timber.log.Timber;

public class TestTbsActivity extends BaseActivity {
    private static final String mHomeUrl = "https://community.example" +
            "/view/community/community.html?a=1&account=00000000000&app=4";
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_tbs;
    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    protected void initData() {

    }

    private void init() {
        mWebView = findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Timber.d("onPageFinished: " + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView,
                                       String s,
                                       String s1,
                                       final JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView webView,
                                     String s,
                                     String s1,
                                     final JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }
        });

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The cache size is left uncapped. Cache, database and geolocation data go to folders from
        // getDir with mode 0, which is MODE_PRIVATE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.loadUrl(mHomeUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous page while history exists; only at the first page does it
            // fall through to the default back handling.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents with no data, or arriving before the WebView exists, are ignored. Schemes other
        // than http and https are refused, so only web links load.
        if (null == intent || null == mWebView || null == intent.getData()) {
            return;
        }
        String scheme = intent.getData().getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        mWebView.loadUrl(intent.getData().toString());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here so it does not outlive the activity; the null check covers
        // a destroy before initView has run.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
