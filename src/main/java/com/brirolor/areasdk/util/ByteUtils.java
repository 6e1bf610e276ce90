package com.brirolor.areasdk.util;

import java.nio.charset.Charset;

/**
 * 主机报文里的整数都是 4 字节小端序。
 */
public class ByteUtils {

    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff)
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    /**
     * A zero-padded text field; the padding is trimmed.
     */
    public static String readText(byte[] data, int offset, int length, String encoding) {
        return new String(data, offset, length, Charset.forName(Charsets.charsetFor(encoding))).trim();
    }

    /**
     * "11111000" -> 0xF8: the first character is the highest bit.
     */
    public static byte fromBitString(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }

    /**
     * The inverse of fromBitString: always 8 characters, highest bit first.
     */
    public static String toBitString(byte b) {
        String s = Integer.toBinaryString(b & 0xff);
        while (s.length() < 8) {
            s = "0" + s;
        }
        return s;
    }
}
