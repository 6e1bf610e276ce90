package com.brirolor.code.utils;

/**
 * Packed device states: an int is read and written as 4 bytes with byte 0 the lowest.
 */
public class ByteUtil {

    public static int getInt(byte[] bytes) {
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    public static byte[] intTobyte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The third byte (bits 16-23) of the value.
     */
    public static int getInt3Byte(int value) {
        return (value >> 16) & 0xFF;
    }

    /**
     * The fourth, highest byte (bits 24-31) of the value.
     */
    public static int getInt4Byte(int value) {
        return (value >> 24) & 0xFF;
    }

    public static int getByteHeight4(byte b) {
        return (b >> 4) & 0x0F;
    }

    public static int getByteLow4(byte b) {
        return b & 0x0F;
    }
}
