/*
 * Holds one infrared gateway: its ID, IP, name, password, whether it is on the LAN, its type and
 * its port. Identity rests on gatewayID alone, since equals and hashCode both use only that field.
 */
package com.welmelor.app.smarthome.entity;

import com.welmelor.app.smarthome.until.SmartConfigs;

import java.io.Serializable;

/**
 * 红外网关（信号主机）：局域网搜索到的或服务器登记的；机身号相同即同一网关。
 */
public class Infrared implements Serializable {

	private static final long serialVersionUID = 5212438950371937042L;

	private String gatewayID; // 机身号
	private String gatewayIP;
	private String gatewayName;
	private String gatewayPW;
	private boolean lan; // 是否在局域网内
	private int type; // 设备类型
	/**
	 * Takes SmartConfigs.port when the object is created; the class has no setter for it.
	 */
	private int port = SmartConfigs.port; // 网关端口

	public String getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(String gatewayID) {
		this.gatewayID = gatewayID;
	}

	public String getGatewayIP() {
		return gatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public void setGatewayPW(String gatewayPW) {
		this.gatewayPW = gatewayPW;
	}

	public boolean isLan() {
		return lan;
	}

	public void setLan(boolean lan) {
		this.lan = lan;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object obj) {
		// A gateway with a null gatewayID equals only itself, so two such objects stay distinct in
		// sets and lists.
		return this == obj || obj instanceof Infrared && gatewayID != null && gatewayID.equals(((Infrared) obj).gatewayID);
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0. This agrees with equals, since such objects are equal only to
		// themselves.
		return gatewayID == null ? 0 : gatewayID.hashCode();
	}
}
