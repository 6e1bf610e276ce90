/*
 * Message object delivered to the fragments' @Subscribe handlers: action holds an EventConstants
 * code, and each constructor fills only the fields that action needs. Fields a constructor leaves
 * unset keep Java defaults, 0 for ints and null for references, so subscribers should read only
 * what that action supplies.
 */
package com.welmelor.app.family.event;

import cc.wulian.ihome.wan.entity.DeviceInfo;

public class DeviceEvent {
    public int action;
    public String gwID;
    public String pwd;
    public String devID;
    public int id;
    public int status;
    public DeviceInfo deviceInfo;

    public DeviceEvent(int action){
        this.action = action;
    }

    public DeviceEvent(int action , String devID){
        this.action = action;
        this.devID = devID;
    }

    public DeviceEvent(int action,int id){
        this.action = action;
        this.id = id;
    }

    public DeviceEvent(int action, int id, int status){
        this.action = action;
        this.id = id;
        this.status = status;
    }

    public DeviceEvent(int action,String gwID,String pwd){
        this.action = action;
        this.gwID = gwID;
        this.pwd = pwd;
    }

    public DeviceEvent(int action, DeviceInfo deviceInfo){
        this.action = action;
        this.deviceInfo = deviceInfo;
    }
}
