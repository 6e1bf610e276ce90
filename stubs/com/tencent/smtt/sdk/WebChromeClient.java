// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient; the stand-in WebView hands it
// the platform WebView's browser events (see QbSdk).
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** What the page asked for when it opened a file chooser. */
    public static class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** false: the WebView shows its own dialog. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** Old WebViews' file chooser; the platform WebView asks through onShowFileChooser instead. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    /** false: not handled, the page gets no file. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }
}
