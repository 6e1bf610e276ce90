/*
 * Serializable bundle describing one video device: houseId, ip, the UDP port and the video TCP
 * port, plus pwd, userName and type, all set through setters. Because it is Serializable, it can
 * travel as one object, for example as an Intent extra.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 打开视频监控界面时传递的设备信息。
 */
public class EquipmentInfo implements Serializable {

	private static final long serialVersionUID = 8391625097131470519L;

	private String houseId; // 设备序列号
	private String ip;
	private int port; // UDP 端口
	private int videoPort; // 视频 TCP 端口
	private String pwd;
	private String userName;
	private String type;

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getVideoPort() {
		return videoPort;
	}

	public void setVideoPort(int videoPort) {
		this.videoPort = videoPort;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
