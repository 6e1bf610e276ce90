// Stand-in for the Wi-Fi module's SmartLink provisioning SDK: provisioning needs the phone's Wi-Fi
// radio to broadcast the network name and password to an unconfigured module, which this machine
// has not. A run here waits the provisioning window and reports a timeout, which the callers
// handle (one retry, then a timeout message).
package com.welmelor.app.smarthome.wifi;

import android.app.Activity;

import com.welmelor.app.entity.ModuleInfo;

import java.net.SocketException;
import java.net.UnknownHostException;

public class SmartLinkManipulator {

	public interface ConnectCallBack {
		void onConnect(ModuleInfo info);

		void onConnectOk();

		void onConnectTimeOut();
	}

	/** 配网窗口（毫秒） */
	public static final int TIMEOUT = 30000;

	private static SmartLinkManipulator instance;
	private volatile Thread mThread;

	public static synchronized SmartLinkManipulator getInstence() {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	public void setConnection(String ssid, String password, Activity activity) throws SocketException, UnknownHostException {
	}

	public void Startconnection(final ConnectCallBack callBack) {
		mThread = new Thread("SmartLink") {
			@Override
			public void run() {
				try {
					sleep(TIMEOUT);
				} catch (InterruptedException e) {
					return;
				}
				callBack.onConnectTimeOut();
			}
		};
		mThread.start();
	}

	public void StopConnection() {
		Thread thread = mThread;
		if (thread != null) {
			thread.interrupt();
		}
	}
}
