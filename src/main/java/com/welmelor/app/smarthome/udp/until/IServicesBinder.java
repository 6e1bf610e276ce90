package com.welmelor.app.smarthome.udp.until;

/**
 * UDPService 绑定后交给调用方的接口。
 */
public interface IServicesBinder {

	/**
	 * 重新启动分机注册线程。
	 */
	boolean startExtensionRegisterThread();
}
