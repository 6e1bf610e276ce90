/*
 * Keeps the extension registered with the server. run() builds one header-only TP_REGISTER packet
 * and resends it through UDPSocket every 30 seconds until the thread is interrupted.
 */
package com.welmelor.app.smarthome.udp.until;

import android.content.Context;

import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UDPSocket;
import com.welmelor.app.smarthome.udp.enums.PackType;

/**
 * 分机注册线程：每隔 {@link #INTERVAL} 毫秒从对讲端点向服务器 remoteIp 发一个注册包，
 * 服务器由此得知本机的地址和端口；被中断时结束。
 */
public class ExtensionRegisterThread extends Thread {

	/** 服务器端口 */
	public static final int SERVER_PORT = 9888;
	public static final int INTERVAL = 30000;

	private final String remoteIp;

	public ExtensionRegisterThread(Context context, String remoteIp) {
		super("ExtensionRegister");
		this.remoteIp = remoteIp;
	}

	@Override
	public void run() {
		// Built once and reused, because every round sends the same bytes.
		byte[] data = UDPProtocol.packet(PackType.TP_REGISTER, 0, UDPProtocol.HEAD_LEN).array();
		while (!isInterrupted()) {
			// The first packet goes out at start. If the intercom endpoint isn't running yet, that
			// round is dropped and the next try comes 30 s later.
			UDPSocket.sendUdpData(remoteIp, SERVER_PORT, data);
			try {
				// An interrupt during sleep ends the loop.
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
