/*
 * Each static call builds one command with the shared connection, a fixed message type and the
 * stored timeout, then calls execute(). The command checks its parameters, sends through
 * Connection, listens on EventBus2 and reports to the given callback. init must run before any
 * call, because it sets the static connection and timeout and gives EventBus2 its Handler; until
 * then the calls have neither. A later init closes the old socket and opens a new one.
 */
package com.brirolor.areasdk.sdk;

import android.app.Application;

import com.brirolor.areasdk.command.AddDeviceCommand;
import com.brirolor.areasdk.command.AddDeviceLinkageCommand;
import com.brirolor.areasdk.command.ControlDeviceCommand;
import com.brirolor.areasdk.command.ControlSceneCommand;
import com.brirolor.areasdk.command.DeleteDeviceCommand;
import com.brirolor.areasdk.command.DeleteTimedTaskCommand;
import com.brirolor.areasdk.command.DoubleSetCommand;
import com.brirolor.areasdk.command.EditAlarmDeviceCommand;
import com.brirolor.areasdk.command.EditDeviceCommand;
import com.brirolor.areasdk.command.EditTimedTaskCommand;
import com.brirolor.areasdk.command.SearchAlarmDeviceCommand;
import com.brirolor.areasdk.command.SearchDeviceAndRoomCommand;
import com.brirolor.areasdk.command.SearchLearnedInfraredCommand;
import com.brirolor.areasdk.command.SearchLearnedKeyCommand;
import com.brirolor.areasdk.command.SearchSceneCommand;
import com.brirolor.areasdk.command.SearchTimedTaskCommand;
import com.brirolor.areasdk.command.SetCenterAirAddressCommand;
import com.brirolor.areasdk.command.SetCenterAirCountCommand;
import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.EventBus2;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.areasdk.util.Charsets;

import java.io.IOException;

/**
 * 局域网 SDK 入口: talks to an Android+ host over UDP. Each call takes the host's LAN address
 * (Equipment.areaIP, written into the packet header so that only that host answers), the host's
 * number (Equipment.device_num, used in logs) and its password (Equipment.device_pwd, checked by
 * the host on control requests). Results and failures arrive on the main thread; a host that does
 * not answer within the init timeout fails the call with -1.
 */
public class AreaNetClient {
    /**
     * One encoding for every name the commands write or parse.
     */
    private static final String ENCODING = Charsets.DEFAULT;

    /**
     * Shared by all commands; replaced only by init.
     */
    private static Connection connection;
    /**
     * In milliseconds; a value of 0 or less arms no timer, so a host that never answers leaves the
     * command waiting and registered.
     */
    private static long timeout;

    /**
     * @param port    the hosts' UDP port
     * @param timeout milliseconds to wait for each reply
     */
    public static synchronized void init(Application application, int port, long timeout) {
        if (connection != null) {
            // Commands started before this keep the closed connection; their replies can no longer
            // arrive, so they end only by timeout.
            connection.close();
        }
        // The main looper puts every reply and timeout, and the callbacks they lead to, on the
        // main thread; validation failures are still reported on the calling thread.
        EventBus2.init(application.getMainLooper());
        try {
            connection = new Connection(port);
        } catch (IOException e) {
            // A failure to open the socket surfaces as an unchecked exception; connection then
            // still refers to the closed old socket, or is null on a first init.
            throw new IllegalStateException("cannot open the area socket", e);
        }
        // Set after the socket opens, so a failed init keeps the old timeout.
        AreaNetClient.timeout = timeout;
    }

    public static void searchDeviceAndRoom(String areaAddress, String deviceNum, String password, SearchDeviceAndRoomListCallBack callBack) {
        // Message type 1 names both the request and the reply the command waits for; the request
        // carries only the header.
        new SearchDeviceAndRoomCommand(connection, deviceNum, 1, areaAddress, ENCODING, timeout, callBack).execute();
    }

    public static void searchScene(String areaAddress, String deviceNum, String password, SearchSceneCallBack callBack) {
        // Type 2; the callback gets the scenes and the current scene id.
        new SearchSceneCommand(connection, deviceNum, 2, areaAddress, ENCODING, timeout, callBack).execute();
    }

    public static void searchLearnedInfrared(String areaAddress, String deviceNum, String password, SearchInfraredCallBack callBack) {
        // Type 3; each remote record also carries its device fields.
        new SearchLearnedInfraredCommand(connection, deviceNum, 3, areaAddress, ENCODING, timeout, callBack).execute();
    }

    public static void searchLearnedKey(String areaAddress, String deviceNum, String password, SearchLearnedKeyCallBack callBack) {
        // Type 4; no encoding is passed because the reply holds only int key codes.
        new SearchLearnedKeyCommand(connection, deviceNum, 4, areaAddress, timeout, callBack).execute();
    }

    public static void searchTimedTask(String areaAddress, String deviceNum, String password, SearchTimedTaskCallBack callBack) {
        // Type 5; this constructor takes the encoding before areaAddress, unlike most others here.
        new SearchTimedTaskCommand(connection, deviceNum, 5, ENCODING, areaAddress, timeout, callBack).execute();
    }

