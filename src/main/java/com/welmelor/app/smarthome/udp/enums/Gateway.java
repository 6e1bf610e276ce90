/*
 * Command words carried as an int from byte 12 of TP_ZNBOX packets; getValue() gives the wire
 * number. Each request's reply is the request value plus one, for example 2 and 3 for infrared
 * control. Values 1 (connect-ok broadcast) and 28 (new device added) are one-way notices with no
 * paired reply.
 */
package com.welmelor.app.smarthome.udp.enums;

/**
 * TP_ZNBOX 包的命令字（第 12 字节起的 int）：请求与其回包成对编号。
 */
public enum Gateway {
	/** 网关配网成功后广播：名称、类型、机身号 */
	CMD_ZNBOX_CONNECT_OK(1),
	/** 红外控制/学习/改名/退出学习 */
	CMD_ZNBOX_IR(2),
	CMD_ZNBOX_IR_REP(3),
	/** 已学习按键 */
	CMD_ZNBOX_GET_IR_OK(4),
	CMD_ZNBOX_GET_IR_OK_REP(5),
	/** 某遥控器的按键信息 */
	CMD_ZNBOX_GET_IR(6),
	CMD_ZNBOX_GET_IR_REP(7),
	/** 遥控器列表 */
	CMD_ZNBOX_GET_IR_REMOTE(8),
	CMD_ZNBOX_GET_IR_REMOTE_REP(9),
	/** 清除遥控器按键 */
	CMD_ZNBOX_CLR_IR_DATA(10),
	CMD_ZNBOX_CLR_IR_DATA_REP(11),
	/** 添加/修改/删除情景 */
	CMD_ZNBOX_SCENE(12),
	CMD_ZNBOX_SCENE_REP(13),
	/** 读取时间情景（情景动作序列） */
	CMD_ZNBOX_GET_SCENE_SEQUENCE(14),
	CMD_ZNBOX_GET_SCENE_SEQUENCE_REP(15),
	/** 保存时间情景 */
	CMD_ZNBOX_SCENE_SEQUENCE(16),
	CMD_ZNBOX_SCENE_SEQUENCE_REP(17),
	/** 读取联动 */
	CMD_ZNBOX_GET_LINKAGE(18),
	CMD_ZNBOX_GET_LINKAGE_REP(19),
	/** 添加/修改/删除联动 */
	CMD_ZNBOX_LINKAGE(20),
	CMD_ZNBOX_LINKAGE_REP(21),
	/** 读取定时任务 */
	CMD_ZNBOX_GET_TIMING(22),
	CMD_ZNBOX_GET_TIMING_REP(23),
	/** 添加/修改/删除定时任务 */
	CMD_ZNBOX_TIMING(24),
	CMD_ZNBOX_TIMING_REP(25),
	/** 周边设备注册/修改/删除 */
	CMD_ZNBOX_DEV_SET(26),
	CMD_ZNBOX_DEV_SET_REP(27),
	/** 注册状态下有新周边设备加入 */
	CMD_ZNBOX_DEV_ADD_OK(28),
	/** 读取报警设备延时 */
	CMD_ZNBOX_GET_ALARM_TIME(29),
	/**
	 * From 29 on, requests are odd and replies even, because the unpaired 28 shifts the numbering
	 * by one.
	 */
	CMD_ZNBOX_GET_ALARM_TIME_REP(30),
	/** 设置报警设备延时 */
	CMD_ZNBOX_SET_ALARM_TIME(31),
	CMD_ZNBOX_SET_ALARM_TIME_REP(32);

	private final int value;

	Gateway(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
