/*
 * Serializable record of one controlled device under a host. It has only getters, so nothing in
 * this class sets its fields. Being Serializable, it can be written out and read back as a whole.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 主机下的受控设备（旧版设备控制界面所用，参数值为文本）。
 */
public class ControlDevice implements Serializable {

	private static final long serialVersionUID = 3409184750174409322L;

	private String id;
	private String name;
	private int type;
	/** 开关状态：1 开，0 关，-2 不在线 */
	private int switchState;
	/** 调光、调速等的参数值 */
	private String coreParamvalue;
	private String control_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSwitchState() {
		return switchState;
	}

	public String getCoreParamvalue() {
		return coreParamvalue;
	}

	public String getControl_url() {
		return control_url;
	}
}
