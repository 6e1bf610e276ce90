// Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.SslErrorHandler (see
// com.tencent.smtt.sdk.QbSdk): answers the platform WebView's certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Stops loading the page. */
    void cancel();
}
