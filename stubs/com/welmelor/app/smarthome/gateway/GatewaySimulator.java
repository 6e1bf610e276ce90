// Stand-in for an infrared (uHome) gateway on the LAN, and for the relay server the app reaches at
// SmartConfigs.ddnsIp:9888 when the gateway is not on the LAN. It answers the search broadcast and every
// command of UDPProtocol in the reply layouts the smart-home screens parse, keeping learned IR keys,
// scenes, time scenes, linkages, timed tasks, peripherals and alarm settings in memory. No IR is sent
// and no radio pairs: learning succeeds at once, a peripheral joins when pair() is called while the
// gateway is in registration mode, and after Wi-Fi provisioning it reports in when joined() is called.
// The relay forwards packets to the gateway that they name by its ID (none named: this one) and
// returns the replies with a 20-byte head. Start it on the host and port given by the
// smarthome.lan.host and smarthome.lan.port properties (SmartConfigs.LAN_HOST, LAN_PORT), e.g.
// 127.0.0.1 and a port other than the 7800 that screens bind on the phone side.
package com.welmelor.app.smarthome.gateway;

import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class GatewaySimulator {

	public static final int RELAY_PORT = 9888;
	/** device type in the search reply: IR host */
	public static final int TYPE_IR_HOST = 8;
	/** records per packet of a list reply */
	public static final int PER_PACKET = 10;
	private static final String[] REMOTE_NAMES = {"", "Air", "TV", "TopBox", "DVD", "Custom1", "Custom2"};

	private final String host;
	private final int port;
	private final int relayPort;
	private final String id;
	private final String name;
	private final String password;
	private DatagramSocket socket;
	private DatagramSocket relaySocket;

	/** irID -> {remote, type}; names in keyNames */
	private final Map<Integer, int[]> keys = new TreeMap<>();
	private final Map<Integer, String> keyNames = new HashMap<>();
	private final Map<Integer, String> scenes = new TreeMap<>();
	/** sceneID -> steps {device, remote/key, status, time} */
	private final Map<Integer, List<int[]>> timeScenes = new HashMap<>();
	/** sceneID -> pages of a save in progress */
	private final Map<Integer, List<int[]>[]> savePages = new HashMap<>();
	/** linkageID -> {device, state, scene} */
	private final Map<Integer, int[]> linkages = new TreeMap<>();
	/** taskID -> {status, hour, minute, second, cyclic, scene} */
	private final Map<Integer, int[]> tasks = new TreeMap<>();
	/** devID -> {unit, code, room, status}; names in devNames */
	private final Map<Integer, int[]> peripherals = new TreeMap<>();
	private final Map<Integer, String> devNames = new HashMap<>();
	/** devID -> {entry delay, alarm delay, trigger scene} */
	private final Map<Integer, int[]> alarms = new HashMap<>();
	/** the client that put the gateway in registration mode */
	private SocketAddress pairing;
	/** relay: gateway address -> the phone that sent to it */
	private final Map<SocketAddress, SocketAddress> relayClients = new ConcurrentHashMap<>();

	public GatewaySimulator(String host, int port, int relayPort, String id, String name, String password) {
		this.host = host;
		this.port = port;
		this.relayPort = relayPort;
		this.id = id;
		this.name = name;
		this.password = password;
	}

	public void start() throws IOException {
		socket = bind(port);
		relaySocket = bind(relayPort);
		listen(socket, false);
		listen(relaySocket, true);
	}

	public void stop() {
		socket.close();
		relaySocket.close();
	}

	private DatagramSocket bind(int p) throws IOException {
		return new DatagramSocket(new InetSocketAddress(host, p));
	}

	private void listen(final DatagramSocket s, final boolean relay) {
		new Thread("GatewaySimulator:" + s.getLocalPort()) {
			@Override
			public void run() {
				byte[] buf = new byte[4096];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				while (!s.isClosed()) {
					try {
						packet.setLength(buf.length);
						s.receive(packet);
						byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
						if (relay) {
							relay(data, packet.getSocketAddress());
						} else {
							handle(data, packet.getSocketAddress());
						}
					} catch (IOException e) {
						if (s.isClosed()) {
							break;
						}
						e.printStackTrace();
					} catch (RuntimeException e) {
						// a malformed request is dropped
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * A peripheral reports in. It is added only while the gateway is in registration mode; the client
	 * that asked for it gets CMD_ZNBOX_DEV_ADD_OK. Returns the new device ID, or -1.
	 */
	public synchronized int pair(int unit, int code, String devName) throws IOException {
		if (pairing == null) {
			return -1;
		}
		int devId = nextId(peripherals);
		peripherals.put(devId, new int[]{unit, code, 0, 0});
		devNames.put(devId, devName);
		ByteBuffer b = reply(Gateway.CMD_ZNBOX_DEV_ADD_OK, 20);
		b.putInt(devId);
		send(socket, pairing, b.array());
		pairing = null;
		return devId;
	}

	private void relay(byte[] p, SocketAddress from) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
		if (p.length >= UDPProtocol.RELAY_HEAD_LEN && in.getInt(8) == PackType.TP_TRANCMDBYSRV.getValue()) {
			// the address in the head is not used: the app puts one fixed name there for every gateway
			String gw = p.length < UDPProtocol.RELAY_HEAD_LEN + UDPProtocol.PARAM_OFFSET ? ""
					: string(p, UDPProtocol.RELAY_HEAD_LEN + UDPProtocol.GATEWAY_ID_OFFSET, UDPProtocol.GATEWAY_ID_LEN);
			if (!gw.isEmpty() && !gw.equals(id)) {
				return;
			}
			SocketAddress target = new InetSocketAddress(host, port);
			relayClients.put(target, from);
			send(relaySocket, target, Arrays.copyOfRange(p, UDPProtocol.RELAY_HEAD_LEN, p.length));
		} else {
			SocketAddress client = relayClients.get(from);
			if (client != null) {
				InetSocketAddress gw = (InetSocketAddress) from;
				send(relaySocket, client, UDPProtocol.relay(gw.getAddress().getHostAddress(), gw.getPort(), p));
			}
		}
	}

	private synchronized void handle(byte[] p, SocketAddress from) throws IOException {
		if (p.length < UDPProtocol.HEAD_LEN) {
			return;
		}
		ByteBuffer in = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
		int type = in.getInt(8);
		int cmd = in.getInt(12);
		if (type == PackType.TP_DEVCHECK.getValue()) {
			if (cmd == 0) {
				ByteBuffer b = UDPProtocol.packet(PackType.TP_DEVCHECK, 1, 128);
				b.putInt(TYPE_IR_HOST);
				b.position(36);
				UDPProtocol.putString(b, name, 32);
				b.position(104);
				UDPProtocol.putString(b, id, 24);
				send(socket, from, b.array());
			}
			return;
		}
		if (p.length < UDPProtocol.PARAM_OFFSET) {
			return;
		}
		boolean pwOk = password.equals(string(p, UDPProtocol.PASSWORD_OFFSET, UDPProtocol.PASSWORD_LEN));
		String gw = string(p, UDPProtocol.GATEWAY_ID_OFFSET, UDPProtocol.GATEWAY_ID_LEN);
		boolean idOk = gw.isEmpty() || gw.equals(id);
		in.position(UDPProtocol.PARAM_OFFSET);
		if (type == PackType.TP_ELECTRIC.getValue()) {
			electric(cmd, in, pwOk && idOk, from);
			return;
		}
		if (type != PackType.TP_ZNBOX.getValue()) {
			return;
		}
		Gateway command = null;
		for (Gateway g : Gateway.values()) {
			if (g.getValue() == cmd) {
				command = g;
			}
		}
		if (command == null) {
			return;
		}
		boolean ok = pwOk && idOk;
		switch (command) {
			case CMD_ZNBOX_IR:
				infrared(in, p, ok, from);
				break;
			case CMD_ZNBOX_GET_IR_OK: {
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_IR_OK_REP, 20 + 4 * keys.size());
				b.putInt(ok ? keys.size() : -1);
				for (int irID : keys.keySet()) {
					b.putInt(irID);
				}
				send(socket, from, b.array());
				break;
			}
			case CMD_ZNBOX_GET_IR:
				keyList(in.getInt(), in.getInt(), ok, from);
				break;
			case CMD_ZNBOX_GET_IR_REMOTE:
				remoteList(ok, from);
				break;
			case CMD_ZNBOX_CLR_IR_DATA: {
				int remote = in.getInt();
				int status = !pwOk ? -1 : !idOk ? -2 : 0;
				if (status == 0) {
					List<Integer> cleared = new ArrayList<>();
					for (Map.Entry<Integer, int[]> e : keys.entrySet()) {
						if (e.getValue()[0] == remote) {
							cleared.add(e.getKey());
						}
					}
					keys.keySet().removeAll(cleared);
				}
				status(Gateway.CMD_ZNBOX_CLR_IR_DATA_REP, status, from);
				break;
			}
			case CMD_ZNBOX_SCENE:
				scene(in, p, ok, from);
				break;
			case CMD_ZNBOX_GET_SCENE_SEQUENCE:
				timeSceneList(in.getInt(), in.getInt(), ok, from);
				break;
			case CMD_ZNBOX_SCENE_SEQUENCE:
				saveTimeScene(in, pwOk, from);
				break;
			case CMD_ZNBOX_GET_LINKAGE: {
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_LINKAGE_REP, 20 + 16 * linkages.size());
				b.putInt(ok ? linkages.size() : -1);
				for (Map.Entry<Integer, int[]> e : linkages.entrySet()) {
					b.putInt(e.getKey()).putInt(e.getValue()[0]).putInt(e.getValue()[1]).putInt(e.getValue()[2]);
				}
				send(socket, from, b.array());
				break;
			}
			case CMD_ZNBOX_LINKAGE:
				linkage(in, ok, from);
				break;
			case CMD_ZNBOX_GET_TIMING: {
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_TIMING_REP, 20 + 28 * tasks.size());
				b.putInt(ok ? tasks.size() : -1);
				for (Map.Entry<Integer, int[]> e : tasks.entrySet()) {
					int[] t = e.getValue();
					b.putInt(e.getKey()).putInt(t[0]).putInt(t[1]).putInt(t[2]).putInt(t[3]).putInt(t[4]).putInt(t[5]);
				}
				send(socket, from, b.array());
				break;
			}
			case CMD_ZNBOX_TIMING:
				task(in, ok, from);
				break;
			case CMD_ZNBOX_DEV_SET:
				device(in, p, ok, from);
				break;
			case CMD_ZNBOX_GET_ALARM_TIME: {
				List<Integer> ids = alarmDevices();
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP, 20 + 16 * ids.size());
				b.putInt(ok ? ids.size() : -1);
				for (int devId : ids) {
					int[] a = alarms.containsKey(devId) ? alarms.get(devId) : new int[3];
					b.putInt(devId).putInt(a[0]).putInt(a[1]).putInt(a[2]);
				}
				send(socket, from, b.array());
				break;
			}
			case CMD_ZNBOX_SET_ALARM_TIME: {
				int devId = in.getInt();
				int[] a = {in.getInt(), in.getInt(), in.getInt()};
				int status = !ok ? -1 : alarmDevices().contains(devId) ? 0 : 1;
				if (status == 0) {
					alarms.put(devId, a);
				}
				status(Gateway.CMD_ZNBOX_SET_ALARM_TIME_REP, status, from);
				break;
			}
			default:
				break;
		}
	}

	/** mode 0 send, 2 learn, 5 rename, 8 quit learning; replies 0/1, 2/3, 5/6, 8 */
	private void infrared(ByteBuffer in, byte[] p, boolean ok, SocketAddress from) throws IOException {
		int mode = in.getInt();
		int irID = in.getInt();
		int remote = in.getInt();
		int irType = in.getInt();
		String irName = string(p, in.position(), UDPProtocol.NAME_LEN);
		int state;
		if (mode == 0) {
			state = ok && keys.containsKey(irID) ? 0 : 1;
		} else if (mode == 2) {
			state = ok ? 2 : 3;
			if (ok) {
				keys.put(irID, new int[]{remote, irType});
				keyNames.put(irID, irName);
			}
		} else if (mode == 5) {
			state = ok && keys.containsKey(irID) ? 5 : 6;
			if (state == 5) {
				keyNames.put(irID, irName);
			}
		} else if (mode == 8) {
			state = 8;
		} else {
			return;
		}
		status(Gateway.CMD_ZNBOX_IR_REP, state, from);
	}

	/** key records of 40 bytes: ID, name, type (+20), remote (+32); an empty list still names the remote */
	private void keyList(int remote, int packetIdx, boolean ok, SocketAddress from) throws IOException {
		List<byte[]> recs = new ArrayList<>();
		for (Map.Entry<Integer, int[]> e : keys.entrySet()) {
			if (e.getValue()[0] == remote) {
				recs.add(keyRecord(e.getKey(), keyNames.get(e.getKey()), e.getValue()[1], remote));
			}
		}
		if (!ok || recs.isEmpty()) {
			ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_IR_REP, 24 + 40);
			b.putShort((short) 1).putShort((short) 1).putInt(ok ? 0 : -1).put(keyRecord(0, "", 0, remote));
			send(socket, from, b.array());
			return;
		}
		int cnt = packets(recs);
		for (int i = 1; i <= cnt; i++) {
			if (packetIdx == 0 || packetIdx == i) {
				List<byte[]> part = page(recs, i);
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_IR_REP, 24 + 40 * part.size());
				b.putShort((short) cnt).putShort((short) i).putInt(part.size());
				putAll(b, part);
				send(socket, from, b.array());
			}
		}
	}

	private static byte[] keyRecord(int irID, String irName, int irType, int remote) {
		ByteBuffer r = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		r.putInt(irID);
		UDPProtocol.putString(r, irName, UDPProtocol.NAME_LEN);
		r.putInt(irType).putInt(0).putInt(0).putInt(remote);
		return r.array();
	}

	/** the gateway's six remotes (1 air, 2 TV, 3 set-top box, 4 DVD, 5 and 6 custom): records of 28 bytes {ID, code, name} */
	private void remoteList(boolean ok, SocketAddress from) throws IOException {
		int cnt = REMOTE_NAMES.length - 1;
		ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP, 20 + 28 * cnt);
		b.putInt(ok ? cnt : -1);
		for (int r = 1; r <= cnt; r++) {
			b.putInt(r).putInt(r);
			UDPProtocol.putString(b, REMOTE_NAMES[r], UDPProtocol.NAME_LEN);
			b.putInt(0);
		}
		send(socket, from, b.array());
	}

	/**
	 * The module, given the Wi-Fi network by the phone's provisioning, joined it and reports in to the
	 * phone's port (CMD_ZNBOX_CONNECT_OK: name at 16, device type at 48, ID at 52).
	 */
	public void joined(String phoneHost, int phonePort) throws IOException {
		ByteBuffer b = reply(Gateway.CMD_ZNBOX_CONNECT_OK, 76);
		UDPProtocol.putString(b, name, 32);
		b.putInt(TYPE_IR_HOST);
		UDPProtocol.putString(b, id, UDPProtocol.GATEWAY_ID_LEN);
		send(socket, new InetSocketAddress(phoneHost, phonePort), b.array());
	}

	/** operation 0 add, 1 rename, 2 delete; replies 0/1, 2/3, 4/5 */
	private void scene(ByteBuffer in, byte[] p, boolean ok, SocketAddress from) throws IOException {
		int op = in.getInt();
		int sceneID = in.getInt();
		String sceneName = string(p, in.position(), UDPProtocol.NAME_LEN);
		boolean done = false;
		if (ok && op == 0) {
			scenes.put(sceneID > 0 && !scenes.containsKey(sceneID) ? sceneID : nextId(scenes), sceneName);
			done = true;
		} else if (ok && op == 1 && scenes.containsKey(sceneID)) {
			scenes.put(sceneID, sceneName);
			done = true;
		} else if (ok && op == 2 && scenes.containsKey(sceneID)) {
			scenes.remove(sceneID);
			timeScenes.remove(sceneID);
			done = true;
		}
		if (op >= 0 && op <= 2) {
			status(Gateway.CMD_ZNBOX_SCENE_REP, op * 2 + (done ? 0 : 1), from);
		}
	}

	private void electric(int cmd, ByteBuffer in, boolean ok, SocketAddress from) throws IOException {
		if (cmd == Elec.ELEC_GETSCENE.getValue()) {
			in.getInt();
			int packetIdx = in.getInt();
			List<byte[]> recs = new ArrayList<>();
			for (Map.Entry<Integer, String> e : scenes.entrySet()) {
				ByteBuffer r = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
				r.putInt(e.getKey());
				UDPProtocol.putString(r, e.getValue(), UDPProtocol.NAME_LEN);
				recs.add(r.array());
			}
			electricList(Elec.ElEC_RETSCENCE, recs, 20, packetIdx, ok, from);
		} else if (cmd == Elec.ELEC_GETDEVICE.getValue()) {
			in.getInt();
			int packetIdx = in.getInt();
			List<byte[]> recs = new ArrayList<>();
			for (Map.Entry<Integer, int[]> e : peripherals.entrySet()) {
				int[] d = e.getValue();
				ByteBuffer r = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
				r.putInt(e.getKey()).putInt(d[0]).putInt(d[1]);
				UDPProtocol.putString(r, devNames.get(e.getKey()), UDPProtocol.NAME_LEN);
				r.putShort((short) d[2]).putShort((short) d[3]);
				recs.add(r.array());
			}
			electricList(Elec.ELEC_RETDEVICE, recs, 32, packetIdx, ok, from);
		} else if (cmd == Elec.ELEC_ACTISCENE.getValue()) {
			int sceneID = in.getInt();
			int result = !ok ? -1 : !scenes.containsKey(sceneID) ? -2 : 0;
			if (result == 0 && timeScenes.containsKey(sceneID)) {
				for (int[] step : timeScenes.get(sceneID)) {
					if (peripherals.containsKey(step[0])) {
						peripherals.get(step[0])[3] = step[2];
					}
				}
			}
			ByteBuffer b = UDPProtocol.packet(PackType.TP_ELECTRIC, 0, 24);
			b.putInt(Elec.ELEC_RETACTISCENE.getValue()).putInt(result);
			send(socket, from, b.array());
		}
	}

	/** TP_ELECTRIC list: sub type at 16, packet count/index shorts at 20/22, record count at 24, records from 28 */
	private void electricList(Elec sub, List<byte[]> recs, int recLen, int packetIdx, boolean ok, SocketAddress from)
			throws IOException {
		int cnt = ok ? packets(recs) : 1;
		for (int i = 1; i <= cnt; i++) {
			if (packetIdx == 0 || packetIdx == i) {
				List<byte[]> part = ok ? page(recs, i) : Collections.<byte[]>emptyList();
				ByteBuffer b = UDPProtocol.packet(PackType.TP_ELECTRIC, 0, 28 + recLen * part.size());
				b.putInt(sub.getValue()).putShort((short) cnt).putShort((short) i).putInt(ok ? part.size() : -1);
				putAll(b, part);
				send(socket, from, b.array());
			}
		}
	}

	/** time scene steps of 20 bytes; header: packet count/index shorts at 16/18, scene at 20, count at 24 */
	private void timeSceneList(int sceneID, int packetIdx, boolean ok, SocketAddress from) throws IOException {
		List<byte[]> recs = new ArrayList<>();
		if (timeScenes.containsKey(sceneID)) {
			for (int[] s : timeScenes.get(sceneID)) {
				ByteBuffer r = ByteBuffer.allocate(UDPProtocol.TIME_SCENE_LEN).order(ByteOrder.LITTLE_ENDIAN);
				r.putInt(s[0]).putInt(s[1]).putInt(s[2]).putInt(s[3]).putInt(0);
				recs.add(r.array());
			}
		}
		int cnt = ok ? packets(recs) : 1;
		for (int i = 1; i <= cnt; i++) {
			if (packetIdx == 0 || packetIdx == i) {
				List<byte[]> part = ok ? page(recs, i) : Collections.<byte[]>emptyList();
				ByteBuffer b = reply(Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE_REP, 28 + UDPProtocol.TIME_SCENE_LEN * part.size());
				b.putShort((short) cnt).putShort((short) i).putInt(sceneID).putInt(ok ? part.size() : -1);
				putAll(b, part);
				send(socket, from, b.array());
			}
		}
	}

	/**
	 * One page of a time scene. When all pages are in, they replace the scene's steps (status 0); when
	 * the last page arrives with others missing, status 1 lists the missing pages. -1: wrong password.
	 */
	@SuppressWarnings("unchecked")
	private void saveTimeScene(ByteBuffer in, boolean pwOk, SocketAddress from) throws IOException {
		int pageCnt = in.getInt();
		int pageIdx = in.getInt();
		int sceneID = in.getInt();
		int count = in.getInt();
		if (!pwOk || !scenes.containsKey(sceneID) || pageIdx < 1 || pageIdx > pageCnt) {
			saveReply(pwOk ? 1 : -1, sceneID, Collections.<Integer>emptyList(), from);
			return;
		}
		List<int[]> steps = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			steps.add(new int[]{in.getInt(), in.getInt(), in.getInt(), in.getInt()});
			in.getInt();
		}
		List<int[]>[] pages = savePages.get(sceneID);
		if (pages == null || pages.length != pageCnt) {
			pages = new List[pageCnt];
			savePages.put(sceneID, pages);
		}
		pages[pageIdx - 1] = steps;
		List<Integer> lost = new ArrayList<>();
		for (int i = 0; i < pageCnt; i++) {
			if (pages[i] == null) {
				lost.add(i + 1);
			}
		}
		if (lost.isEmpty()) {
			List<int[]> all = new ArrayList<>();
			for (List<int[]> page : pages) {
				all.addAll(page);
			}
			timeScenes.put(sceneID, all);
			savePages.remove(sceneID);
			saveReply(0, sceneID, lost, from);
		} else if (pageIdx == pageCnt) {
			saveReply(1, sceneID, lost, from);
		}
	}

	private void saveReply(int status, int sceneID, List<Integer> lost, SocketAddress from) throws IOException {
		ByteBuffer b = reply(Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP, 28 + 4 * lost.size());
		b.putInt(status).putInt(sceneID).putInt(lost.size());
		for (int page : lost) {
			b.putInt(page);
		}
		send(socket, from, b.array());
	}

	/** operation 0 add, 1 modify, 2 delete; replies 0/1, 2/3, 4; -1 wrong password, 5 already linked */
	private void linkage(ByteBuffer in, boolean ok, SocketAddress from) throws IOException {
		int op = in.getInt();
		int linkageID = in.getInt();
		int[] l = {in.getInt(), in.getInt(), in.getInt()};
		int status;
		if (!ok) {
			status = -1;
		} else if (op == 2) {
			status = linkages.remove(linkageID) != null ? 4 : 3;
		} else if (op == 1 && !linkages.containsKey(linkageID)) {
			status = 3;
		} else {
			status = op == 0 ? 0 : 2;
			for (Map.Entry<Integer, int[]> e : linkages.entrySet()) {
				if (e.getKey() != linkageID && e.getValue()[0] == l[0] && e.getValue()[1] == l[1]) {
					status = 5;
				}
			}
			if (status != 5) {
				linkages.put(op == 0 ? nextId(linkages) : linkageID, l);
			}
		}
		status(Gateway.CMD_ZNBOX_LINKAGE_REP, status, from);
	}

	/** operation 0 add, 1 modify, 2 delete; replies 0/1, 2/3, 4/5 */
	private void task(ByteBuffer in, boolean ok, SocketAddress from) throws IOException {
		int op = in.getInt();
		int taskID = in.getInt();
		int[] t = {in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.get() & 0xFF, 0};
		in.position(in.position() + 3);
		t[5] = in.getInt();
		boolean done = false;
		if (ok && op == 0) {
			tasks.put(taskID > 0 && !tasks.containsKey(taskID) ? taskID : nextId(tasks), t);
			done = true;
		} else if (ok && op == 1 && tasks.containsKey(taskID)) {
			tasks.put(taskID, t);
			done = true;
		} else if (ok && op == 2) {
			done = tasks.remove(taskID) != null;
		}
		if (op >= 0 && op <= 2) {
			status(Gateway.CMD_ZNBOX_TIMING_REP, op * 2 + (done ? 0 : 1), from);
		}
	}

	/** operation 0 registration mode, 1 modify, 2 delete; replies 0 done, 1 no such device, -1 wrong password */
	private void device(ByteBuffer in, byte[] p, boolean ok, SocketAddress from) throws IOException {
		int op = in.getInt();
		int devId = in.getInt();
		int unit = in.getInt();
		int code = in.getInt();
		int room = in.getInt();
		String devName = string(p, in.position(), UDPProtocol.NAME_LEN);
		int status = ok ? 0 : -1;
		if (ok && op == 0) {
			pairing = from;
		} else if (ok && op == 1 && peripherals.containsKey(devId)) {
			int[] d = peripherals.get(devId);
			d[0] = unit;
			d[1] = code;
			d[2] = room;
			devNames.put(devId, devName);
		} else if (ok && op == 2 && peripherals.containsKey(devId)) {
			peripherals.remove(devId);
			devNames.remove(devId);
			alarms.remove(devId);
		} else if (ok) {
			status = 1;
		}
		status(Gateway.CMD_ZNBOX_DEV_SET_REP, status, from);
	}

	/** peripherals with an alarm code (11 to 17) */
	private List<Integer> alarmDevices() {
		List<Integer> ids = new ArrayList<>();
		for (Map.Entry<Integer, int[]> e : peripherals.entrySet()) {
			if (e.getValue()[1] >= 11 && e.getValue()[1] <= 17) {
				ids.add(e.getKey());
			}
		}
		return ids;
	}

	private void status(Gateway cmd, int status, SocketAddress from) throws IOException {
		ByteBuffer b = reply(cmd, 20);
		b.putInt(status);
		send(socket, from, b.array());
	}

	private static ByteBuffer reply(Gateway cmd, int len) {
		return UDPProtocol.packet(PackType.TP_ZNBOX, cmd.getValue(), len);
	}

	private static int packets(List<byte[]> recs) {
		return Math.max(1, (recs.size() + PER_PACKET - 1) / PER_PACKET);
	}

	private static List<byte[]> page(List<byte[]> recs, int idx) {
		return recs.subList(Math.min((idx - 1) * PER_PACKET, recs.size()), Math.min(idx * PER_PACKET, recs.size()));
	}

	private static void putAll(ByteBuffer b, List<byte[]> recs) {
		for (byte[] r : recs) {
			b.put(r);
		}
	}

	private static int nextId(Map<Integer, ?> map) {
		int i = 1;
		while (map.containsKey(i)) {
			i++;
		}
		return i;
	}

	private static String string(byte[] p, int off, int len) throws UnsupportedEncodingException {
		return new String(p, off, Math.min(len, p.length - off), "GBK").trim();
	}

	private static void send(DatagramSocket s, SocketAddress to, byte[] data) throws IOException {
		s.send(new DatagramPacket(data, data.length, to));
	}
}
