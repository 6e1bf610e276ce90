package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Test access to the last request the WeChat stand-in accepted. */
public final class WXRequests {
    private WXRequests() {
    }

    public static BaseReq last() {
        return WXAPIFactory.sLastReq;
    }
}
