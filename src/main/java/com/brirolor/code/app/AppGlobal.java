package com.brirolor.code.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.global.icon.MIconModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局配置: the application, the REST host and public parameters that RestClient uses, the theme
 * colour and icon modules, and a main-thread handler. init(...).with...().configure() sets it up
 * once at startup; the values apply from configure() on.
 */
public class AppGlobal {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static AppGlobal instance;

    private final Application application;
    private String apiHost;
    private int themeColor;
    private final List<MIconModule> iconModules = new ArrayList<>();
    private final Map<String, Object> publicParams = new HashMap<>();
    private boolean configured;

    private AppGlobal(Application application) {
        this.application = application;
    }

    public static AppGlobal init(Application application) {
        instance = new AppGlobal(application);
        return instance;
    }

    public AppGlobal withApiHost(String host) {
        apiHost = host;
        return this;
    }

    public AppGlobal withThemeColor(int color) {
        themeColor = color;
        return this;
    }

    public AppGlobal withIcon(MIconModule module) {
        iconModules.add(module);
        return this;
    }

    /**
     * Parameters that every request sends unless it turns them off (isUsePublicParams(false)).
     */
    public AppGlobal withPublicRESTFulParams(Map<String, Object> params) {
        publicParams.putAll(params);
        return this;
    }

    public void configure() {
        configured = true;
    }

    private static AppGlobal get() {
        if (instance == null || !instance.configured) {
            throw new IllegalStateException("AppGlobal is not configured");
        }
        return instance;
    }

    public static Context getApplicationContext() {
        return get().application;
    }

    public static String getApiHost() {
        return get().apiHost;
    }

    public static int getThemeColor() {
        return get().themeColor;
    }

    public static Map<String, Object> getPublicParams() {
        return get().publicParams;
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
