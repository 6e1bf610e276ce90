// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq: a request to WeChat
// (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Tells one request (and its answer) from another. */
    public String transaction;
}
