/*
 * Gateway UDP endpoint. The constructor binds the port with broadcast enabled, records the socket
 * in the static sSocket, and starts a receive thread. That thread posts each datagram of at least
 * MIN_PACKET_LEN bytes on EventBus as ReceiveData, along with the sender address. The static
 * sendUDPData always sends through sSocket on a single sender thread, so packets leave from the
 * newest instance's port and replies reach its thread. release() closes the socket, which ends
 * that loop.
 */
package com.welmelor.app.smarthome.udp;

import android.content.Context;
import android.util.Log;

import com.welmelor.app.smarthome.until.SmartConfigs;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与网关通讯的 UDP 端点：绑定本地端口（0 为任意端口）接收网关回包，每个包作为 {@link ReceiveData}
 * 经 EventBus 发出。{@link #sendUDPData} 从最近创建的端点发出，网关的回包因而回到它的接收线程。
 */
public class UHomeServiceImpl {

	private static final String TAG = "UHomeServiceImpl";
	private static final String BROADCAST = "255.255.255.255";
	/** 回包至少含包头及第 16 字节的状态/子类型 */
	public static final int MIN_PACKET_LEN = 20;

	/** 发送在后台顺序进行：调用方可在主线程调用 */
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
	/**
	 * Newest successfully bound endpoint. It is volatile because the sender thread reads it while
	 * constructors and release() run on other threads.
	 */
	private static volatile DatagramSocket sSocket;

	private final DatagramSocket mSocket;

	public UHomeServiceImpl(Context context, int port) {
		this(port);
	}

	public UHomeServiceImpl(int port) {
		DatagramSocket socket = null;
		try {
			// If the bind fails, mSocket stays null, no receive thread starts, and sSocket keeps
			// the endpoint it already held.
			socket = new DatagramSocket(port);
			socket.setBroadcast(true);
		} catch (SocketException e) {
			Log.e(TAG, "bind " + port, e);
			if (socket != null) {
				socket.close();
			}
			socket = null;
		}
		mSocket = socket;
		if (socket != null) {
			sSocket = socket;
			new Thread(new Runnable() {
				@Override
				public void run() {
					receive();
				}
			}, TAG).start();
		}
	}

	private void receive() {
		byte[] buf = new byte[4096];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (!mSocket.isClosed()) {
			try {
				packet.setLength(buf.length);
				mSocket.receive(packet);
			} catch (IOException e) {
				break;
			}
			if (packet.getLength() < MIN_PACKET_LEN) {
				continue;
			}
			byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
			EventBus.getDefault().post(new ReceiveData(packet.getAddress(), data));
		}
	}

	/**
	 * 发包。广播地址 255.255.255.255 在设置了 {@link SmartConfigs#LAN_HOST} 时改发该主机，
	 * 端口为网关端口 {@link SmartConfigs#port}。
	 */
	public static void sendUDPData(final String host, final int port, final byte[] data) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = sSocket;
				if (socket == null || socket.isClosed()) {
					Log.w(TAG, "no open socket, dropped packet to " + host);
					return;
				}
				boolean search = BROADCAST.equals(host);
				// Only the exact broadcast string is redirected. With LAN_HOST unset the target
				// stays 255.255.255.255. For a broadcast, the port is SmartConfigs.port rather
				// than the caller's.
				String target = search ? System.getProperty(SmartConfigs.LAN_HOST, host) : host;
				try {
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(target),
							search ? SmartConfigs.port : port));
				} catch (IOException e) {
					Log.e(TAG, "send to " + target + ":" + port, e);
				}
			}
		});
	}

	/** 关闭端点，接收线程随之结束 */
	public void release() {
		if (mSocket != null) {
			mSocket.close();
			// Cleared only when it still points at this instance, so releasing an older endpoint
			// leaves a newer one in use.
			if (sSocket == mSocket) {
				sSocket = null;
			}
		}
	}
}
