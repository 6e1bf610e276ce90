/*
 * Plain holder for one alarm device's settings, read and written through getters and setters.
 * UDPProtocol.setalarm sends the same four values, devId, intoDly, alarmDly and add, in that
 * order.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 报警类周边设备的设置：布防延时、报警延时（毫秒）及报警时是否触发情景（1 是）。
 */
public class AlarmDevInfo {

	private int devId;
	private int intoDly;
	private int alarmDly;
	private int add;

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getIntoDly() {
		return intoDly;
	}

	public void setIntoDly(int intoDly) {
		this.intoDly = intoDly;
	}

	public int getAlarmDly() {
		return alarmDly;
	}

	public void setAlarmDly(int alarmDly) {
		this.alarmDly = alarmDly;
	}

	public int getAdd() {
		return add;
	}

	public void setAdd(int add) {
		this.add = add;
	}
}
