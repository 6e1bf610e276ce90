// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXTextObject: text content of a shared
// WXMediaMessage.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
