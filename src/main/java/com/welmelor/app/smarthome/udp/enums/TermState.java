/*
 * Terminal states read from a server address-lookup reply; only online, value 1, is named.
 */
package com.welmelor.app.smarthome.udp.enums;

/**
 * 服务器查询终端地址（TP_GETUSERIP）回包第 32 字节的终端状态。
 */
public enum TermState {
	TERM_ONLINE(1);

	private final int value;

	TermState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
