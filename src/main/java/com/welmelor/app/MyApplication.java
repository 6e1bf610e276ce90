package com.welmelor.app;

import com.welmelor.common.base.BaseApplication;

/**
 * The app's Application: BaseApplication hands its lifecycle to the ConfigModules named in the
 * manifest.
 */
public class MyApplication extends BaseApplication {
    /**
     * Whether orders are paid through the old server's pages.
     */
    public static boolean isoldversion = false;
}
