// Stand-in for UnionPay's com.unionpay.UPPayAssistEx. UnionPay is a billing service and is not
// here: startPay opens UPPayStandInActivity, which answers the calling activity's onActivityResult
// at once with pay_result "cancel", so no payment is ever made.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    /** @param context the activity that gets the result */
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        ((Activity) context).startActivityForResult(new Intent(context, UPPayStandInActivity.class), REQUEST_CODE);
    }
}
