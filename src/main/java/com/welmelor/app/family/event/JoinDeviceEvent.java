/*
 * Event holding a gateway ID and a device ID, both set in the constructor.
 */
package com.welmelor.app.family.event;

public class JoinDeviceEvent {
        public String mGwID;
        public String mDevID;
    public JoinDeviceEvent (String gwID,String devID){
        this.mGwID = gwID;
        this.mDevID = devID;
    }
}
