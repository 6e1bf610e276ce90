/*
 * Names one learned key. equals and hashCode use only irID and remoteID, so irName and irType may
 * differ between equal objects.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 遥控器上一个已学习按键的名称信息；同一遥控器的同一按键视为相同。
 */
public class IrRedInfo {

	private int irID; // 按键编号
	private String irName;
	private int irType;
	private int remoteID; // 遥控器编号：1 空调 2 电视 3 机顶盒 4 DVD 5 自定义1 6 自定义2

	public int getIrID() {
		return irID;
	}

	public void setIrID(int irID) {
		this.irID = irID;
	}

	public String getIrName() {
		return irName;
	}

	public void setIrName(String irName) {
		this.irName = irName;
	}

	public void setIrType(int irType) {
		this.irType = irType;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IrRedInfo)) {
			return false;
		}
		IrRedInfo o = (IrRedInfo) obj;
		return irID == o.irID && remoteID == o.remoteID;
	}

	@Override
	public int hashCode() {
		// E.g. key 3 of remote 2 hashes to 3*31+2 = 95.
		return irID * 31 + remoteID;
	}
}
