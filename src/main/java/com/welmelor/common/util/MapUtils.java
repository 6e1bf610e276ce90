/*
 * Starts a navigation app at a destination: the type picks which URI scheme and target package the
 * VIEW intent gets. The method takes longitude first, but both URIs carry latitude first.
 */
package com.welmelor.common.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * 调起地图应用导航到目的地. 地图应用未安装时 startActivity 抛出 ActivityNotFoundException, 由调用者提示安装.
 */
public class MapUtils {
    public static final String BAIDU_MAP = "1";
    public static final String GAODE_MAP = "2";

    /**
     * @param type 1 百度地图, 2 高德地图; 坐标为国测局坐标 (gcj02)
     */
    public static void startToNavagation(AppCompatActivity activity, String type, double lng, double lat) {
        Intent intent;
        if (BAIDU_MAP.equals(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=" + lat + "," + lng
                    + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName()));
            intent.setPackage("com.baidu.BaiduMap");
        } else if (GAODE_MAP.equals(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                    + "&dev=0&t=0&sourceApplication=" + activity.getPackageName()));
            intent.setPackage("com.autonavi.minimap");
        } else {
            // Any type other than the two constants starts nothing and returns quietly.
            return;
        }
        activity.startActivity(intent);
    }
}
