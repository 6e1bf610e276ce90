// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.WXAPIFactory. WeChat is another
// app that is not here, and its payments are a billing service, so the stand-in API only:
// - answers isWXAppInstalled/isWXAppSupportAPI/registerApp from the setting (Java system property)
//   wechat.installed: "true" = installed; anything else, and by default, not installed;
// - keeps the last request sent (sLastReq) and logs it; it is refused while WeChat is not installed;
// - answers a payment request, when installed, as WeChat does, by opening the app's
//   <package>.wxapi.WXPayEntryActivity, whose handleIntent then reports it cancelled (never paid).
// The returned object also serves the old SDK's com.tencent.mm.sdk.openapi.IWXAPI.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";
    private static final String EXTRA_ANSWER = "wxapi_stand_in_answer";

    static BaseReq sLastReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new com.tencent.mm.sdk.openapi.IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("wechat.installed"));
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sLastReq = req;
                Log.i(TAG, "sendReq " + req.getClass().getName() + " " + req.transaction);
                if (!isWXAppInstalled()) {
                    return false;
                }
                if (req instanceof PayReq) {
                    context.startActivity(new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(EXTRA_ANSWER, true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.getBooleanExtra(EXTRA_ANSWER, false)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = BaseResp.ERR_USER_CANCEL;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
