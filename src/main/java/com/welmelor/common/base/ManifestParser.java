/*
 * Turns manifest meta-data into ConfigModule instances. parse reads the application's meta-data,
 * treats each key whose value is "ConfigModule" as a class name, and creates one instance for each
 * such key.
 */
package com.welmelor.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the {@link ConfigModule}s named in the manifest: each application meta-data whose value
 * is "ConfigModule" names a ConfigModule class, created in manifest order.
 */
public final class ManifestParser {
    private static final String MODULE_VALUE = "ConfigModule";

    private final Context context;

    public ManifestParser(Context context) {
        this.context = context;
    }

    public List<ConfigModule> parse() {
        List<ConfigModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if (MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        // Each named class needs a public no-argument constructor and must be a
                        // ConfigModule; a wrong type fails with ClassCastException, which is not
                        // wrapped below.
                        modules.add((ConfigModule) Class.forName(key).newInstance());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            // A missing package or class, or one that cannot be created, is rethrown unchecked, so
            // callers need not catch it.
            throw new RuntimeException("Unable to read ConfigModules from the manifest", e);
        }
        return modules;
    }
}
