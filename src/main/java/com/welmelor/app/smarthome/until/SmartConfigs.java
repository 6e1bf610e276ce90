/*
 * Process-wide static state shared by the infrared gateway screens. It holds connection settings
 * read once from system properties at class load, the single endpoint and host-manager references,
 * and mutable caches of learned keys, per-remote key names, scenes, devices and alarm devices.
 */
package com.welmelor.app.smarthome.until;

import com.welmelor.app.smarthome.entity.AlarmDevInfo;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外网关各界面共用的设置与缓存。
 */
public class SmartConfigs {

	/**
	 * 系统属性名：设置后，发往广播地址 255.255.255.255 的包和转发服务器 {@link #ddnsIp} 都改为该主机
	 * （如 127.0.0.1，本机上的网关替身）。
	 */
	public static final String LAN_HOST = "smarthome.lan.host";
	/**
	 * 系统属性名：网关端口（默认 7800）；广播搜索也改发该端口。本机上的网关替身用另一端口，
	 * 就不与界面自己绑定的 7800 冲突。
	 */
	public static final String LAN_PORT = "smarthome.lan.port";

	/** 转发服务器（端口 9888），不在局域网时经它与网关通讯 */
	public static String ddnsIp = System.getProperty(LAN_HOST, "device.vendor.example");
	/** 网关端口 */
	public static int port = Integer.getInteger(LAN_PORT, 7800);
	/** 网关控制密码 */
	public static String password = "1234";

	/**
	 * No initializer, so both stay null until some code assigns them.
	 */
	public static UHomeServiceImpl mUHomeServiceImpl;
	public static IRHostManager mIRHostManager;
	/** 个性化：主界面是否按房间显示 */
	public static boolean isPressRoom = true;

	/** 网关上已学习的按键编号 */
	public static List<Integer> keyState = new ArrayList<Integer>();
	/** 各遥控器（1 空调 2 电视 3 机顶盒 4 DVD 5 自定义1 6 自定义2）已学习按键的名称 */
	public static List<IrRedInfo> airRedInfos = new ArrayList<IrRedInfo>();
	/**
	 * Each list is changed in place, for example by IRHostManager.clearKey, so holders of the
	 * reference see the change; reassigning a field would leave those holders with the old list.
	 */
	public static List<IrRedInfo> tvRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> topBoxRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> dvdRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> com1RedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> com2RedInfos = new ArrayList<IrRedInfo>();

	/**
	 * Shared mutable caches with no locking, read and written through the same static references.
	 */
	public static List<Scene> scenes = new ArrayList<Scene>();
	public static List<DevInfo> mDevInfos = new ArrayList<DevInfo>();
	public static List<AlarmDevInfo> alarmDevInfos = new ArrayList<AlarmDevInfo>();
}
