/*
 * Serializable, read-only record of a sub-device. name, op_deviceType and status have getters
 * only, so this class never changes them.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 主机下的子设备（服务器设备控制数据）。
 */
public class Sondev implements Serializable {

	private static final long serialVersionUID = 3527741180467113522L;

	private String devName;
	private int op_deviceType;
	private int status;

	public String getDevName() {
		return devName;
	}

	public int getOp_deviceType() {
		return op_deviceType;
	}

	public int getStatus() {
		return status;
	}
}
