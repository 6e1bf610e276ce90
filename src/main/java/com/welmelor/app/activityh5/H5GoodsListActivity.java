/*
 * Hosts a Tencent WebView that shows the goods-class page for the category given in the "fid" and
 * "flmc" extras. initview configures the view, registers the XWalkJavaScriptInterface under
 * "welmelor", records the start URL's host in mHomeHost and loads that URL. The WebViewClient
 * keeps navigation inside this view and calls updateBridge on each overridden link and each page
 * start. updateBridge uses isHomeUrl and mBridgeAttached to add or remove the bridge as the host
 * changes. The back key steps through WebView history, and the title buttons close the page or
 * open the cart for logged-in users.
 */
package com.welmelor.app.activityh5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brirolor.utils.AppManager;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.activity.AbsActivity;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.CheckLogin;
import com.welmelor.app.utils.Utils;

/**
 * WebView page for one goods category. The JavaScript object "welmelor" is exposed only while the
 * current page is on the start URL's host.
 */
public class H5GoodsListActivity extends AbsActivity implements View.OnClickListener {
    /**
     * Used only when the intent carries no extras at all.
     */
    private String fid = "10000";
    private String flmc = "";
    private String url;
    private WebView mWebView;
    private XWalkJavaScriptInterface mJsInterface;
    /**
     * Host of the start URL, as returned by Utils.getH5Url. It is null until initview runs, and
     * isHomeUrl returns false while it is null.
     */
    private String mHomeHost;
    /**
     * Tracks whether "welmelor" is registered now, so updateBridge adds or removes it only when
     * the state changes.
     */
    private boolean mBridgeAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_goodslist);
        // When extras exist, both keys replace their defaults; a missing key makes that field
        // null, because Bundle.getString returns null for it.
        if (getIntent().getExtras() != null) {
            fid = getIntent().getExtras().getString("fid");
            flmc = getIntent().getExtras().getString("flmc");
        }
        initview();
    }

    private void initview() {
        mWebView = (WebView) findViewById(R.id.wv);
        mJsInterface = new XWalkJavaScriptInterface(H5GoodsListActivity.this, mWebView);
        // The bridge is registered before the first load so the start page can use it, and the
        // flag is set to match.
        mWebView.addJavascriptInterface(mJsInterface, "welmelor");
        mBridgeAttached = true;
        WebSettings mWebSettings = mWebView.getSettings();
        mWebView.setDrawingCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);//设置打开本地文件
        mWebSettings.setBuiltInZoomControls(true); //显示放缩按钮
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持自适应屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);
        //true表示支持。false表示不支持。
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        // With LOAD_NO_CACHE every page is fetched from the network instead of the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 模拟touch活动，用户在(1,0)的位置点击一次
        mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 0, 0));
        mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1, 0, 0));

        // Both values are URL-encoded so characters in the category name cannot break the query
        // string; for example "A&B" is sent as "A%26B".
        String startUrl = Utils.getH5Url("https://shop.example//view/goods/goodsclass.html?gcId=" + Uri.encode(fid) +
                "&gcName=" + Uri.encode(flmc));
        // The home host is taken before the first load, so isHomeUrl can compare every later URL
        // against it.
        mHomeHost = Uri.parse(startUrl).getHost();
        mWebView.loadUrl(startUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is updated before the load, so the target page's host decides whether
                // "welmelor" is present. Returning true after loading here keeps every link inside
                // this WebView.
                updateBridge(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Page starts also update the bridge, which covers loads that do not pass through
                // shouldOverrideUrlLoading, such as goBack.
                updateBridge(webView, s);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                            WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
    }

    /**
     * Returns true only for http or https URLs whose host equals mHomeHost, ignoring case. An
     * HTTPS URL in capitals on the same host matches, while a file URL, a URL with no host, or one
     * on another host does not.
     */
    private boolean isHomeUrl(String url) {
        if (url == null || mHomeHost == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && mHomeHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Takes no action when the bridge state already fits the URL, so repeated calls for the same
     * host do not register the interface twice.
     */
    private void updateBridge(WebView view, String url) {
        boolean home = isHomeUrl(url);
        if (home && !mBridgeAttached) {
            view.addJavascriptInterface(mJsInterface, "welmelor");
            mBridgeAttached = true;
        } else if (!home && mBridgeAttached) {
            view.removeJavascriptInterface("welmelor");
            mBridgeAttached = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            //点击了返回键
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                AppManager.getInstance().finishActivityExceptMain();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                // The cart opens only when CheckLogin.IsLogin succeeds; otherwise this click does
                // nothing more here.
                if (CheckLogin.IsLogin(this)) {
                    ActivityUtils.to(this, H5CartActivity.class);
                }
                break;
        }
    }
}
