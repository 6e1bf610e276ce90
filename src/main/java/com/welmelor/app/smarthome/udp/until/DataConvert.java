/*
 * Builds unsigned big-endian 16-bit values for video data: 0x12, 0x34 gives 4660.
 */
package com.welmelor.app.smarthome.udp.until;

/**
 * 视频流数据的字节转换。
 */
public class DataConvert {

	/**
	 * 由高字节、低字节拼出无符号 16 位值。
	 */
	public static int getShort(byte high, byte low) {
		return (high & 0xFF) << 8 | (low & 0xFF);
	}
}
