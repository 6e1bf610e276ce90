// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject: a mini
// program page as the content of a shared WXMediaMessage.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    /** Page opened by WeChat versions without mini programs. */
    public String webpageUrl;
    /** The mini program's original id. */
    public String userName;
    public String path;
}
