/*
 * Pairs the sender's address with the payload bytes of one received packet, both held in final
 * fields.
 */
package com.welmelor.app.smarthome.udp;

import java.net.InetAddress;

/**
 * UHomeServiceImpl 收到的一个 UDP 包，经 EventBus 发给各界面。
 */
public class ReceiveData {

	private final InetAddress address;
	private final byte[] data;

	public ReceiveData(InetAddress address, byte[] data) {
		this.address = address;
		// The array is stored as given, not copied, so later changes to it by the caller show
		// through getData.
		this.data = data;
	}

	/** 发送方地址 */
	public InetAddress getAddress() {
		return address;
	}

	/** 包内容 */
	public byte[] getData() {
		return data;
	}
}
