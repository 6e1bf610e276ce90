/*
 * Owns one UDP socket shared by every command. send queues each packet onto a single background
 * thread, while a daemon receiver thread reads datagrams, copies them and posts each to EventBus2
 * keyed by the int at offset 0. Commands therefore see replies only through their EventBus2
 * registration, never as a return value of send. close stops the sender and, by closing the
 * socket, ends the receive loop.
 */
package com.brirolor.areasdk.connection;

import android.util.Log;

import com.brirolor.areasdk.event.EventBus2;
import com.brirolor.areasdk.event.Message2;
import com.brirolor.areasdk.packet.ResponsePacket;
import com.brirolor.areasdk.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UDP socket to the Android+ hosts. Requests go to the broadcast address on the host port (the
 * packet header names the host that is to answer); the system property areasdk.host sends them to
 * another address instead. Every packet received is posted to EventBus2 as a Message2.
 */
public class Connection {
    private static final String TAG = "Connection";
    public static final String HOST_PROPERTY = "areasdk.host";

    private final DatagramSocket socket;
    private final InetAddress hostAddress;
    private final int port;
    // 发送放在后台线程，调用方多在主线程
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public Connection(int port) throws IOException {
        this.port = port;
        // Resolved once here, so the property must be set before the Connection is built.
        this.hostAddress = InetAddress.getByName(System.getProperty(HOST_PROPERTY, "255.255.255.255"));
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "area-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receive() {
        // The buffer is reused for every datagram; longer datagrams are cut to 8192 bytes.
        byte[] buffer = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // Once close() has run, receive throws and the loop condition then ends the
                // thread; only errors on an open socket are logged.
                if (!socket.isClosed()) Log.e(TAG, "receive: " + e);
                continue;
            }
            // Datagrams shorter than the 16-byte header are dropped.
            if (packet.getLength() < 16) continue;
            // Copied because the shared buffer is overwritten by the next receive.
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            EventBus2.post(new Message2(ByteUtils.readInt(data, 0), new ResponsePacket(data)));
        }
    }

    public void send(final byte[] data) {
        // The single-thread executor sends packets in call order.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.send(new DatagramPacket(data, data.length, hostAddress, port));
                } catch (IOException e) {
                    // 发送失败时请求按超时结束
                    Log.e(TAG, "send: " + e);
                }
            }
        });
    }

    public void close() {
        // After shutdown, further send calls are rejected by the executor.
        sender.shutdown();
        socket.close();
    }
}
