/*
 * Describes one peripheral or remote of a gateway through getters and setters. Equality and
 * hashing use only devId, devUnit and devCode, so name, room and status may differ between equal
 * objects. TimeSceneAdapter treats status 100 as a remote.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 网关的一个周边设备（或遥控器）；编号、单元、类型码相同即同一设备。
 */
public class DevInfo {

	private int devId;
	private int devUnit;
	private int devCode; // 设备类型码
	private String devName;
	private int roomId;
	private int status;

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getDevUnit() {
		return devUnit;
	}

	public void setDevUnit(int devUnit) {
		this.devUnit = devUnit;
	}

	public int getDevCode() {
		return devCode;
	}

	public void setDevCode(int devCode) {
		this.devCode = devCode;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DevInfo)) {
			return false;
		}
		DevInfo o = (DevInfo) obj;
		return devId == o.devId && devUnit == o.devUnit && devCode == o.devCode;
	}

	@Override
	public int hashCode() {
		// Agrees with equals; e.g. devId 2, devUnit 1, devCode 3 gives (2*31+1)*31+3 = 1956.
		return (devId * 31 + devUnit) * 31 + devCode;
	}
}
