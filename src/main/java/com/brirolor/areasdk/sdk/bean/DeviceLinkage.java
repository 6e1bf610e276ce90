/*
 * Describes one linkage as three plain ints: the device, the status it must reach and the scene
 * started then. The setters store any value, and nothing checks that the IDs exist.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 设备联动: when the device reaches devStatus the host starts the scene.
 */
public class DeviceLinkage {
    private int devID;
    private int devStatus;
    private int sceneID;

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
}
