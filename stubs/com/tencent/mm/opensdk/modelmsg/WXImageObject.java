// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXImageObject: an image as the
// content of a shared WXMediaMessage.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
