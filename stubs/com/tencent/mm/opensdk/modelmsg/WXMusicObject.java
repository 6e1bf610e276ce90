// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXMusicObject: music content of a shared
// WXMediaMessage.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
