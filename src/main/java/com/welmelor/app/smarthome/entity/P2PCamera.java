package com.welmelor.app.smarthome.entity;

import com.tutk.IOTC.Camera;

/**
 * 按 UID 经 P2P 连接的网络摄像机：在 Camera 上记下连接用的 UID 和密码（名称、观看账号不参与连接）。
 */
public class P2PCamera extends Camera {

	private final String uid;
	private final String password;

	public P2PCamera(String name, String uid, String account, String password) {
		this.uid = uid;
		this.password = password;
	}

	public String getUID() {
		return uid;
	}

	public String getPassword() {
		return password;
	}
}
