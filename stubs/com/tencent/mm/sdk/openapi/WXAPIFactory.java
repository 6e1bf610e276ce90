// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: the OpenSDK stand-in
// (see com.tencent.mm.opensdk.openapi.WXAPIFactory) under the old names.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return (IWXAPI) com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId);
    }
}