    public static void searchAlarmDevice(String areaAddress, String deviceNum, String password, SearchAlarmDeviceCallBack callBack) {
        // Type 8; editAlarmDevice writes with type 9.
        new SearchAlarmDeviceCommand(connection, deviceNum, 8, areaAddress, ENCODING, timeout, callBack).execute();
    }

    /**
     * status is the state to set (on/off, a percentage, or the packed centre-air state); the
     * callback gets the state the host reports back.
     */
    public static void controlDevice(String areaAddress, String deviceNum, String password, int devId, int unitCode, int status, ControlDeviceCallBack callBack) {
        // Type 20, with the password sent for the host to check.
        new ControlDeviceCommand(connection, deviceNum, 20, password, areaAddress, devId, unitCode, status, timeout, callBack).execute();
    }

    public static void controlScene(String areaAddress, String password, int sceneId, ControlSceneCallBack callBack) {
        // Type 21; no host number is passed, so a timeout log shows null for it, and a sceneId of
        // 0 or less fails with -3 before sending.
        new ControlSceneCommand(connection, null, 21, password, areaAddress, sceneId, timeout, callBack).execute();
    }

    public static void editDevice(String areaAddress, String deviceNum, String password, Device device, EditDeviceCallBack callBack) {
        // Type 6, which deleteDevice also uses.
        new EditDeviceCommand(connection, deviceNum, 6, ENCODING, areaAddress, device, timeout, callBack).execute();
    }

    public static void deleteDevice(String areaAddress, String deviceNum, String password, Device device, DeleteDeviceCallBack callBack) {
        // Type 6, as for editDevice.
        new DeleteDeviceCommand(connection, deviceNum, 6, ENCODING, areaAddress, device, timeout, callBack).execute();
    }

    public static void editAlarmDevice(String areaAddress, String deviceNum, String password, AlarmDevice alarmDevice, EditAlarmDeviceCallBack callBack) {
        // Type 9; a missing device, a devID of 0 or less, or a negative delay fails with -3 before
        // sending.
        new EditAlarmDeviceCommand(connection, deviceNum, 9, areaAddress, alarmDevice, timeout, callBack).execute();
    }

    /**
     * 双联: linkDevId 0 cancels the pairing.
     */
    public static void doubleSet(String areaAddress, String deviceNum, String password, int devId, int linkDevId, DoubleSetCallBack callBack) {
        // Type 24; devId must be above 0 and linkDevId 0 or more, else the call fails with -3
        // before sending.
        new DoubleSetCommand(connection, deviceNum, 24, areaAddress, devId, linkDevId, timeout, callBack).execute();
    }

    /**
     * A task id the host does not hold adds the task.
     */
    public static void editTimedTask(String areaAddress, String deviceNum, String password, TimedTask timedTask, EditTimedTaskCallBack callBack) {
        // Type 12, shared with deleteTimedTask.
        new EditTimedTaskCommand(connection, deviceNum, 12, ENCODING, areaAddress, timedTask, timeout, callBack).execute();
    }

    public static void deleteTimedTask(String areaAddress, String deviceNum, String password, int timedTaskId, DeleteTimedTaskCallBack callBack) {
        // Type 12, as for editTimedTask.
        new DeleteTimedTaskCommand(connection, deviceNum, 12, ENCODING, areaAddress, timedTaskId, timeout, callBack).execute();
    }

    public static void addDeviceLinkage(String areaAddress, String deviceNum, String password, DeviceLinkage deviceLinkage, AddDeviceLinkageCallBack callBack) {
        // Type 23.
        new AddDeviceLinkageCommand(connection, deviceNum, 23, areaAddress, ENCODING, deviceLinkage, timeout, callBack).execute();
    }

    public static void setCenterAirCount(String areaAddress, String deviceNum, String password, int devId, int count, SetCenterAirCountCallBack callBack) {
        // Type 45; setCenterAirAddress uses 46.
        new SetCenterAirCountCommand(connection, deviceNum, 45, areaAddress, ENCODING, devId, count, timeout, callBack).execute();
    }

    public static void setCenterAirAddress(String areaAddress, String deviceNum, String password, int devId, short indoorAddress, short fromAddress, SetCenterAirAddressCallBack callBack) {
        // Type 46.
        new SetCenterAirAddressCommand(connection, deviceNum, 46, areaAddress, ENCODING, devId, indoorAddress, fromAddress, timeout, callBack).execute();
    }

    /**
     * Reports each device the host adds (learned or paired on the host) until the returned
     * command is unregistered.
     */
    public static AddDeviceCommand listenAddDevice(AddDeviceCallBack callBack) {
        AddDeviceCommand command = new AddDeviceCommand(connection, callBack);
        // Registers instead of calling execute(), so the caller keeps the returned command to end
        // the listening.
        command.register();
        return command;
    }
}
