// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.IWXAPI (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** @return false when WeChat did not take the request. */
    boolean sendReq(BaseReq req);

    /** @return false when the intent carries no answer from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
