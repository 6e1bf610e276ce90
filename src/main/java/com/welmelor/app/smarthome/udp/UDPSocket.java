/*
 * Runs the intercom UDP endpoint on an ephemeral local port. run() opens the socket, stores it in
 * the shared static sSocket, and loops on receive, passing a trimmed copy of each datagram to the
 * video screen. sendUdpData queues each send on one background thread that reads sSocket only when
 * the send runs. A send that runs before run() has opened the socket is dropped. Replies return to
 * run()'s loop because packets leave from the same port.
 */
package com.welmelor.app.smarthome.udp;

import android.util.Log;

import com.welmelor.app.smarthome.activity.LocalShowVideo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可视对讲的 UDP 端点，由 UDPService 的线程池运行：从任意本地端口收发，分机注册与视频请求都从它发出，
 * 服务器和终端的回包交给视频界面 {@link LocalShowVideo#onReceiveUDP(byte[])}。
 */
public class UDPSocket implements Runnable {

	private static final String TAG = "UDPSocket";

	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
	private static volatile DatagramSocket sSocket;

	@Override
	public void run() {
		DatagramSocket socket;
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			Log.e(TAG, "open", e);
			return;
		}
		sSocket = socket;
		byte[] buf = new byte[4096];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (!socket.isClosed()) {
			try {
				// Reset before each receive, because receive shrinks the length to the last
				// datagram and a smaller limit would cut off longer ones.
				packet.setLength(buf.length);
				socket.receive(packet);
				// Copy only the received bytes, since buf is overwritten by the next receive.
				LocalShowVideo.onReceiveUDP(Arrays.copyOf(packet.getData(), packet.getLength()));
			} catch (IOException e) {
				Log.e(TAG, "receive", e);
				break;
			}
		}
	}

	/**
	 * 从对讲端点发包（后台顺序发送，可在主线程调用）；端点尚未运行时丢弃。
	 */
	public static void sendUdpData(final String host, final int port, final byte[] data) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = sSocket;
				if (socket == null) {
					Log.w(TAG, "not running, dropped packet to " + host);
					return;
				}
				try {
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
				} catch (IOException e) {
					Log.e(TAG, "send to " + host + ":" + port, e);
				}
			}
		});
	}
}
