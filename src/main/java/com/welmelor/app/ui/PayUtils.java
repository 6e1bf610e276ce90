/*
 * Converts an amount string into the prepay request object used for an app payment, and normalises
 * a charge string to two decimals for display. The two static methods are independent, and neither
 * one checks its input.
 */
package com.welmelor.app.ui;

import com.welmelor.app.entity.WxPrePay;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PayUtils {

    /**
     * Builds a new request on each call. A null payString fails at trim(), and non-numeric text
     * makes the BigDecimal constructor throw. For example, "12.345" becomes 1234.5 cents, which is
     * truncated to "1234".
     */
    public static WxPrePay getWxPrePay(String payString) {
        WxPrePay payInfo = new WxPrePay();
        payInfo.setIp("192.168.0.1");
        // total fee in cents, fractional part dropped
        payInfo.setTotal_fee(new BigDecimal(payString.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).toPlainString());
        payInfo.setTrade_type("APP");
        payInfo.setApp("4");
        return payInfo;
    }

    /**
     * Rounds half-up to two places before formatting. For example, "12.345" gives "12.35" and "5"
     * gives "5.00". Non-numeric text throws.
     */
    public static String getPayString(String charge) {
        BigDecimal b = new BigDecimal(charge);
        double mount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(mount);
    }
}
