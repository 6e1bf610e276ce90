package com.welmelor.app.family.callback;

import cc.wulian.ihome.wan.GatewayCallback;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.family.constant.EventConstants;
import com.welmelor.app.family.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网关回调: turns each gateway report into a DeviceEvent on the event bus, numbered as
 * EventConstants numbers them, so the screens subscribed to it (gateway list, login, device list,
 * detail) receive it on their own threads.
 */
public class CallBackDevice implements GatewayCallback {

    @Override
    public void onConnect(String gwID, int result) {
        switch (result) {
            case CONNECT_OK:
                post(EventConstants.CONNECT_SUCCESS, null);
                break;
            case CONNECT_WRONG_PASSWORD:
                post(EventConstants.LOGIN_FAILED, null);
                break;
            default:
                post(EventConstants.CONNECT_FAILED, null);
                break;
        }
    }

    @Override
    public void onDeviceUp(DeviceInfo deviceInfo) {
        post(EventConstants.DEVICE_UP, deviceInfo);
    }

    @Override
    public void onDeviceData(DeviceInfo deviceInfo) {
        post(EventConstants.DEVICE_DATA, deviceInfo);
    }

    @Override
    public void onDeviceSet(String mode, DeviceInfo deviceInfo) {
        if ("3".equals(mode)) {
            post(EventConstants.SET_DEVICE_DELETE, deviceInfo);
        } else {
            post(EventConstants.SET_DEVICE_INFO, deviceInfo);
        }
    }

    /**
     * Posts the event of the given EventConstants action.
     */
    protected void post(int action, DeviceInfo deviceInfo) {
        EventBus.getDefault().post(new DeviceEvent(action, deviceInfo));
    }
}
