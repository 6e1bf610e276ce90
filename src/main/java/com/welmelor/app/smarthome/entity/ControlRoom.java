/*
 * Serializable type with no fields besides its serialVersionUID.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 主机下的房间（服务器设备控制数据）。
 */
public class ControlRoom implements Serializable {

	private static final long serialVersionUID = -2906113637258911074L;
}
