/*
 * Byte helpers for gateway packets: little-endian integers, plus bit-string conversion of single
 * bytes.
 */
package com.welmelor.app.smarthome.udp.until;

/**
 * 网关协议的字节转换：整数均为小端序（低字节在前）。
 */
public class ByteConvert {

	/**
	 * 读取 b[off..off+3] 处的 int。
	 */
	public static int getInt(byte[] b, int off) {
		// Each byte is masked with 0xFF so sign extension can't leak into higher bits. For
		// example, bytes 0x01 0x00 0x00 0x80 give 0x80000001, a negative int.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	/**
	 * 由低字节、高字节拼出 short。
	 */
	public static short getShort(byte low, byte high) {
		return (short) ((low & 0xFF) | (high & 0xFF) << 8);
	}

	/**
	 * 字节转为 8 位二进制串，高位在前，例如 0x22 → "00100010"。
	 */
	public static String byteToBit(byte b) {
		StringBuilder sb = new StringBuilder(8);
		for (int i = 7; i >= 0; i--) {
			sb.append((b >> i) & 1);
		}
		return sb.toString();
	}

	/**
	 * byteToBit 的逆运算："00100010" → 0x22。
	 */
	public static byte BitToByte(String bits) {
		// The cast keeps only the low 8 bits, so "100000000" becomes 0. Non-binary text throws
		// NumberFormatException.
		return (byte) Integer.parseInt(bits, 2);
	}
}
