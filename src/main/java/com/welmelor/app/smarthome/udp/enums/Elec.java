package com.welmelor.app.smarthome.udp.enums;

/**
 * TP_ELECTRIC 包的子类型：请求放在第 12 字节，回包放在第 16 字节。取值避开小的计数和状态码，
 * 因为有的界面不看包类型就按第 16 字节判断设备列表回包。
 */
public enum Elec {
	/** 请求情景列表 */
	ELEC_GETSCENE(101),
	/** 情景列表回包 */
	ElEC_RETSCENCE(102),
	/** 请求设备列表 */
	ELEC_GETDEVICE(103),
	/** 设备列表回包 */
	ELEC_RETDEVICE(104),
	/** 房间列表回包 */
	ELEC_RETROOM(105),
	/** 执行情景 */
	ELEC_ACTISCENE(106),
	/** 执行情景回包 */
	ELEC_RETACTISCENE(107);

	private final int value;

	Elec(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
