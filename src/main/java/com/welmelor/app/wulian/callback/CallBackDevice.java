package com.welmelor.app.wulian.callback;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 网关回调 of the Wulian screens: the same reports as the older family CallBackDevice, posted as
 * the Wulian DeviceEvent, whose WulianConstants numbers (301 to 313) run in the same order as
 * EventConstants' (0 to 12).
 */
public class CallBackDevice extends com.welmelor.app.family.callback.CallBackDevice {

    @Override
    protected void post(int action, DeviceInfo deviceInfo) {
        EventBus.getDefault().post(new DeviceEvent(WulianConstants.CONNECT_FAILED + action, deviceInfo));
    }
}
