/*
 * Holds one timed task through getters and setters. Only taskID decides equality and hashing, so
 * an edited copy of a task still equals the original. time_S can be set, and TimeTaskAdapter shows
 * hours and minutes only.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 定时任务：每周 cyclic 所选的日子在 时:分:秒 执行情景 sceneID；任务号相同即同一任务。
 */
public class TimeTaskInfo {

	private int taskID;
	private int taskStatus; // 1 启用 0 停用
	private int time_H;
	private int time_M;
	private int time_S;
	private String cyclic; // 8 位星期串，见 TimedTaskActivity
	private int sceneID;

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getTime_H() {
		return time_H;
	}

	public void setTime_H(int time_H) {
		this.time_H = time_H;
	}

	public int getTime_M() {
		return time_M;
	}

	public void setTime_M(int time_M) {
		this.time_M = time_M;
	}

	public void setTime_S(int time_S) {
		this.time_S = time_S;
	}

	/**
	 * TimeTaskAdapter reads character i + 1 for i from 0 to 6, and ignores the string unless it is
	 * exactly 8 characters long.
	 */
	public String getCyclic() {
		return cyclic;
	}

	public void setCyclic(String cyclic) {
		this.cyclic = cyclic;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TimeTaskInfo && taskID == ((TimeTaskInfo) obj).taskID;
	}

	@Override
	public int hashCode() {
		return taskID;
	}
}
