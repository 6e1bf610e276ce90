/*
 * Mutable bean for one timed task: ID, name, status, time of day, day pattern and the scene to
 * start. Every value passes through its setter unchecked.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 定时任务: at h:m:s on the days marked in cyclic the host starts the scene. cyclic holds 7
 * characters '1'/'0', one a day.
 */
public class TimedTask {
    private int taskId;
    private String taskName;
    private int status;
    /**
     * h, m and s are stored as given with no range check, so setH(25) keeps 25.
     */
    private int h;
    private int m;
    private int s;
    /**
     * Not validated either: a string that is not seven '1'/'0' characters is stored as it is.
     */
    private String cyclic;
    private int sceneID;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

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
}
