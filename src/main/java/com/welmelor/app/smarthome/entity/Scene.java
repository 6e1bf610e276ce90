/*
 * Serializable record of one scene, with its ID and name kept as strings. TimeTaskAdapter finds a
 * scene by comparing sceneID with String.valueOf of an int ID, so an int ID 5 matches only the
 * string "5".
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 情景模式。
 */
public class Scene implements Serializable {

	private static final long serialVersionUID = -6125318470941785102L;

	private String sceneID;
	private String sceneName;
	private String sceneDevID; // 所属网关名称
	private boolean selected; // 当前启用的情景

	public String getSceneID() {
		return sceneID;
	}

	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public void setSceneDevID(String sceneDevID) {
		this.sceneDevID = sceneDevID;
	}

	public boolean isSelected() {
		return selected;
	}
}
