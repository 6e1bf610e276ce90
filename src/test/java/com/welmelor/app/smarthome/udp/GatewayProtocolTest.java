package com.welmelor.app.smarthome.udp;

import android.app.Application;

import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * UDPProtocol requests through UHomeServiceImpl to the gateway stand-in, with the replies read at the
 * offsets the smart-home screens read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayProtocolTest {

	static {
		// Set before SmartConfigs' LAN host is read, so LAN traffic goes to this machine.
		System.setProperty(SmartConfigs.LAN_HOST, "127.0.0.1");
	}

	private static final String ID = "GW0001";
	/**
	 * The simulator is built with this password; tests send "bad" to get its wrong-password
	 * answer.
	 */
	private static final String PW = SmartConfigs.password;
	private static GatewaySimulator gateway;

	private final UDPProtocol protocol = new UDPProtocol();
	/**
	 * Filled from EventBus callbacks and drained by the test thread with timed polls.
	 */
	private final LinkedBlockingQueue<ReceiveData> received = new LinkedBlockingQueue<>();
	private UHomeServiceImpl service;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new GatewaySimulator("127.0.0.1", SmartConfigs.port, GatewaySimulator.RELAY_PORT, ID, "Living room", PW);
		gateway.start();
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	@Before
	public void setUp() {
		EventBus.getDefault().register(this);
		// A new service per test; tearDown releases it before the next one is built.
		service = new UHomeServiceImpl(0);
	}

	@After
	public void tearDown() {
		service.release();
		// Stops this test instance receiving after it ends; each instance has its own queue.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onReceive(ReceiveData data) {
		received.add(data);
	}

	private byte[] ask(byte[] request) throws InterruptedException {
		// Exactly one reply is expected.
		return askAll(request, 1).get(0);
	}

	private List<byte[]> askAll(byte[] request, int replies) throws InterruptedException {
		UHomeServiceImpl.sendUDPData("127.0.0.1", SmartConfigs.port, request);
		List<byte[]> out = new ArrayList<>();
		while (out.size() < replies) {
			ReceiveData d = received.poll(10, TimeUnit.SECONDS);
			assertTrue("no reply", d != null);
			out.add(d.getData());
		}
		assertNull(received.poll(100, TimeUnit.MILLISECONDS));
		return out;
	}

	/**
	 * Checks the common reply header, the TP_ZNBOX type at 8 and the command at 12, and returns
	 * the status int at 16.
	 */
	private static int status(byte[] reply, Gateway cmd) {
		assertEquals(PackType.TP_ZNBOX.getValue(), ByteConvert.getInt(reply, 8));
		assertEquals(cmd.getValue(), ByteConvert.getInt(reply, 12));
		return ByteConvert.getInt(reply, 16);
	}

	/**
	 * Decodes a fixed-width GBK text field; trim also strips NUL padding, as it removes every
	 * character up to the space.
	 */
	private static String gbk(byte[] b, int off, int len) throws Exception {
		return new String(b, off, len, "GBK").trim();
	}

	@Test
	public void broadcastSearchFindsTheGatewayAndTheHostManagerListsIt() throws Exception {
		// Built before the search so it is subscribed when the reply arrives.
		final IRHostManager manager = new IRHostManager(RuntimeEnvironment.getApplication());
		UHomeServiceImpl.sendUDPData("255.255.255.255", 7800, protocol.searchEquipment());
		// Taken straight from the queue: unlike ask, the broadcast reply is not followed by a
		// silence check.
		ReceiveData reply = received.poll(10, TimeUnit.SECONDS);
		byte[] buf = reply.getData();
		assertEquals(PackType.TP_DEVCHECK.getValue(), ByteConvert.getInt(buf, 8));
		assertEquals(1, ByteConvert.getInt(buf, 12));
		assertEquals(IRHostManager.TYPE_IR_HOST, ByteConvert.getInt(buf, 16));
		assertEquals("Living room", gbk(buf, 36, 16));
		assertEquals(ID, gbk(buf, 104, 24));

		// the manager takes the reply on the main thread
		TestBackend.await(() -> manager.isInLocList(ID));
		// The manager registers itself on EventBus; it is unregistered here so it is not left
		// subscribed after the test.
		EventBus.getDefault().unregister(manager);
		assertEquals("127.0.0.1", manager.findInfrared(ID).getGatewayIP());
		assertFalse(manager.isInLocList("other"));
	}

	@Test
	public void learnedKeysAreSentRenamedListedAndCleared() throws Exception {
		// These calls run in order against the simulator's stored keys; the save of key 126 as
		// Heater on remote 5 is what getir and the key-name query below find.
		assertEquals(2, status(ask(protocol.setInfrared(PW, 2, 126, "Fan", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));
		assertEquals(0, status(ask(protocol.setInfrared(PW, 0, 126, "Fan", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));
		assertEquals(1, status(ask(protocol.setInfrared(PW, 0, 127, "", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));
		assertEquals(5, status(ask(protocol.setInfrared(PW, 5, 126, "Heater", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));
		assertEquals(6, status(ask(protocol.setInfrared(PW, 5, 127, "X", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));
		assertEquals(3, status(ask(protocol.setInfrared("bad", 2, 127, "X", 5, ID, 0)), Gateway.CMD_ZNBOX_IR_REP));

		// getir reports one learned key, and its id 126 is at offset 20.
		byte[] ok = ask(protocol.getir(ID, PW));
		assertEquals(1, status(ok, Gateway.CMD_ZNBOX_GET_IR_OK_REP));
		assertEquals(126, ByteConvert.getInt(ok, 20));

		// key names: packet count/index at 16/18, count at 20, records of 40 bytes from 24
		byte[] keys = ask(protocol.getKeyInformationByRemoteID(PW, 5, 0, ID));
		// The short built from bytes 16 and 17 is the packet count, one here.
		assertEquals(1, ByteConvert.getShort(keys[16], keys[17]));
		assertEquals(1, ByteConvert.getInt(keys, 20));
		assertEquals(126, ByteConvert.getInt(keys, 24));
		assertEquals("Heater", gbk(keys, 28, 16));
		assertEquals(5, ByteConvert.getInt(keys, 56));
		// a remote without keys still names itself at 56, so TimeSceneActivity can move on
		byte[] none = ask(protocol.getKeyInformationByRemoteID(PW, 2, 0, ID));
		assertEquals(0, ByteConvert.getInt(none, 20));
		assertEquals(2, ByteConvert.getInt(none, 56));

		// the gateway's six remotes, records of 28 bytes {ID, code, name}
		byte[] remotes = ask(protocol.irGetControl(PW, ID, 0));
		assertEquals(6, status(remotes, Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP));
		// Record index 4 starts at 20 + 4 * 28 = 132: its ID 5 is there, then the 4-byte code,
		// then the 16-byte name at 140.
		assertEquals(5, ByteConvert.getInt(remotes, 20 + 4 * 28));
		assertEquals("Custom1", gbk(remotes, 28 + 4 * 28, 16));

		// Clearing with another gateway's ID gives -2; with the right ID remote 5 is cleared, and
		// getir's count at 16 then reads 0.
		assertEquals(-2, status(ask(protocol.clearnInfraredBtn("other", PW, 5)), Gateway.CMD_ZNBOX_CLR_IR_DATA_REP));
		assertEquals(0, status(ask(protocol.clearnInfraredBtn(ID, PW, 5)), Gateway.CMD_ZNBOX_CLR_IR_DATA_REP));
		assertEquals(0, ByteConvert.getInt(ask(protocol.getir(ID, PW)), 16));
	}

	@Test
	public void relayRepliesCarryTheTwentyBytePrefix() throws Exception {
		// Sent to the relay port at ddnsIp with the setInfrared variant that also names the target
		// address and port; LAN_HOST points that traffic at this machine.
		UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, GatewaySimulator.RELAY_PORT,
				protocol.setInfrared("127.0.0.1", SmartConfigs.port, PW, 2, 40, "On", 1, ID, 0));
		byte[] relayed = received.poll(10, TimeUnit.SECONDS).getData();
		assertEquals(PackType.TP_TRANCMDBYSRV.getValue(), ByteConvert.getInt(relayed, 8));
		// Dropping the first RELAY_HEAD_LEN bytes leaves an ordinary reply that status can read.
		byte[] inner = Arrays.copyOfRange(relayed, UDPProtocol.RELAY_HEAD_LEN, relayed.length);
		assertEquals(2, status(inner, Gateway.CMD_ZNBOX_IR_REP));
		// Clears the key learned over the relay from remote 1.
		assertEquals(0, status(ask(protocol.clearnInfraredBtn(ID, PW, 1)), Gateway.CMD_ZNBOX_CLR_IR_DATA_REP));
	}

	@Test
	public void packetsShorterThanTheReplyHeaderAreDropped() throws Exception {
		// Binding port 0 and closing the probe yields a free port for a second listener.
		DatagramSocket probe = new DatagramSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		UHomeServiceImpl listener = new UHomeServiceImpl(port);
		DatagramSocket sender = new DatagramSocket();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		// The 19-byte packet is one short of the 20 bytes that get through, so only the second
		// packet is queued and nothing follows within 300 ms.
		sender.send(new DatagramPacket(new byte[19], 19, local, port));
		sender.send(new DatagramPacket(new byte[20], 20, local, port));
		assertEquals(20, received.poll(10, TimeUnit.SECONDS).getData().length);
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		sender.close();
		listener.release();
	}

	@Test
	public void timeScenesSaveByPagesAndReadBackInPackets() throws Exception {
		// Scene 7 is created before its steps are saved.
		assertEquals(0, status(ask(protocol.alterScene(PW, 0, 7, "Evening", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		List<TimeScene> steps = new ArrayList<>();
		// Each of the 25 steps has different values so order and content can be checked after
		// reading back; comparing the two lists needs TimeScene to compare by value.
		for (int i = 0; i < 25; i++) {
			TimeScene t = new TimeScene();
			t.setDeviceID(i + 1);
			t.setRemoteID(100 + i);
			t.setStatus(i % 2);
			t.setTime(i * 5);
			steps.add(t);
		}
		// the last page alone: page 1 reported lost
		byte[] lost = ask(protocol.setTimeScene(PW, 2, 2, 7, 5, steps.subList(20, 25)));
		// The lost-page answer carries its count at 24 and the missing page number at 28.
		assertEquals(1, status(lost, Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP));
		assertEquals(1, ByteConvert.getInt(lost, 24));
		assertEquals(1, ByteConvert.getInt(lost, 28));
		// Page 1 gets the whole list with a count of 20, so only steps 0 to 19 go in; with the 5
		// already sent as page 2 the scene holds all 25.
		assertEquals(0, status(ask(protocol.setTimeScene(PW, 2, 1, 7, 20, steps)), Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP));
		// A wrong password on an empty save answers -1.
		assertEquals(-1, status(ask(protocol.setEmptyTimeScene("bad", 1, 1, 7, 0)), Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP));

		List<TimeScene> read = new ArrayList<>();
		// Each of the three packets gives the packet count 3 at bytes 16 and 17, a step count at
		// 24 and 20-byte step records from 28.
		for (byte[] p : askAll(protocol.getTimeScene(ID, PW, 0, 7), 3)) {
			assertEquals(3, ByteConvert.getShort(p[16], p[17]));
			// Step i has its device at 28 + 20i, remote at 32 + 20i, status at 36 + 20i and time
			// at 40 + 20i; the other 4 bytes of each record are not read.
			for (int i = 0; i < ByteConvert.getInt(p, 24); i++) {
				TimeScene t = new TimeScene();
				t.setDeviceID(ByteConvert.getInt(p, 28 + i * 20));
				t.setRemoteID(ByteConvert.getInt(p, 32 + i * 20));
				t.setStatus(ByteConvert.getInt(p, 36 + i * 20));
				t.setTime(ByteConvert.getInt(p, 40 + i * 20));
				read.add(t);
			}
		}
		assertEquals(steps, read);
		// a single lost packet is asked for again by its index
		byte[] second = ask(protocol.getTimeScene(ID, PW, 2, 7));
		assertEquals(2, ByteConvert.getShort(second[18], second[19]));
		// Offset 28 is the packet's first device ID; 11 means the first packet held devices 1 to
		// 10, so the packets carry 10, 10 and 5 steps.
		assertEquals(11, ByteConvert.getInt(second, 28));

		// After an empty save of page 1 of 1 the read-back step count at 24 is 0.
		assertEquals(0, status(ask(protocol.setEmptyTimeScene(PW, 1, 1, 7, 0)), Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP));
		assertEquals(0, ByteConvert.getInt(ask(protocol.getTimeScene(ID, PW, 0, 7)), 24));
		assertEquals(4, status(ask(protocol.alterScene(PW, 2, 7, "Evening", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
	}

	@Test
	public void scenesAreListedOpenedAndTakenIdsMoveOn() throws Exception {
		// Both adds ask for ID 1; the list then reports Away under ID 2, since the ID was already
		// taken.
		assertEquals(0, status(ask(protocol.alterScene(PW, 0, 1, "Home", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		assertEquals(0, status(ask(protocol.alterScene(PW, 0, 1, "Away", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		// Scene 9 was never created here.
		assertEquals(3, status(ask(protocol.alterScene(PW, 1, 9, "None", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		byte[] list = ask(protocol.getSceneList(PW, 0, 0));
		assertEquals(PackType.TP_ELECTRIC.getValue(), ByteConvert.getInt(list, 8));
		assertEquals(Elec.ElEC_RETSCENCE.getValue(), ByteConvert.getInt(list, 16));
		// List records are 20 bytes, a 4-byte ID then a 16-byte name, so Home's name is at 32 and
		// Away's ID and name at 48 and 52.
		assertEquals(2, ByteConvert.getInt(list, 24));
		assertEquals("Home", gbk(list, 32, 16));
		assertEquals(2, ByteConvert.getInt(list, 48));
		assertEquals("Away", gbk(list, 52, 16));

		// openScene's result is at offset 20, not the status position: 0 here, -2 for scene 9 and
		// -1 for a wrong password.
		byte[] open = ask(protocol.openScene(PW, 2, 0));
		assertEquals(Elec.ELEC_RETACTISCENE.getValue(), ByteConvert.getInt(open, 16));
		assertEquals(0, ByteConvert.getInt(open, 20));
		assertEquals(-2, ByteConvert.getInt(ask(protocol.openScene(PW, 9, 0)), 20));
		assertEquals(-1, ByteConvert.getInt(ask(protocol.openScene("bad", 2, 0)), 20));
		assertEquals(4, status(ask(protocol.alterScene(PW, 2, 1, "", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		assertEquals(4, status(ask(protocol.alterScene(PW, 2, 2, "", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
	}

	@Test
	public void timedTasksKeepTheirWeekdaysAndTime() throws Exception {
		byte[] cyclic = new byte[4];
		// The bit string becomes the first byte of the 4-byte weekday mask; the other three bytes
		// stay zero.
		cyclic[0] = ByteConvert.BitToByte("00100010");
		assertEquals(0, status(ask(protocol.taskSetting(PW, 1, 0, 1, 7, 30, 0, cyclic, 3, ID)), Gateway.CMD_ZNBOX_TIMING_REP));
		assertEquals(2, status(ask(protocol.taskSetting(PW, 1, 1, 0, 8, 15, 0, cyclic, 3, ID)), Gateway.CMD_ZNBOX_TIMING_REP));
		assertEquals(1, status(ask(protocol.taskSetting("bad", 2, 0, 1, 7, 30, 0, cyclic, 3, ID)), Gateway.CMD_ZNBOX_TIMING_REP));

		byte[] tasks = ask(protocol.getTask(PW, ID));
		assertEquals(1, status(tasks, Gateway.CMD_ZNBOX_GET_TIMING_REP));
		// The stored record matches the second call's values (8, 15, 0, 3), so that call replaced
		// the first one's 7:30.
		assertArrayEquals(new int[]{1, 0, 8, 15, 0, 3}, new int[]{ByteConvert.getInt(tasks, 20), ByteConvert.getInt(tasks, 24),
				ByteConvert.getInt(tasks, 28), ByteConvert.getInt(tasks, 32), ByteConvert.getInt(tasks, 36), ByteConvert.getInt(tasks, 44)});
		// The mask comes back in byte 40, between the ints at 36 and 44.
		assertEquals("00100010", ByteConvert.byteToBit(tasks[40]));

		// The same call twice gives 4 and then 5, so the first call changed what the simulator
		// holds.
		assertEquals(4, status(ask(protocol.taskSetting(PW, 1, 2, 0, 8, 15, 0, cyclic, 3, ID)), Gateway.CMD_ZNBOX_TIMING_REP));
		assertEquals(5, status(ask(protocol.taskSetting(PW, 1, 2, 0, 8, 15, 0, cyclic, 3, ID)), Gateway.CMD_ZNBOX_TIMING_REP));
	}

	@Test
	public void peripheralsPairAndKeepNamesAlarmsLinkagesAndSceneStates() throws Exception {
		// After this call gateway.pair joins a peripheral, and the gateway pushes its new device
		// ID, read at offset 16 of that unrequested packet; a second pair then returns -1.
		assertEquals(0, status(ask(protocol.deviceSettings(PW, 0, "", 0, ID, 0, 0, 0)), Gateway.CMD_ZNBOX_DEV_SET_REP));
		int devId = gateway.pair(3, 15, "Door");
		assertEquals(devId, ByteConvert.getInt(received.poll(10, TimeUnit.SECONDS).getData(), 16));
		assertEquals(-1, gateway.pair(4, 1, "Lamp"));

		// The name Front door given here is what getDeviceList reads back at offset 40.
		assertEquals(0, status(ask(protocol.deviceSettings(PW, 1, "Front door", 1, ID, devId, 3, 15)), Gateway.CMD_ZNBOX_DEV_SET_REP));
		assertEquals(0, status(ask(protocol.setalarm(ID, PW, devId, 5000, 30000, 1)), Gateway.CMD_ZNBOX_SET_ALARM_TIME_REP));
		byte[] alarm = ask(protocol.getalarm(ID, PW));
		assertEquals(1, status(alarm, Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP));
		// The alarm record's ints at 20 to 32 echo setalarm's last four arguments.
		assertArrayEquals(new int[]{devId, 5000, 30000, 1}, new int[]{ByteConvert.getInt(alarm, 20),
				ByteConvert.getInt(alarm, 24), ByteConvert.getInt(alarm, 28), ByteConvert.getInt(alarm, 32)});

		assertEquals(0, status(ask(protocol.setEquipmentGanged(PW, ID, 0, 0, devId, 1, 4)), Gateway.CMD_ZNBOX_LINKAGE_REP));
		// The second linkage call gives 5, and the list still shows 4 at offset 32, the value from
		// the first call.
		assertEquals(5, status(ask(protocol.setEquipmentGanged(PW, ID, 0, 0, devId, 1, 5)), Gateway.CMD_ZNBOX_LINKAGE_REP));
		byte[] links = ask(protocol.getEquipmentGanged(PW, ID));
		assertEquals(1, status(links, Gateway.CMD_ZNBOX_GET_LINKAGE_REP));
		assertEquals(devId, ByteConvert.getInt(links, 24));
		assertEquals(4, ByteConvert.getInt(links, 32));
		// The linkage ID read at offset 20 is passed back in this call.
		assertEquals(4, status(ask(protocol.setEquipmentGanged(PW, ID, 2, ByteConvert.getInt(links, 20), 0, 0, 0)),
				Gateway.CMD_ZNBOX_LINKAGE_REP));

		// opening a scene applies its steps to the peripherals
		assertEquals(0, status(ask(protocol.alterScene(PW, 0, 4, "Alarm", ID)), Gateway.CMD_ZNBOX_SCENE_REP));
		TimeScene step = new TimeScene();
		step.setDeviceID(devId);
		step.setStatus(1);
		// The step's status 1 is what the device list later shows as the short at bytes 58 and 59
		// after the scene is opened.
		ask(protocol.setTimeScene(PW, 1, 1, 4, 1, Collections.singletonList(step)));
		ask(protocol.openScene(PW, 4, 0));
		byte[] devs = ask(protocol.getDeviceList(PW, 0, ID, 0));
		assertEquals(Elec.ELEC_RETDEVICE.getValue(), ByteConvert.getInt(devs, 16));
		assertEquals(1, ByteConvert.getInt(devs, 24));
		assertEquals(devId, ByteConvert.getInt(devs, 28));
		assertEquals("Front door", gbk(devs, 40, 16));
		assertEquals(1, ByteConvert.getShort(devs[58], devs[59]));

		assertEquals(0, status(ask(protocol.deviceSettings(PW, 2, "", 0, ID, devId, 3, 15)), Gateway.CMD_ZNBOX_DEV_SET_REP));
		// The same device call twice gives 0 and then 1; afterwards getalarm's count at 16 is 0,
		// so the device's alarm entry is gone too.
		assertEquals(1, status(ask(protocol.deviceSettings(PW, 2, "", 0, ID, devId, 3, 15)), Gateway.CMD_ZNBOX_DEV_SET_REP));
		assertEquals(0, ByteConvert.getInt(ask(protocol.getalarm(ID, PW)), 16));
		ask(protocol.alterScene(PW, 2, 4, "", ID));
	}

	@Test
	public void clearKeyDropsTheRemotesNamesAndLearnedKeys() {
		// Seeds key 130 of remote 5 in com1RedInfos and keyState, plus key 91 that no stored info
		// holds; clearKey(5) must drop 130 from both and keep 91.
		IrRedInfo info = new IrRedInfo();
		info.setIrID(130);
		info.setRemoteID(5);
		SmartConfigs.com1RedInfos.add(info);
		// keyState is static and shared, so it is cleared before seeding.
		SmartConfigs.keyState.clear();
		SmartConfigs.keyState.add(130);
		SmartConfigs.keyState.add(91);
		IRHostManager manager = new IRHostManager(RuntimeEnvironment.getApplication());
		// Unregistered at once, since only clearKey is under test.
		EventBus.getDefault().unregister(manager);
		manager.clearKey(5);
		assertTrue(SmartConfigs.com1RedInfos.isEmpty());
		assertEquals(Arrays.asList(91), SmartConfigs.keyState);
	}
}
