package com.welmelor.common.util;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * 百度定位与距离
 */
public class BDMapUtils {

    /**
     * A client that reports to the listener in bd09ll coordinates, with the address (city) filled.
     */
    public static LocationClient regesterAndSetLocationClient(BDAbstractLocationListener listener) {
        LocationClient client = new LocationClient(Utils.getApp());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        return client;
    }

    public static void startLocation(LocationClient client) {
        if (client != null && !client.isStarted()) {
            client.start();
        }
    }

    public static void stopLocation(LocationClient client) {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    /**
     * Great-circle distance in metres between two points given as latitude, longitude.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Under a kilometre in whole metres ("350m"), else in kilometres with one decimal ("2.4km").
     */
    public static String getDistanceWithUnit(double metres) {
        if (metres < 1000) {
            return String.format(Locale.US, "%dm", Math.round(metres));
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }
}
