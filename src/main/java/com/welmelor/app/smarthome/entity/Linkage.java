/*
 * Holds one linkage rule through getters and setters. Identity is linkageID alone, so objects with
 * the same number are equal even when their devices, states or scenes differ.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 设备联动：设备 devID 变为 devStatus 时执行情景 sceneID；联动号相同即同一联动。
 */
public class Linkage {

	private int linkageID;
	private int devID;
	private int devStatus;
	private int sceneID;

	public int getLinkageID() {
		return linkageID;
	}

	public void setLinkageID(int linkageID) {
		this.linkageID = linkageID;
	}

	public int getDevID() {
		return devID;
	}

	public void setDevID(int devID) {
		this.devID = devID;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Linkage && linkageID == ((Linkage) obj).linkageID;
	}

	@Override
	public int hashCode() {
		// Returning the ID itself gives equal linkages equal hashes, as equals requires.
		return linkageID;
	}
}
