// Stand-in for Alipay's com.alipay.sdk.app.PayTask. Alipay is a billing service and is not here:
// every payment ends unpaid, "cancelled by the user" (resultStatus 6001), in Alipay's result forms
// (the "resultStatus={..};memo={..};result={..}" string and the map with those keys).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status every payment ends with; only a test in this package may set another. */
    static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + sResultStatus + "};memo={};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
