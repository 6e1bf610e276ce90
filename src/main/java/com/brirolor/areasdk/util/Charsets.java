package com.brirolor.areasdk.util;

/**
 * Charset names for the text fields of host packets.
 */
public class Charsets {
    /** 主机的名字字段用 GBK 编码 */
    public static final String DEFAULT = "GBK";

    /**
     * The given encoding, or DEFAULT when none is given.
     */
    public static String charsetFor(String encoding) {
        return encoding == null || encoding.isEmpty() ? DEFAULT : encoding;
    }
}
