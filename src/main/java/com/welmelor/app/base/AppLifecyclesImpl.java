/*
 * Application-wide startup hooks. attachBaseContext installs MultiDex, and onCreate runs setup in
 * a fixed sequence: first the utility library and crash handlers, then Bugly, the HTTP client and
 * the X5 web core, and last TcService. Later steps rely on the utility library having been given
 * the Application first.
 */
package com.welmelor.app.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.service.TcService;
import com.welmelor.common.base.AppLifecycles;
import com.welmelor.common.okhttp.OkGo;
import com.welmelor.common.okhttp.model.HttpParams;
import com.welmelor.common.util.ServiceUtils;

import timber.log.Timber;

public class AppLifecyclesImpl implements AppLifecycles {
    @Override
    public void attachBaseContext(Context context) {
        // MultiDex.install belongs in attachBaseContext so that classes in secondary dex files can
        // be loaded by everything that runs after it.
        MultiDex.install(context);
    }

    /**
     * 这里完成一些Application的初始化工作
     */
    @Override
    public void onCreate(Application application) {
        initTimber();

        // Utils.init must come before CrashUtils.init and before initOkHttp, whose
        // AppUtils.getAppVersionCode call needs the Application context that Utils holds.
        Utils.init(application);
        CrashUtils.init();
        initBugly(application);
        initOkHttp(application);
        initX5Webview(application);
        initJPush(application);
        initService(application);
    }

    private void initX5Webview(Application application) {
        // This allows the X5 core to download over mobile data as well as Wi-Fi. The callbacks
        // below only log the init results.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Timber.d("onViewInitFinished: " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Timber.d("onCoreInitFinished: ");
            }
        });
    }

    private void initJPush(Application application) {

    }

    private void initBugly(Application application) {
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * A SecurityException from starting the service is caught and printed, so app startup carries
     * on without TcService.
     */
    private void initService(Application application) {
        try {
            ServiceUtils.startService(application, new Intent(application,TcService.class));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void initOkHttp(Application application) {
        OkGo.init(application);
        HttpParams params = new HttpParams();
        // These become common parameters sent with every OkGo request: app=4 and the app's version
        // code.
        params.put("app", "4");
        params.put("version", AppUtils.getAppVersionCode());
        // Debug logging is off and a failed request is retried once.
        OkGo.get().debug("okhttp", false)
                .setRetryCount(1)
                .setCertificates()
                .addCommonParams(params);
    }

    private void initTimber() {
    }

    @Override
    public void onTerminate(Application application) {

    }
}
