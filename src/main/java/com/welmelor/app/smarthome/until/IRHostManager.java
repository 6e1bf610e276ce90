/*
 * Tracks infrared gateways. Once constructed, the instance is registered on EventBus. On the main
 * thread, each ReceiveData that is a LAN search reply for device type 8 becomes an Infrared in the
 * shared static udpInfrareds list. Lookups by gateway ID read that list, while addWEBList keeps a
 * separate per-instance list. clearKey removes one remote's cached key names from SmartConfigs and
 * drops their IDs from the learned keys.
 */
package com.welmelor.app.smarthome.until;

import android.content.Context;

import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 红外网关（信号主机）管理：局域网搜索回包里的信号主机记入 {@link #udpInfrareds}，
 * 服务器登记的记入网络列表。
 */
public class IRHostManager {

	/** 搜索回包中的设备类型：信号主机 */
	public static final int TYPE_IR_HOST = 8;

	/** 局域网内搜索到的信号主机 */
	public static List<Infrared> udpInfrareds = new ArrayList<Infrared>();
	private final List<Infrared> webInfrareds = new ArrayList<Infrared>();

	public IRHostManager(Context context) {
		// Registration routes every ReceiveData posted on the default bus to the @Subscribe method
		// below.
		EventBus.getDefault().register(this);
	}

	/**
	 * 搜索回包：第 8 字节 TP_DEVCHECK，第 12 字节为 1，第 16 字节设备类型，第 36 字节起 32 字节名称，
	 * 第 104 字节起 24 字节机身号（GBK）。
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData event) {
		byte[] buf = event.getData();
		// The length check guards the fixed offsets: the ID field ends at byte 128 (104 + 24).
		if (buf.length < 128 || ByteConvert.getInt(buf, 8) != PackType.TP_DEVCHECK.getValue()
				|| ByteConvert.getInt(buf, 12) != 1 || ByteConvert.getInt(buf, 16) != TYPE_IR_HOST) {
			return;
		}
		try {
			Infrared infrared = new Infrared();
			// trim() strips leading and trailing characters up to the space character, which
			// includes zero padding in the fixed 32-byte field.
			infrared.setGatewayName(new String(buf, 36, 32, "GBK").trim());
			infrared.setGatewayID(new String(buf, 104, 24, "GBK").trim());
			infrared.setGatewayIP(event.getAddress().getHostAddress());
			addUDPList(infrared);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 记入局域网列表；已有同一机身号时更新其地址和名称 */
	public void addUDPList(Infrared infrared) {
		// A match is found by Infrared.equals. The stored object is updated in place, so
		// references held elsewhere see the new address and name.
		int i = udpInfrareds.indexOf(infrared);
		if (i < 0) {
			udpInfrareds.add(infrared);
		} else {
			udpInfrareds.get(i).setGatewayIP(infrared.getGatewayIP());
			udpInfrareds.get(i).setGatewayName(infrared.getGatewayName());
		}
	}

	/** 记入服务器登记的列表；已有同一机身号时替换 */
	public void addWEBList(Infrared infrared) {
		int i = webInfrareds.indexOf(infrared);
		if (i < 0) {
			webInfrareds.add(infrared);
		} else {
			webInfrareds.set(i, infrared);
		}
	}

	/** 机身号为 gatewayID 的信号主机是否在局域网内 */
	public boolean isInLocList(String gatewayID) {
		return findInfrared(gatewayID) != null;
	}

	/** 局域网内机身号为 gatewayID 的信号主机，没有时为 null */
	public Infrared findInfrared(String gatewayID) {
		for (Infrared infrared : udpInfrareds) {
			// Returns the first match in list order; a null gatewayID finds nothing.
			if (infrared.getGatewayID().equals(gatewayID)) {
				return infrared;
			}
		}
		return null;
	}

	/**
	 * 网关已清除遥控器 remoteID（1 空调 2 电视 3 机顶盒 4 DVD 5 自定义1 6 自定义2）的按键：
	 * 丢掉本地缓存的按键名称，并从已学习按键中去掉这些按键。
	 */
	public void clearKey(int remoteID) {
		List<IrRedInfo> names;
		switch (remoteID) {
			case 1:
				names = SmartConfigs.airRedInfos;
				break;
			case 2:
				names = SmartConfigs.tvRedInfos;
				break;
			case 3:
				names = SmartConfigs.topBoxRedInfos;
				break;
			case 4:
				names = SmartConfigs.dvdRedInfos;
				break;
			case 5:
				names = SmartConfigs.com1RedInfos;
				break;
			case 6:
				names = SmartConfigs.com2RedInfos;
				break;
			default:
				return;
		}
		for (IrRedInfo info : names) {
			// Integer.valueOf selects remove(Object), which removes by value; a plain int would
			// call remove(int) and delete the entry at that index.
			SmartConfigs.keyState.remove(Integer.valueOf(info.getIrID()));
		}
		// Empties the shared list in place, so every screen holding this reference sees no names
		// for this remote.
		names.clear();
	}
}
