/*
 * Stand-in for the Android+ smart-home host, the LAN device that AreaNetClient talks to over UDP
 * (port 7800 on a real network). It keeps a few rooms, devices, scenes, learned infrared remotes
 * and keys, alarm settings, linkages and timed-task slots in memory, answers every request in the
 * layout the SDK's commands parse, and applies controls and edits to that state. It listens on
 * 127.0.0.1 only; run the SDK with -Dareasdk.host=127.0.0.1 and the stand-in's port so that no
 * packet leaves the machine. It answers only requests whose header names its own address.
 */
package com.brirolor.areasdk.host;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Its state is sample data built in the constructor and held only in this object, where a real
 * host reports the rooms, devices and scenes actually set up on it.
 */
public class HostSimulator {
    private static final Charset GBK = Charset.forName("GBK");
    private static final int MAX_CENTER_AIR = 8;

    private static class Dev {
        int id, unitCode, type, room, status, link, intoDelay, alarmDelay, alarmType, airCount, indoor, from;
        String name;

        Dev(int id, int unitCode, int type, String name, int room) {
            this.id = id;
            this.unitCode = unitCode;
            this.type = type;
            this.name = name;
            this.room = room;
        }

        boolean isAlarm() {
            return type >= 11 && type <= 19;
        }
    }

    private static class Task {
        int id, status, h = -1, m, s, scene;
        byte cyclic;
        String name = "";
    }

    private final byte[] address;
    private final String password;
    private final Map<Integer, String> rooms = new LinkedHashMap<>();
    private final List<Dev> devices = new ArrayList<>();
    private final Map<Integer, String> sceneNames = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> sceneActions = new LinkedHashMap<>();
    private final List<Dev> remotes = new ArrayList<>();
    private final List<Integer> learnedKeys = new ArrayList<>(Arrays.asList(1, 2, 5));
    private final List<int[]> linkages = new ArrayList<>();
    private final Task[] tasks = new Task[4];
    private int currentScene;
    private int nextDevId = 7;
    private DatagramSocket socket;
    private SocketAddress lastClient;

