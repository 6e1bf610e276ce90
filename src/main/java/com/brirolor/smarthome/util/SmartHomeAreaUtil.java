/*
 * Decides whether the app reaches a host over the LAN or through the cloud, keeps the result in
 * the shared static currentNetMode, and turns LAN SDK error codes into messages. reJudgeNetMode
 * checks the host's LAN address and the phone's network first. When both allow it, reJudgeNetMode
 * probes the host with AreaNetClient.searchDeviceAndRoom. Every path ends in finish, which updates
 * currentNetMode, posts an event only when the mode changed, and then calls the caller's callback.
 */
package com.brirolor.smarthome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.welmelor.common.entity.Equipment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 局域网/外网: whether the selected host is reached on the LAN (AreaNetClient, mode 1) or through
 * the cloud (mode 0), and the messages of the LAN SDK's error codes.
 */
public class SmartHomeAreaUtil {

    public static final int NET_MODE_WAN = 0;
    public static final int NET_MODE_AREA = 1;

    /**
     * Starts in cloud mode and is overwritten by finish after each check.
     */
    public static int currentNetMode = NET_MODE_WAN;

    public interface SelectNetModeCallBack {
        void onFinish(Equipment machine, int netMode);
    }

    /**
     * LAN when the phone is on Wi-Fi (or Ethernet) and the host answers at its LAN address,
     * otherwise the cloud. A change of mode is posted as ACTION_NET_MODE_CHANGE.
     */
    public static void reJudgeNetMode(Context context, final Equipment machine, final SelectNetModeCallBack callBack) {
        // Without a LAN address or a Wi-Fi/Ethernet link the probe cannot succeed, so cloud mode
        // is chosen at once with no network call.
        if (TextUtils.isEmpty(machine.getAreaIP()) || !isOnLocalNetwork(context)) {
            finish(machine, NET_MODE_WAN, callBack);
            return;
        }
        // A successful search with the host's number and password shows that it answers on the
        // LAN, and any failure falls back to the cloud.
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(),
                new SearchDeviceAndRoomListCallBack() {
                    @Override
                    public void onSuccess(List<Device> devices, List<Room> rooms) {
                        finish(machine, NET_MODE_AREA, callBack);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        finish(machine, NET_MODE_WAN, callBack);
                    }
                });
    }

    private static boolean isOnLocalNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the check reports false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    private static void finish(Equipment machine, int netMode, SelectNetModeCallBack callBack) {
        // The change is measured before the field is overwritten. For example, current 0 and
        // result 1 posts the event, but a repeated result of 1 later does not.
        boolean changed = currentNetMode != netMode;
        currentNetMode = netMode;
        if (changed) {
            EventBus.getDefault().post(new EventData<>(EventAction.ACTION_NET_MODE_CHANGE, machine));
        }
        // The callback runs on every result, whether the mode changed or not.
        callBack.onFinish(machine, netMode);
    }

    public static String getErrMsg(int errCode) {
        switch (errCode) {
            case -1:
                return "连接主机超时";
            case -2:
                return "主机拒绝，请检查主机密码";
            case -3:
                return "参数错误";
            case -4:
                return "主机执行失败";
            case -5:
                return "已存在";
            case -6:
                return "设备无应答";
            case -7:
                return "设备不存在";
            case -16:
                return "名字长度错误";
            case -17:
                return "数量超出范围";
            default:
                // Codes not listed, such as -8, come back as the unknown-error text with the code
                // appended.
                return "未知错误(" + errCode + ")";
        }
    }
}
