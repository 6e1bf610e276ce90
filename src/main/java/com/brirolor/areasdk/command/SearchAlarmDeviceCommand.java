/*
 * Requests the alarm-device list and parses the type 8 reply into AlarmDevice beans. On every
 * reply, handleResponse rebuilds the shared alarmDevices list and finishes with 0, even when the
 * list is empty. notifySuccess then passes that same list to the callback.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAlarmDeviceCommand extends Command implements ResponseListener {
    private List<AlarmDevice> alarmDevices = new ArrayList<>();
    private final String areaAddress;
    private final String encoding;
    private SearchAlarmDeviceCallBack callBack;


    public SearchAlarmDeviceCommand(Connection connection, String tag, int type, String areaAddress, String encoding, long timeout, SearchAlarmDeviceCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.encoding = encoding;
        this.callBack = callBack;
    }


    private synchronized void handleResponse(byte[] data) {
        // The reply holds a count at offset 16, then 16-byte entries from offset 20, each four
        // ints: device ID, entry delay, alarm delay and alarm type.
        int count = ByteUtils.readInt(data, 16);
        // Clearing first makes each reply replace the earlier result rather than extend it.
        alarmDevices.clear();
        // Caps the count at the whole entries present, so a bad count cannot read past the array:
        // a 52-byte reply fits (52 - 20) / 16 = 2 entries, so a claimed count of 5 becomes 2. A
        // negative count skips the loop.
        count = Math.min(count, Math.max(0, (data.length - 20) / 16));
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                AlarmDevice bean = new AlarmDevice();
                int dev = ByteUtils.readInt(data, 20 + i * 16);
                int intoDelay = ByteUtils.readInt(data, 24 + i * 16);
                int alarmDelay = ByteUtils.readInt(data, 28 + i * 16);
                int alarmType = ByteUtils.readInt(data, 32 + i * 16);
                bean.setDevID(dev);
                bean.setIntoDelay(intoDelay);
                bean.setAlarmDelay(alarmDelay);
                bean.setAlarmType(alarmType);
                alarmDevices.add(bean);
            }
        }
        finish(0);
    }


    /**
     * 收到Android+主机的响应数据
     */
    @Override
    public void onResponse(Message2 msg) {
        if (msg.type == 8) {
            ResponsePacket resp = (ResponsePacket) msg.getPayload();
            byte[] data = resp.getData();
            handleResponse(data);
        }
    }


    @Override
    public byte[] buildRequest() {
        return packetFactory.createSearchAlarmDevicePacket(areaAddress,encoding);

    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess(alarmDevices);
    }
}
