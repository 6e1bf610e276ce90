package com.brirolor.global.util;

import android.util.SparseArray;

/**
 * Keeps objects (page fragment lists) in memory under a key while a page is recreated.
 */
public class FragmentCacheUtil {

    private static final SparseArray<Object> CACHE = new SparseArray<>();

    public static void cacheFragmentList(int key, Object fragmentList) {
        CACHE.put(key, fragmentList);
    }

    public static boolean checkCache(int key) {
        return CACHE.get(key) != null;
    }

    public static Object getCacheFragmentList(int key) {
        return CACHE.get(key);
    }

    public static void removeFragmentListCache(int key) {
        CACHE.remove(key);
    }
}
