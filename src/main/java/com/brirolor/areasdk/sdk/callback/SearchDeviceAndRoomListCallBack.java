/*
 * Delivers devices and rooms together in one onSuccess call; a failed search calls onFail instead.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

public interface SearchDeviceAndRoomListCallBack extends CommandCallBack {
    void onSuccess(List<Device> devices, List<Room> rooms);
}
