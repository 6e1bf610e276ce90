package com.welmelor.app.smarthome.udp.enums;

/**
 * 数据包类型：每个包第 8 字节起的 int。
 */
public enum PackType {
	/** 可视对讲呼叫/视频 */
	TP_CALL(1),
	/** 局域网设备搜索 */
	TP_DEVCHECK(2),
	/** 电器类数据（情景列表、设备列表、执行情景） */
	TP_ELECTRIC(3),
	/** 向服务器查询终端地址 */
	TP_GETUSERIP(4),
	/** 经服务器转发：20 字节包头（目标 IP、端口）后接原始包 */
	TP_TRANCMDBYSRV(5),
	/** 智能（红外）网关命令 */
	TP_ZNBOX(6),
	/** 分机向服务器注册 */
	TP_REGISTER(7);

	private final int value;

	PackType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
