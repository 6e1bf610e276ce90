package com.brirolor.areasdk.sdk.bean;

/**
 * 已学习的红外遥控: remoteID is the devID of the infrared device it was learned for.
 */
public class Remote extends Device {
    private int remoteID;

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }
}
