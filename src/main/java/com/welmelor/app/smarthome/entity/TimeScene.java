/*
 * Holds one step through getters and setters. equals and hashCode use all four fields, so editing
 * any field changes which steps it equals and its hash. UDPProtocol.setTimeScene writes the fields
 * in the order deviceID, remoteID, status, time.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 时间情景的一步：情景执行时在 time 把设备（或遥控器按键）置为 status；四项都相同即同一步。
 */
public class TimeScene {

	private int deviceID;
	private int remoteID;
	private int status;
	private int time;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeScene)) {
			return false;
		}
		TimeScene o = (TimeScene) obj;
		return deviceID == o.deviceID && remoteID == o.remoteID && status == o.status && time == o.time;
	}

	@Override
	public int hashCode() {
		// E.g. deviceID 3, remoteID 0, status 1, time 10 gives ((3*31+0)*31+1)*31+10 = 89414.
		return ((deviceID * 31 + remoteID) * 31 + status) * 31 + time;
	}
}
