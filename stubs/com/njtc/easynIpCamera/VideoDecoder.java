// Stand-in for com.njtc.easynIpCamera.VideoDecoder, a native (JNI) video decoder whose library is
// not available: it decodes nothing and answers -1 ("failed") as its callers check.
package com.njtc.easynIpCamera;

public class VideoDecoder {

    /** @return -1: no decoder for this stream. */
    public int init(int type, int width, int height, int outWidth, int outHeight) {
        return -1;
    }

    /** @return -1: the frame was not decoded; out is left as it was. */
    public int decode(byte[] in, int length, byte[] out) {
        return -1;
    }

    public void release() {
    }
}
