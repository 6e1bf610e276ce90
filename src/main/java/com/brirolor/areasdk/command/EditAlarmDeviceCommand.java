/*
 * Writes one alarm device's delay and type settings to the host and reports the result to an
 * EditAlarmDeviceCallBack. Command's execute() calls validateParams first, then buildRequest
 * copies four values from the AlarmDevice into the packet. onResponse waits for a type-9 message,
 * and handleResponse maps its state to the code given to finish.
 */
package com.brirolor.areasdk.command;

import com.brirolor.areasdk.command.base.Command;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.util.ByteUtils;

/**
 * Sets an alarm device's entry delay, alarm delay and alarm type. The reply is message type 9:
 * state 0 succeeds, -1 maps to -2 and any other state to -4.
 */
public class EditAlarmDeviceCommand extends Command {
    private final String areaAddress;
    private final AlarmDevice alarmDevice;
    private final EditAlarmDeviceCallBack callBack;

    public EditAlarmDeviceCommand(Connection connection, String tag, int type, String areaAddress, AlarmDevice alarmDevice, long timeout, EditAlarmDeviceCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        this.areaAddress = areaAddress;
        this.alarmDevice = alarmDevice;
        this.callBack = callBack;
    }

    private synchronized void handleResponse(byte[] data) {
        // The state int starts at byte 16, right after the header; 0 ends with onSuccess, -1 with
        // onFail(-2) and, for instance, 5 with onFail(-4).
        int state = ByteUtils.readInt(data, 16);
        switch (state) {
            case 0:
                finish(0);
                break;
            case -1:
                finish(-2);
                break;
            default:
                finish(-4);
                break;
        }
    }

    @Override
    public void onResponse(Message2 message) {
        if (message.type == 9) {
            handleResponse(((ResponsePacket) message.getPayload()).getData());
        }
    }

    @Override
    protected boolean validateParams() {
        if (callBack != null) {
            // The checks run in order: a missing device or a devID of 0 or less fails first, then
            // a negative entry or alarm delay; each reports -3 and stops the request, while delays
            // of zero pass.
            if (alarmDevice == null || alarmDevice.getDevID() <= 0) {
                callBack.onFail(-3, "alarmDevice's devID must > 0");
                return false;
            }
            if (alarmDevice.getIntoDelay() < 0 || alarmDevice.getAlarmDelay() < 0) {
                callBack.onFail(-3, "delay cannot < 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildRequest() {
        // Field order in the 16-byte body is devID, entry delay, alarm delay, alarm type.
        return packetFactory.createAlarmDevicePacket(areaAddress, alarmDevice.getDevID(), alarmDevice.getIntoDelay(),
                alarmDevice.getAlarmDelay(), alarmDevice.getAlarmType());
    }

    @Override
    public void notifySuccess() {
        callBack.onSuccess();
    }
}
