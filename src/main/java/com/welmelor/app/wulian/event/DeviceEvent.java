package com.welmelor.app.wulian.event;

import cc.wulian.ihome.wan.entity.DeviceInfo;

/**
 * Gateway event of the Wulian screens, numbered as {@link WulianConstants} numbers them (301 to
 * 313); the fields are those of the older {@link com.welmelor.app.family.event.DeviceEvent}.
 */
public class DeviceEvent extends com.welmelor.app.family.event.DeviceEvent {
    public DeviceEvent(int action) {
        super(action);
    }

    public DeviceEvent(int action, String devID) {
        super(action, devID);
    }

    public DeviceEvent(int action, String gwID, String pwd) {
        super(action, gwID, pwd);
    }

    public DeviceEvent(int action, DeviceInfo deviceInfo) {
        super(action, deviceInfo);
    }
}
