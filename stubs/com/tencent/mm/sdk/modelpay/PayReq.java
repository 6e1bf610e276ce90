// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq: the OpenSDK's PayReq under
// the old name (see com.tencent.mm.opensdk.openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}
