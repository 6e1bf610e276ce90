/*
 * Reads the phone's current Wi-Fi before network setup: the SSID from WifiManager and the
 * connection state from ConnectivityManager.
 */
package com.welmelor.app.smarthome.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 配网前读取手机当前的 Wi-Fi 连接。
 */
public class CC3XWifiManager {

	private final WifiManager mWifiManager;
	private final ConnectivityManager mConnectivityManager;

	public CC3XWifiManager(Activity activity) {
		mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** 当前连接的 Wi-Fi 名称（去掉引号），未连接时为 null */
	public String getCurrentSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// An unknown network is reported as the UNKNOWN_SSID constant, so it maps to null, the
		// same as having no info.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return null;
		}
		String ssid = info.getSSID();
		// Android wraps UTF-8 SSIDs in double quotes, so "Home" becomes Home, while unquoted names
		// pass through. The length check keeps a single quote character from an invalid
		// substring(1, 0).
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** 是否已连上 Wi-Fi */
	public boolean isWifiConnected() {
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
