/*
 * LAN search result holding a device's IP and UID, exposed through read-only getters.
 */
package com.welmelor.app.uhomeusers.entity;

/**
 * 局域网搜索到的设备。
 */
public class LanSearch {

	private String IP;
	private String UID;

	public String getIP() {
		return IP;
	}

	public String getUID() {
		return UID;
	}
}
