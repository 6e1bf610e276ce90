/*
 * Builds the data arrays for the camera's IO control requests. Each nested class returns a
 * fixed-size byte array laid out like the device's struct, with integers written little-endian and
 * every unwritten byte left at zero.
 */
package com.brirolor.p2pcamera.enums;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 摄像头 IO 控制请求的内容（sendIOCtrl 的 data）：按设备的结构体排列，整数为小端 4 字节。
 */
public class AVIOCTRLDEFs {

    /**
     * ByteBuffer.allocate fills the array with zeros, so reserved fields need no writes. The byte
     * order matters only for multi-byte puts.
     */
    private static ByteBuffer struct(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** 获取支持的码流（808）：4 字节保留 */
    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return struct(4).array();
        }
    }

    /** 获取设备信息（816）：4 字节保留 */
    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return struct(4).array();
        }
    }

    /** 获取时区（928）：cbSize、是否支持时区、与 GMT 的时差、256 字节时区名；请求只填 cbSize */
    public static class SMsgAVIoctrlTimeZone {
        private static final int SIZE = 4 + 4 + 4 + 256;

        public static byte[] parseContent() {
            // SIZE is 268 (4 + 4 + 4 + 256), written as the first int, so the array starts 0C 01
            // 00 00 and the other 264 bytes stay zero.
            return struct(SIZE).putInt(SIZE).array();
        }
    }

    /** 获取环境模式（866）：通道、4 字节保留 */
    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            // channel fills bytes 0 to 3 and bytes 4 to 7 stay zero; channel 1 gives 01 00 00 00
            // 00 00 00 00.
            return struct(8).putInt(channel).array();
        }
    }

    /** 获取对讲音频格式（810）：通道 0、4 字节保留 */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            // Writing 0 leaves all eight bytes zero, the same as an untouched buffer.
            return struct(8).putInt(0).array();
        }
    }
}
