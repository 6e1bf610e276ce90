// Stand-in for the TUTK IOTC camera SDK's IO control definitions (com.tutk.IOTC.AVIOCTRLDEFs): the
// IO control message types the app sends and the request bodies it builds. A body starts with
// the AV channel as a 4-byte little-endian int.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs {

    public static final int IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ = 0x032A;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 0x0370;
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    static ByteBuffer body(int channel) {
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(channel);
        return b;
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        /** mode: 0 normal, 1 flipped, 2 mirrored, 3 both */
        public static byte[] parseContent(int channel, byte mode) {
            return body(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return body(0).array();
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return body(channel).array();
        }
    }
}
