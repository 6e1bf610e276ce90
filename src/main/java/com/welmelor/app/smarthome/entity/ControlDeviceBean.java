/*
 * Wraps one host's list of ControlDevice entries, exposed through a single getter.
 */
package com.welmelor.app.smarthome.entity;

import java.util.List;

/**
 * 一个主机的设备列表（getControlDeviceList 的 data，旧版界面只读设备）。
 */
public class ControlDeviceBean {

	private List<ControlDevice> devices;

	public List<ControlDevice> getDevices() {
		return devices;
	}
}
