// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXMediaMessage: a message to
// share, with its content in mediaObject.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** Content of a message: text, image, music, video, web page or mini program. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
