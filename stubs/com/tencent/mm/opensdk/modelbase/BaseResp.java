// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseResp: WeChat's answer to
// a request (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public static final int ERR_USER_CANCEL = -2;

    /** 0 is success. */
    public int errCode;
}
