/*
 * Plain pair of UID and IP strings for one camera, set and read through getters and setters.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 局域网搜索到的摄像机。
 */
public class SearchLanInfo {

	private String UID;
	private String IP;

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}
}
