// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.ValueCallback (see QbSdk).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
