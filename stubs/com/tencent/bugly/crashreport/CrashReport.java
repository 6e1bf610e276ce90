// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport: crash reports go to
// Tencent's servers, so nothing is set up or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
