// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the same calls as the
// OpenSDK's (see com.tencent.mm.opensdk.openapi.WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI extends com.tencent.mm.opensdk.openapi.IWXAPI {
}
