// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXVideoObject: video content of a shared
// WXMediaMessage.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
