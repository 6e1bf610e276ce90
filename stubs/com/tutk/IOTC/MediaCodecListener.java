// Stand-in for the TUTK IOTC camera SDK's hardware-decoding listener (com.tutk.IOTC.MediaCodecListener).
// The app implements it; nothing in the app registers it, and the simulated camera sends no
// encoded video, so the stand-in never calls it.
package com.tutk.IOTC;

public interface MediaCodecListener {

    void Unavailable();

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameFlag,
                                       byte[] frameInfo, boolean isIFrame, int codecId);
}