    /**
     * @param address  the host's LAN address, as the app's Equipment.areaIP holds it
     * @param password the host password that control requests must carry
     */
    public HostSimulator(String address, String password) throws IOException {
        this.address = InetAddress.getByName(address).getAddress();
        this.password = password;
        rooms.put(1, "客厅");
        rooms.put(2, "卧室");
        devices.add(new Dev(1, 101, 9, "客厅灯", 1));
        devices.add(new Dev(2, 102, 7, "窗帘", 1));
        devices.add(new Dev(3, 103, 6, "卧室灯", 2));
        devices.add(new Dev(4, 104, 1, "电视", 1));
        Dev door = new Dev(5, 105, 11, "门磁", 2);
        door.intoDelay = 30;
        door.alarmDelay = 10;
        devices.add(door);
        devices.add(new Dev(6, 106, 28, "中央空调", 2));
        remotes.add(new Dev(201, 0, 1, "电视遥控", 1));
        remotes.get(0).link = 4;    // remoteID: the infrared device it was learned for
        addScene(1, "回家", 1, 1, 2, 100);
        addScene(2, "离家", 1, 0, 2, 0);
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new Task();
            tasks[i].id = i + 1;
        }
        tasks[0].name = "早上开灯";
        tasks[0].status = 1;
        tasks[0].h = 7;
        tasks[0].m = 30;
        tasks[0].cyclic = (byte) 0xF8;
        tasks[0].scene = 1;
    }

    private void addScene(int id, String name, int... devAndStatus) {
        sceneNames.put(id, name);
        Map<Integer, Integer> actions = new LinkedHashMap<>();
        for (int i = 0; i < devAndStatus.length; i += 2) {
            actions.put(devAndStatus[i], devAndStatus[i + 1]);
        }
        sceneActions.put(id, actions);
    }

    public void start() throws IOException {
        // Port 0 lets the system pick a free port, unlike the real host's fixed 7800, so clients
        // must be pointed at getPort() after start().
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "host-simulator");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] to = Arrays.copyOfRange(packet.getData(), 4, 8);
                if (packet.getLength() < 16 || !Arrays.equals(to, address)) {
                    continue;   // 不是发给本主机的
                }
                ByteBuffer in = ByteBuffer.wrap(Arrays.copyOf(packet.getData(), packet.getLength())).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body;
                synchronized (this) {
                    lastClient = packet.getSocketAddress();
                    body = answer(in.getInt(0), in);
                }
                send(in.getInt(0), in.getInt(12), body, packet.getSocketAddress());
            } catch (IOException e) {
                // socket closed by stop()
            }
        }
    }

    private void send(int type, int tag, byte[] body, SocketAddress client) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(type).put(address).putInt(body.length).putInt(tag).put(body);
        socket.send(new DatagramPacket(out.array(), out.capacity(), client));
    }

    /**
     * Announces a device paired on the host (message type 7) to the last client that spoke to it.
     */
    public void reportNewDevice(int unitCode, int devType, String name, int roomID) throws IOException {
        Dev d;
        SocketAddress client;
        synchronized (this) {
            d = new Dev(nextDevId++, unitCode, devType, name, roomID);
            devices.add(d);
            client = lastClient;
        }
        ByteBuffer b = buffer(32);
        b.putInt(d.id).putInt(d.unitCode).putInt(d.type);
        putText(b, d.name, 16);
        b.putInt(d.room);
        send(7, 0, b.array(), client);
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void putText(ByteBuffer b, String text, int length) {
        byte[] field = new byte[length];
        byte[] bytes = text.getBytes(GBK);
        System.arraycopy(bytes, 0, field, 0, Math.min(length, bytes.length));
        b.put(field);
    }

    private static String readText(ByteBuffer in, int offset, int length) {
        byte[] field = new byte[length];
        in.position(offset);
        in.get(field);
        return new String(field, GBK).trim();
    }

    private static byte[] state(int state) {
        return buffer(4).putInt(state).array();
    }

    private Dev find(int id, int unitCode) {
        for (Dev d : devices) {
            if (id > 0 ? d.id == id : d.unitCode == unitCode) {
                return d;
            }
        }
        return null;
    }

    private static void putDevice(ByteBuffer b, Dev d) {
        b.putInt(d.id).putInt(d.unitCode).putInt(d.type);
        putText(b, d.name, 16);
        b.putInt(d.room).putInt(d.status);
    }

    private byte[] answer(int type, ByteBuffer in) {
        switch (type) {
            case 1: {   // devices and rooms
                ByteBuffer b = buffer(8 + devices.size() * 36 + rooms.size() * 20);
                b.putInt(devices.size());
                for (Dev d : devices) putDevice(b, d);
                b.putInt(rooms.size());
                for (Map.Entry<Integer, String> r : rooms.entrySet()) {
                    b.putInt(r.getKey());
                    putText(b, r.getValue(), 16);
                }
                return b.array();
            }
            case 2: {   // scenes
                ByteBuffer b = buffer(8 + sceneNames.size() * 20);
                b.putInt(sceneNames.size()).putInt(currentScene);
                for (Map.Entry<Integer, String> s : sceneNames.entrySet()) {
                    b.putInt(s.getKey());
                    putText(b, s.getValue(), 16);
                }
                return b.array();
            }
            case 3: {   // learned remotes
                ByteBuffer b = buffer(4 + remotes.size() * 40);
                b.putInt(remotes.size());
                for (Dev r : remotes) {
                    b.putInt(r.link);
                    putDevice(b, r);
                }
                return b.array();
            }
            case 4: {   // learned keys
                ByteBuffer b = buffer(4 + learnedKeys.size() * 4);
                b.putInt(learnedKeys.size());
                for (int key : learnedKeys) b.putInt(key);
                return b.array();
            }
            case 5: {   // timed-task slots; an empty slot has hour -1
                ByteBuffer b = buffer(4 + tasks.length * 64);
                b.putInt(tasks.length);
                for (Task t : tasks) {
                    b.putInt(t.id);
                    putText(b, t.name, 36);
                    b.putInt(t.status).putInt(t.h).putInt(t.m).putInt(t.s).put(t.cyclic).put(new byte[3]).putInt(t.scene);
                }
                return b.array();
            }
            case 6: {   // edit (1) or delete (2) a device
                Dev d = find(in.getInt(20), in.getInt(24));
                if (d == null) return state(1);
                if (in.getInt(16) == 2) {
                    devices.remove(d);
                } else {
                    d.name = readText(in, 32, 16);
                    d.room = in.getInt(48);
                }
                return state(0);
            }
            case 8: {   // alarm devices
                List<Dev> alarms = new ArrayList<>();
                for (Dev d : devices) if (d.isAlarm()) alarms.add(d);
                ByteBuffer b = buffer(4 + alarms.size() * 16);
                b.putInt(alarms.size());
                for (Dev d : alarms) b.putInt(d.id).putInt(d.intoDelay).putInt(d.alarmDelay).putInt(d.alarmType);
                return b.array();
            }
            case 9: {   // alarm settings
                Dev d = find(in.getInt(16), 0);
                if (d == null || !d.isAlarm()) return state(1);
                d.intoDelay = in.getInt(20);
                d.alarmDelay = in.getInt(24);
                d.alarmType = in.getInt(28);
                return state(0);
            }
            case 12:    // timed task: edit (1; an unknown id takes a free slot) or delete (2)
                return editTask(in);
            case 20: {  // control a device
                ByteBuffer b = buffer(16);
                b.putInt(in.getInt(16));
                Dev d = find(in.getInt(20), in.getInt(24));
                int status;
                if (!password.equals(readText(in, 32, 16))) {
                    status = -3;
                } else if (d == null) {
                    status = -2;
                } else {
                    d.status = in.getInt(28);
                    status = d.status;
                }
                return b.putInt(in.getInt(20)).putInt(in.getInt(24)).putInt(status).array();
            }
            case 21: {  // start a scene
                if (!password.equals(readText(in, 20, 16))) return state(-3);
                Map<Integer, Integer> actions = sceneActions.get(in.getInt(16));
                if (actions == null) return state(1);
                for (Map.Entry<Integer, Integer> a : actions.entrySet()) {
                    Dev d = find(a.getKey(), 0);
                    if (d != null) d.status = a.getValue();
                }
                currentScene = in.getInt(16);
                return state(0);
            }
            case 23: {  // add a linkage
                int dev = in.getInt(24), devStatus = in.getInt(28), scene = in.getInt(32);
                for (int[] l : linkages) {
                    if (l[0] == dev && l[1] == devStatus) return state(5);
                }
                if (find(dev, 0) == null || !sceneNames.containsKey(scene)) return state(1);
                linkages.add(new int[]{dev, devStatus, scene});
                return state(0);
            }
            case 24: {  // double set; link 0 cancels
                Dev d = find(in.getInt(16), 0);
                int link = in.getInt(20);
                if (d == null || (link != 0 && find(link, 0) == null)) return state(1);
                d.link = link;
                return state(0);
            }
            case 45: {  // centre-air unit count
                Dev d = find(in.getInt(16), 0);
                if (d == null) return state(1);
                if (in.getInt(20) > MAX_CENTER_AIR) return state(2);
                d.airCount = in.getInt(20);
                return state(0);
            }
            case 46: {  // centre-air addresses
                Dev d = find(in.getInt(16), 0);
                if (d == null) return state(1);
                d.indoor = in.getInt(20);
                d.from = in.getInt(24);
                return state(0);
            }
            default:
                return state(-1);
        }
    }

    private byte[] editTask(ByteBuffer in) {
        int id = in.getInt(20);
        Task target = null;
        for (Task t : tasks) {
            if (t.id == id && t.h != -1) target = t;
        }
        if (in.getInt(16) == 2) {
            if (target == null) return state(5);
            target.h = -1;
            target.name = "";
            return state(4);
        }
        int result = 0;
        if (target == null) {
            for (Task t : tasks) {
                if (t.h == -1) {
                    target = t;
                    break;
                }
            }
            if (target == null) return state(3);
            result = 2;
        }
        target.name = readText(in, 24, 36);
        target.status = in.getInt(60);
        target.h = in.getInt(64);
        target.m = in.getInt(68);
        target.s = in.getInt(72);
        target.cyclic = in.get(76);
        target.scene = in.getInt(80);
        return state(result);
    }
}
