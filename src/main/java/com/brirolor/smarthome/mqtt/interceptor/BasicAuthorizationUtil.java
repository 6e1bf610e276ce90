/*
 * Builds a Basic Authorization header value that carries an app id, an expiry time and an MD5
 * digest tying the second argument to that expiry.
 */
package com.brirolor.smarthome.mqtt.interceptor;

import com.brirolor.code.utils.Base64Util;
import com.brirolor.code.utils.LogUtil;
import com.welmelor.common.util.MD5Utils;

public class BasicAuthorizationUtil {

    private static final String TAG = "BasicAuthor";

    public static String encode(String appId, String temp) {
        // expiry one day from now, in seconds
        String expir = String.valueOf((System.currentTimeMillis() / 1000)+(24*60*60));
        LogUtil.d(TAG, "encode: expir = "+expir);
        // Example: appId "a" and expir 1086400 give "a:expir=1086400;md5=" followed by the MD5 of
        // temp with "1086400" appended; that whole string is then Base64-encoded.
        String packUp = appId + ":expir=" + expir + ";md5=" + MD5Utils.str2MD5(temp + expir);
        LogUtil.d(TAG, "encode: packed");
        String encodeResult = "Basic " + Base64Util.encode(packUp);
        return encodeResult;
    }
}
