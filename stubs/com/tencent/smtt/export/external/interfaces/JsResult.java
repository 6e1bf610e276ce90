// Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.JsResult (see
// com.tencent.smtt.sdk.QbSdk). The app only hands it on to the client's default handling.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
