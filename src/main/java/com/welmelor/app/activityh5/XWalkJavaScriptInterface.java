package com.welmelor.app.activityh5;

import android.support.v7.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;

/**
 * 商品列表页 (H5GoodsListActivity) 的 JavaScript 接口 "welmelor": 与 {@link JavaScriptInterface} 相同的方法.
 */
public class XWalkJavaScriptInterface extends JavaScriptInterface {

    public XWalkJavaScriptInterface(AppCompatActivity activity, WebView webView) {
        super(activity, webView);
    }
}
