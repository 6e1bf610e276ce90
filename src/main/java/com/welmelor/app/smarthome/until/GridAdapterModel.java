/*
 * Immutable grid menu entry that pairs a label with an image resource id.
 */
package com.welmelor.app.smarthome.until;

/**
 * 网格菜单的一项：名称和图标。
 */
public class GridAdapterModel {

	private final String name;
	private final int imageRes;

	public GridAdapterModel(String name, int imageRes) {
		this.name = name;
		this.imageRes = imageRes;
	}

	public String getName() {
		return name;
	}

	public int getImageRes() {
		return imageRes;
	}
}
