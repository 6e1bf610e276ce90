// Stand-in for the yzx cloud-call SDK's network helper (com.yzxtcp.tools.NetWorkTools): reads the
// phone's active network from Android's ConnectivityManager.
package com.yzxtcp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkTools {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    public static boolean isNetWorkConnect(Context context) {
        return getCurrentNetWorkType(context) != NETWORK_NONE;
    }

    /** One of the NETWORK_ codes; a connection that is neither Wi-Fi nor mobile counts as Wi-Fi. */
    public static int getCurrentNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }
}
