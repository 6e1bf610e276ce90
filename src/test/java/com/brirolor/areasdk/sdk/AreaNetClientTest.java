/*
 * Runs AreaNetClient against a local HostSimulator started fresh for each test, so every test
 * starts from the same seeded devices, rooms, scenes, tasks and alarm devices and can change them
 * freely. Each call stores its outcome in the shared result field, which await collects by
 * draining the main looper; success values are strings or lists, and failures are the Integer
 * error code. After a change, tests read the host state back with a new search to check that an
 * edit, delete or scene run took effect.
 */
package com.brirolor.areasdk.sdk;

import android.app.Application;

import com.brirolor.areasdk.command.AddDeviceCommand;
import com.brirolor.areasdk.host.HostSimulator;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * AreaNetClient against the host stand-in on 127.0.0.1: each call goes through the real packets.
 * Results are the callback's value; a failure is its Integer error code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaNetClientTest {
    /**
     * The simulator is built with IP and PWD, so requests that use another address or password
     * fail; NUM goes along on most calls.
     */
    private static final String IP = "192.168.1.20", NUM = "H001", PWD = "1234";
    /**
     * Passed to init, and used as the exact boundary in the timeout test.
     */
    private static final long TIMEOUT = 2000;

    private HostSimulator host;
    /**
     * Written by whichever callback fires and cleared by await, so only one call may be
     * outstanding at a time.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        // The host starts first and its port is read afterwards for init; the property is also set
        // before init.
        host = new HostSimulator(IP, PWD);
        host.start();
        System.setProperty("areasdk.host", "127.0.0.1");
        AreaNetClient.init(RuntimeEnvironment.getApplication(), host.getPort(), TIMEOUT);
    }

    @After
    public void tearDown() {
        // Stopping the host and clearing the property keep one test's server and setting from
        // reaching the next.
        host.stop();
        System.clearProperty("areasdk.host");
    }

    /** Runs the main looper until a callback has stored its result. */
    private Object await() throws InterruptedException {
        // Gives up after five seconds of real time and returns null, which makes the test's next
        // cast, use or assertion fail.
        long end = System.currentTimeMillis() + 5000;
        while (result == null && System.currentTimeMillis() < end) {
            // idle() runs only the tasks already due, so a reply that arrives later is picked up
            // on a later pass.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        Object r = result;
        // Reset so the next await waits for a new value instead of returning this one.
        result = null;
        return r;
    }

    /**
     * Base for callbacks that carry no value: success stores the string ok, and failure stores the
     * boxed error code and drops the message.
     */
    private abstract class Done {
        public void onSuccess() {
            result = "ok";
        }

        public void onFail(int errorCode, String errorMsg) {
            result = errorCode;
        }
    }

    /**
     * Done's two methods satisfy each listed interface, so one Ok object serves any call that only
     * reports success or failure.
     */
    private class Ok extends Done implements DeleteDeviceCallBack, EditDeviceCallBack, ControlSceneCallBack,
            DoubleSetCallBack, EditAlarmDeviceCallBack, EditTimedTaskCallBack, DeleteTimedTaskCallBack,
            SetCenterAirCountCallBack, SetCenterAirAddressCallBack, AddDeviceLinkageCallBack {
    }

    /**
     * Both lists come back together as a two-element list, devices then rooms; a failure returns
     * the Integer code, and the cast then throws ClassCastException.
     */
    private List<?> searchDeviceAndRoom() throws InterruptedException {
        AreaNetClient.searchDeviceAndRoom(IP, NUM, PWD, new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(List<Device> devices, List<Room> rooms) {
                result = Arrays.asList(devices, rooms);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        return (List<?>) await();
    }

    private List<Device> devices() throws InterruptedException {
        return (List<Device>) searchDeviceAndRoom().get(0);
    }

    /**
     * Searches again on every call, so the result reflects the host after earlier calls; null when
     * no device has the id.
     */
    private Device device(int id) throws InterruptedException {
        for (Device d : devices()) {
            if (d.getDevID() == id) return d;
        }
        return null;
    }

    @Test
    public void searchDevicesAndRooms() throws Exception {
        List<?> r = searchDeviceAndRoom();
        List<Device> devices = (List<Device>) r.get(0);
        List<Room> rooms = (List<Room>) r.get(1);
        // Checks the decoding of each field against the simulator's seed, whose second device has
        // id 2 and unit code 102.
        assertEquals(6, devices.size());
        Device curtain = devices.get(1);
        assertEquals(2, curtain.getDevID());
        assertEquals(102, curtain.getUnitCode());
        assertEquals(7, curtain.getDevType());
        assertEquals("窗帘", curtain.getName());
        assertEquals(1, curtain.getRoomID());
        assertEquals(2, rooms.size());
        assertEquals(2, rooms.get(1).getRoomID());
        assertEquals("卧室", rooms.get(1).getRoomName());
    }

    @Test
    public void controlDeviceChangesItsStatus() throws Exception {
        ControlDeviceCallBack cb = new ControlDeviceCallBack() {
            @Override
            public void onSuccess(int status) {
                result = "status " + status;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        };
        // The arguments after the password are device id, unit code and status; onSuccess receives
        // the status the host reports back.
        AreaNetClient.controlDevice(IP, NUM, PWD, 2, 0, 60, cb);
        assertEquals("status 60", await());
        assertEquals(60, device(2).getStatus());
        // by unit code alone, as the centre-air page may send it
        AreaNetClient.controlDevice(IP, NUM, PWD, 0, 101, 1, cb);
        assertEquals("status 1", await());
        // Unit code 101 belongs to device 1, which is why device 1 is the one read back.
        assertEquals(1, device(1).getStatus());

        AreaNetClient.controlDevice(IP, NUM, "0000", 2, 0, 0, cb);
        assertEquals(-2, await());      // wrong password
        AreaNetClient.controlDevice(IP, NUM, PWD, 99, 0, 1, cb);
        assertEquals(-7, await());      // no such device
        AreaNetClient.controlDevice(IP, NUM, PWD, 0, 0, 1, cb);
        assertEquals(-3, await());      // rejected before sending
        // Device 2 still reads 60, so none of the three failed calls changed it, including the one
        // that asked for status 0.
        assertEquals(60, device(2).getStatus());
    }

    @Test
    public void editAndDeleteDevice() throws Exception {
        Device d = device(2);
        d.setName("新窗帘");
        d.setRoomID((short) 2);
        // The device object comes from a search; editDevice sends the changed name and room, and a
        // new search confirms both were kept.
        AreaNetClient.editDevice(IP, NUM, PWD, d, new Ok());
        assertEquals("ok", await());
        Device edited = device(2);
        assertEquals("新窗帘", edited.getName());
        assertEquals(2, edited.getRoomID());

        d.setName("一个非常非常长的设备名字");   // 24 GBK bytes > 16
        AreaNetClient.editDevice(IP, NUM, PWD, d, new Ok());
        assertEquals(-16, await());

        AreaNetClient.deleteDevice(IP, NUM, PWD, d, new Ok());
        assertEquals("ok", await());
        assertNull(device(2));
        // A second delete of the now missing id fails with -4.
        AreaNetClient.deleteDevice(IP, NUM, PWD, d, new Ok());
        assertEquals(-4, await());
    }

    @Test
    public void scenes() throws Exception {
        SearchSceneCallBack search = new SearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes, int currentSceneID) {
                // Packs the count, the first scene's id and name, and the current scene id into
                // one string so a single await checks them all.
                result = scenes.size() + " " + scenes.get(0).getSceneID() + scenes.get(0).getName() + " current " + currentSceneID;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        };
        AreaNetClient.searchScene(IP, NUM, PWD, search);
        // Before any scene has run, the current id is 0.
        assertEquals("2 1回家 current 0", await());

        // controlScene takes no NUM; running scene 1 makes it current and, with the seed, sets
        // device 2 to 100.
        AreaNetClient.controlScene(IP, PWD, 1, new Ok());
        assertEquals("ok", await());
        AreaNetClient.searchScene(IP, NUM, PWD, search);
        assertEquals("2 1回家 current 1", await());
        assertEquals(100, device(2).getStatus());

        AreaNetClient.controlScene(IP, "0000", 2, new Ok());
        assertEquals(-2, await());
        // An unknown scene id fails with -4, the same code as deleting a missing device.
        AreaNetClient.controlScene(IP, PWD, 9, new Ok());
        assertEquals(-4, await());
    }

    @Test
    public void learnedInfraredAndKeys() throws Exception {
        AreaNetClient.searchLearnedInfrared(IP, NUM, PWD, new SearchInfraredCallBack() {
            @Override
            public void onSuccess(List<Remote> remotes) {
                result = remotes;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        // The cast assumes success; the first learned remote's ids and name come from the seed.
        Remote remote = ((List<Remote>) await()).get(0);
        assertEquals(4, remote.getRemoteID());
        assertEquals(201, remote.getDevID());
        assertEquals("电视遥控", remote.getName());

        AreaNetClient.searchLearnedKey(IP, NUM, PWD, new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keys) {
                result = keys;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        // The list must equal 1, 2, 5 element by element, order included.
        assertEquals(Arrays.asList(1, 2, 5), await());
    }

    /**
     * Fetches the host's current task list; a failure code makes the cast throw, just as in
     * searchDeviceAndRoom.
     */
    private List<TimedTask> timedTasks() throws InterruptedException {
        AreaNetClient.searchTimedTask(IP, NUM, PWD, new SearchTimedTaskCallBack() {
            @Override
            public void onSuccess(List<TimedTask> timedTasks) {
                result = timedTasks;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        return (List<TimedTask>) await();
    }

    @Test
    public void timedTasks_addEditDelete() throws Exception {
        List<TimedTask> tasks = timedTasks();
        assertEquals(1, tasks.size());      // empty slots are skipped
        assertEquals("早上开灯", tasks.get(0).getTaskName());
        assertEquals("1111100", tasks.get(0).getCyclic());

        TimedTask task = new TimedTask();
        task.setTaskName("晚上关灯");
        task.setStatus(1);
        task.setH(22);
        task.setM(15);
        task.setS(5);
        task.setCyclic("1010101");
        task.setSceneID(2);
        AreaNetClient.editTimedTask(IP, NUM, PWD, task, new Ok());   // unknown id: added
        assertEquals("ok", await());
        // The new task comes after the seeded one, at index 1, with every field as it was sent.
        TimedTask added = timedTasks().get(1);
        assertEquals("晚上关灯", added.getTaskName());
        assertEquals(22, added.getH());
        assertEquals(15, added.getM());
        assertEquals(5, added.getS());
        assertEquals("1010101", added.getCyclic());
        assertEquals(2, added.getSceneID());

        added.setH(23);
        // Editing the fetched task changes the hour of the task at index 1.
        AreaNetClient.editTimedTask(IP, NUM, PWD, added, new Ok());
        assertEquals("ok", await());
        assertEquals(23, timedTasks().get(1).getH());

        task.setCyclic("101");
        // A three-character cycle string is refused with -3.
        AreaNetClient.editTimedTask(IP, NUM, PWD, task, new Ok());
        assertEquals(-3, await());

        // Removing task id 1 brings the list back to one task, and repeating the delete fails with
        // -4.
        AreaNetClient.deleteTimedTask(IP, NUM, PWD, 1, new Ok());
        assertEquals("ok", await());
        assertEquals(1, timedTasks().size());
        AreaNetClient.deleteTimedTask(IP, NUM, PWD, 1, new Ok());
        assertEquals(-4, await());
    }

    @Test
    public void alarmDevices() throws Exception {
        SearchAlarmDeviceCallBack search = new SearchAlarmDeviceCallBack() {
            @Override
            public void onSuccess(List<AlarmDevice> alarmDevices) {
                AlarmDevice a = alarmDevices.get(0);
                // Packs the count, then the first alarm device's id, entry delay, alarm delay and
                // type, into one string.
                result = alarmDevices.size() + ": " + a.getDevID() + " " + a.getIntoDelay() + " " + a.getAlarmDelay() + " " + a.getAlarmType();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        };
        AreaNetClient.searchAlarmDevice(IP, NUM, PWD, search);
        assertEquals("1: 5 30 10 0", await());

        AlarmDevice alarm = new AlarmDevice();
        alarm.setDevID(5);
        alarm.setIntoDelay(60);
        alarm.setAlarmDelay(20);
        alarm.setAlarmType(1);
        // The edit is matched by device id 5, and the new delays and type show in the next search.
        AreaNetClient.editAlarmDevice(IP, NUM, PWD, alarm, new Ok());
        assertEquals("ok", await());
        AreaNetClient.searchAlarmDevice(IP, NUM, PWD, search);
        assertEquals("1: 5 60 20 1", await());

        alarm.setDevID(1);      // not an alarm device
        AreaNetClient.editAlarmDevice(IP, NUM, PWD, alarm, new Ok());
        assertEquals(-4, await());
    }

    @Test
    public void centerAirDoubleSetAndLinkage() throws Exception {
        AreaNetClient.setCenterAirCount(IP, NUM, PWD, 6, 4, new Ok());
        assertEquals("ok", await());
        AreaNetClient.setCenterAirCount(IP, NUM, PWD, 6, 9, new Ok());
        assertEquals(-17, await());     // more units than the host drives
        // Device 6 takes the values 2 and 1; id 99 is unknown and gives -4.
        AreaNetClient.setCenterAirAddress(IP, NUM, PWD, 6, (short) 2, (short) 1, new Ok());
        assertEquals("ok", await());
        AreaNetClient.setCenterAirAddress(IP, NUM, PWD, 99, (short) 2, (short) 1, new Ok());
        assertEquals(-4, await());

        // doubleSet with 3 and 1 succeeds, and changing the second value to 99 gives -4.
        AreaNetClient.doubleSet(IP, NUM, PWD, 3, 1, new Ok());
        assertEquals("ok", await());
        AreaNetClient.doubleSet(IP, NUM, PWD, 3, 99, new Ok());
        assertEquals(-4, await());

        DeviceLinkage linkage = new DeviceLinkage();
        linkage.setDevID(5);
        linkage.setDevStatus(1);
        linkage.setSceneID(2);
        // The linkage ties device 5 at status 1 to scene 2; adding the same one again is refused.
        AreaNetClient.addDeviceLinkage(IP, NUM, PWD, linkage, new Ok());
        assertEquals("ok", await());
        AreaNetClient.addDeviceLinkage(IP, NUM, PWD, linkage, new Ok());
        assertEquals(-5, await());      // already linked
    }

    @Test
    public void reportsDevicesAddedOnTheHost() throws Exception {
        // The returned command keeps the listener registered until unregister is called, and the
        // listener fires once for each reported device.
        AddDeviceCommand listener = AreaNetClient.listenAddDevice(new AddDeviceCallBack() {
            @Override
            public void onSuccess(Device device) {
                result = device.getDevID() + " " + device.getUnitCode() + " " + device.getDevType() + " " + device.getName() + " " + device.getRoomID();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        devices();      // the host reports to the client that last spoke to it
        // The reported devices get ids 7 and 8, after the six seeded ones, and keep the unit code,
        // type, name and room the host was given.
        host.reportNewDevice(107, 9, "走廊灯", 1);
        assertEquals("7 107 9 走廊灯 1", await());
        host.reportNewDevice(108, 9, "阳台灯", 2);
        assertEquals("8 108 9 阳台灯 2", await());     // still listening
        listener.unregister();
        // After unregistering, a search finds eight devices: the six seeded plus the two reported
        // ones.
        assertEquals(8, devices().size());
    }

    @Test
    public void failsWithTimeoutWhenNoHostAnswers() throws Exception {
        // the stand-in answers only requests addressed to its own address
        AreaNetClient.searchLearnedKey("192.168.1.21", NUM, PWD, new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keys) {
                result = keys;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = errorCode;
            }
        });
        // Real time passes here but the main looper's clock does not, so await, which only runs
        // tasks already due, could never reach the timeout.
        Thread.sleep(200);
        // Advancing the looper clock one millisecond short of TIMEOUT leaves no result, and the
        // last millisecond delivers -1, so the failure fires exactly TIMEOUT after the call.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TIMEOUT - 1));
        assertNull(result);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(-1, result);
    }
}
