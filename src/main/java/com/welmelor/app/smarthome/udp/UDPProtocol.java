/*
 * Builds byte arrays for the gateway's LAN protocol and for sending them through the server. Every
 * packet method starts from packet(), either directly or through request(), which adds the
 * password and gateway ID. It then writes its parameters with putInt and putString in wire order
 * and returns the backing array. That array was sized up front, so it ends exactly at the last
 * field. The overloads that take an IP and port wrap the same array with relay(). The class keeps
 * no state, so one instance can build any number of packets.
 */
package com.welmelor.app.smarthome.udp;

import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 网关局域网协议的组包。
 * <p>
 * 每个包以 16 字节包头开始：包长、保留、包类型（第 8 字节，{@link PackType}）、命令（第 12 字节）。
 * 发给网关的请求在包头后依次是 16 字节密码、24 字节机身号，参数从第 56 字节起。整数为小端序，
 * 名称为 GBK 编码、定长补 0。经服务器转发的包前面再加 20 字节转发头：类型 TP_TRANCMDBYSRV、
 * 目标 IPv4（第 12 字节）、目标端口（第 16 字节）；服务器回给手机的包带同样格式的 20 字节头。
 */
public class UDPProtocol {

	public static final int HEAD_LEN = 16;
	public static final int PASSWORD_OFFSET = 16;
	public static final int PASSWORD_LEN = 16;
	/**
	 * Starts right after the 16-byte header and the 16-byte password.
	 */
	public static final int GATEWAY_ID_OFFSET = 32;
	public static final int GATEWAY_ID_LEN = 24;
	/**
	 * 16 header + 16 password + 24 gateway ID = 56.
	 */
	public static final int PARAM_OFFSET = 56;
	public static final int NAME_LEN = 16;
	public static final int RELAY_HEAD_LEN = 20;
	/** 时间情景每条 20 字节：设备、遥控器/按键、状态、时间、保留 */
	public static final int TIME_SCENE_LEN = 20;
	/** TP_CALL 命令：请求视频、挂断 */
	public static final int CALL_VIDEO = 1;
	public static final int CALL_HANGUP = 2;

	/** 局域网广播搜索 */
	public byte[] searchEquipment() {
		// A bare 16-byte header with length 16, type TP_DEVCHECK, command 0 and no body.
		return packet(PackType.TP_DEVCHECK, 0, HEAD_LEN).array();
	}

	/** 读取已学习的按键 */
	public byte[] getir(String gatewayID, String password) {
		// Takes no parameters, so the packet is exactly 56 bytes.
		return request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_IR_OK.getValue(), password, gatewayID, 0).array();
	}

	public byte[] getir(String gatewayIP, int port, String gatewayID, String password) {
		// Relaying adds 20 bytes, giving 76.
		return relay(gatewayIP, port, getir(gatewayID, password));
	}

	/**
	 * 红外按键操作。mode：0 发送，2 学习，5 改名，8 退出学习。
	 */
	public byte[] setInfrared(String password, int mode, int irID, String irName, int remoteID, String gatewayID, int irType) {
		// The parameters are 4 ints plus a 16-byte name, so the packet is 88 bytes.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_IR.getValue(), password, gatewayID, 16 + NAME_LEN);
		// The wire order is mode, irID, remoteID, irType, which differs from the argument order;
		// keep that order when editing.
		b.putInt(mode).putInt(irID).putInt(remoteID).putInt(irType);
		// The name fills bytes 72 to 87.
		putString(b, irName, NAME_LEN);
		return b.array();
	}

	public byte[] setInfrared(String gatewayIP, int port, String password, int mode, int irID, String irName, int remoteID,
			String gatewayID, int irType) {
		return relay(gatewayIP, port, setInfrared(password, mode, irID, irName, remoteID, gatewayID, irType));
	}

	/**
	 * 读取遥控器 remoteID 的按键名称；packetIdx 为 0 取全部分包，否则只取该包（补包）。
	 */
	public byte[] getKeyInformationByRemoteID(String password, int remoteID, int packetIdx, String gatewayID) {
		// 64 bytes, with remoteID at offset 56 and packetIdx at 60.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_IR.getValue(), password, gatewayID, 8);
		b.putInt(remoteID).putInt(packetIdx);
		return b.array();
	}

	public byte[] getKeyInformationByRemoteID(String gatewayIP, int port, String password, int remoteID, int packetIdx,
			String gatewayID) {
		return relay(gatewayIP, port, getKeyInformationByRemoteID(password, remoteID, packetIdx, gatewayID));
	}

	/** 读取遥控器列表 */
	public byte[] irGetControl(String password, String gatewayID, int packetIdx) {
		// 60 bytes, with packetIdx at offset 56.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_IR_REMOTE.getValue(), password, gatewayID, 4);
		b.putInt(packetIdx);
		return b.array();
	}

	/** 清除遥控器 remoteID 的全部按键 */
	public byte[] clearnInfraredBtn(String gatewayID, String password, int remoteID) {
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_CLR_IR_DATA.getValue(), password, gatewayID, 4);
		b.putInt(remoteID);
		return b.array();
	}

	/** 读取情景列表；packetIdx 为 0 取全部分包 */
	public byte[] getSceneList(String password, int roomID, int packetIdx) {
		// gatewayID is null here, so its 24 bytes are written as zeros; the packet is 64 bytes.
		ByteBuffer b = request(PackType.TP_ELECTRIC, Elec.ELEC_GETSCENE.getValue(), password, null, 8);
		b.putInt(roomID).putInt(packetIdx);
		return b.array();
	}

	public byte[] getSceneList(String gatewayIP, int port, String password, int roomID, int packetIdx) {
		return relay(gatewayIP, port, getSceneList(password, roomID, packetIdx));
	}

	/** 情景操作。operation：0 添加，1 修改名称，2 删除 */
	public byte[] alterScene(String password, int operation, int sceneID, String sceneName, String gatewayID) {
		// 80 bytes: operation, sceneID, then the name at bytes 64 to 79.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_SCENE.getValue(), password, gatewayID, 8 + NAME_LEN);
		b.putInt(operation).putInt(sceneID);
		putString(b, sceneName, NAME_LEN);
		return b.array();
	}

	/** 执行情景 */
	public byte[] openScene(String password, int sceneID, int roomID) {
		// Like getSceneList, gatewayID is zero-filled; sceneID comes before roomID on the wire.
		ByteBuffer b = request(PackType.TP_ELECTRIC, Elec.ELEC_ACTISCENE.getValue(), password, null, 8);
		b.putInt(sceneID).putInt(roomID);
		return b.array();
	}

	public byte[] openScene(String gatewayIP, int port, String password, int sceneID, int roomID) {
		return relay(gatewayIP, port, openScene(password, sceneID, roomID));
	}

	/** 读取情景 sceneID 的时间情景；packetIdx 为 0 取全部分包 */
	public byte[] getTimeScene(String gatewayID, String password, int packetIdx, int sceneID) {
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE.getValue(), password, gatewayID, 8);
		b.putInt(sceneID).putInt(packetIdx);
		return b.array();
	}

	/**
	 * 保存时间情景的第 pageIdx 页（共 pageCnt 页），本页 count 条，取自 timeScenes。
	 */
	public byte[] setTimeScene(String password, int pageCnt, int pageIdx, int sceneID, int count, List<TimeScene> timeScenes) {
		// The size is 56 + 16 + count*20; e.g. count 3 gives 132 bytes. gatewayID is left as
		// zeros.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_SCENE_SEQUENCE.getValue(), password, null,
				16 + count * TIME_SCENE_LEN);
		b.putInt(pageCnt).putInt(pageIdx).putInt(sceneID).putInt(count);
		// Reads items 0 to count-1 of timeScenes, so the caller passes the page's own items from
		// index 0. A list shorter than count makes get throw IndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			TimeScene t = timeScenes.get(i);
			b.putInt(t.getDeviceID()).putInt(t.getRemoteID()).putInt(t.getStatus()).putInt(t.getTime()).putInt(0);
		}
		return b.array();
	}

	/** 清空情景 sceneID 的时间情景 */
	public byte[] setEmptyTimeScene(String password, int pageCnt, int pageIdx, int sceneID, int count) {
		// Only the 16-byte page header follows, 72 bytes in all; count is written as passed and no
		// step bodies follow.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_SCENE_SEQUENCE.getValue(), password, null, 16);
		b.putInt(pageCnt).putInt(pageIdx).putInt(sceneID).putInt(count);
		return b.array();
	}

	/** 读取联动 */
	public byte[] getEquipmentGanged(String password, String gatewayID) {
		// Takes no parameters, so the packet is 56 bytes.
		return request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_LINKAGE.getValue(), password, gatewayID, 0).array();
	}

	/** 联动操作。operation：0 添加，1 修改，2 删除 */
	public byte[] setEquipmentGanged(String password, String gatewayID, int operation, int linkageID, int devID,
			int devState, int sceneID) {
		// 76 bytes: operation, linkageID, devID, devState, sceneID.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_LINKAGE.getValue(), password, gatewayID, 20);
		b.putInt(operation).putInt(linkageID).putInt(devID).putInt(devState).putInt(sceneID);
		return b.array();
	}

	/** 读取定时任务 */
	public byte[] getTask(String password, String gatewayID) {
		return request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_TIMING.getValue(), password, gatewayID, 0).array();
	}

	/**
	 * 定时任务操作。operation：0 添加，1 修改，2 删除；cyclic 第一个字节为星期位（见 TimedTaskActivity）。
	 */
	public byte[] taskSetting(String password, int taskID, int operation, int status, int hour, int minute, int second,
			byte[] cyclic, int sceneID, String gatewayID) {
		// Six ints, 4 weekday bytes and sceneID make up the 32 parameter bytes, 88 in all.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_TIMING.getValue(), password, gatewayID, 32);
		b.putInt(operation).putInt(taskID).putInt(status).putInt(hour).putInt(minute).putInt(second);
		// Only the first 4 bytes of cyclic are copied. null writes 4 zeros, and an array shorter
		// than 4 throws IndexOutOfBoundsException.
		b.put(cyclic == null ? new byte[4] : cyclic, 0, 4);
		b.putInt(sceneID);
		return b.array();
	}

	/** 读取周边设备列表；packetIdx 为 0 取全部分包 */
	public byte[] getDeviceList(String password, int roomID, String gatewayID, int packetIdx) {
		// 64 bytes, with roomID at offset 56 and packetIdx at 60.
		ByteBuffer b = request(PackType.TP_ELECTRIC, Elec.ELEC_GETDEVICE.getValue(), password, gatewayID, 8);
		b.putInt(roomID).putInt(packetIdx);
		return b.array();
	}

	/** 周边设备操作。operation：0 进入注册状态，1 修改，2 删除 */
	public byte[] deviceSettings(String password, int operation, String devName, int roomID, String gatewayID, int devID,
			int devUnit, int devCode) {
		// 92 bytes: operation, devID, devUnit, devCode, roomID, then the name at bytes 76 to 91.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_DEV_SET.getValue(), password, gatewayID, 20 + NAME_LEN);
		b.putInt(operation).putInt(devID).putInt(devUnit).putInt(devCode).putInt(roomID);
		putString(b, devName, NAME_LEN);
		return b.array();
	}

	/** 读取报警设备的延时设置 */
	public byte[] getalarm(String gatewayID, String password) {
		return request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_GET_ALARM_TIME.getValue(), password, gatewayID, 0).array();
	}

	/** 设置报警设备的布防延时、报警延时（毫秒）及是否触发情景 */
	public byte[] setalarm(String gatewayID, String password, int devID, int intoDly, int alarmDly, int add) {
		// 72 bytes, written in the order devID, intoDly, alarmDly, add.
		ByteBuffer b = request(PackType.TP_ZNBOX, Gateway.CMD_ZNBOX_SET_ALARM_TIME.getValue(), password, gatewayID, 16);
		b.putInt(devID).putInt(intoDly).putInt(alarmDly).putInt(add);
		return b.array();
	}

	/** 向服务器查询终端 houseId 的地址 */
	public byte[] queryTerminal(String houseId) {
		// Has no password: the ID goes straight after the header, 40 bytes in all.
		ByteBuffer b = packet(PackType.TP_GETUSERIP, 0, HEAD_LEN + GATEWAY_ID_LEN);
		putString(b, houseId, GATEWAY_ID_LEN);
		return b.array();
	}

	/** 局域网请求视频 */
	public byte[] requestVideo(String pwd) {
		// 32 bytes: a header with command CALL_VIDEO, then the password.
		ByteBuffer b = packet(PackType.TP_CALL, CALL_VIDEO, HEAD_LEN + PASSWORD_LEN);
		putString(b, pwd, PASSWORD_LEN);
		return b.array();
	}

	/** 经服务器向 host:port 的终端请求视频 */
	public byte[] requestRemoteVideo(String pwd, String host, int port) {
		// Relayed, the same request is 52 bytes.
		return relay(host, port, requestVideo(pwd));
	}

	/** 经服务器通知 host:port 的终端结束视频 */
	public byte[] requestOverVideo(String pwd, String host, int port) {
		// Built like requestVideo but with command CALL_HANGUP, and always relayed: 52 bytes.
		ByteBuffer b = packet(PackType.TP_CALL, CALL_HANGUP, HEAD_LEN + PASSWORD_LEN);
		putString(b, pwd, PASSWORD_LEN);
		return relay(host, port, b.array());
	}

	/**
	 * 包头：包长、保留、类型、命令；返回的 buffer 位于包头之后。
	 */
	public static ByteBuffer packet(PackType type, int cmd, int len) {
		// len is both the buffer size and the first value written, so callers must pass the full
		// packet length. Little-endian order applies to every later putInt.
		ByteBuffer b = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(len).putInt(0).putInt(type.getValue()).putInt(cmd);
		return b;
	}

	private static ByteBuffer request(PackType type, int cmd, String password, String gatewayID, int paramLen) {
		// When this returns, the position is 56, where the parameters start. A null password or
		// gatewayID writes zeros.
		ByteBuffer b = packet(type, cmd, PARAM_OFFSET + paramLen);
		putString(b, password, PASSWORD_LEN);
		putString(b, gatewayID, GATEWAY_ID_LEN);
		return b;
	}

	/**
	 * 加上 20 字节转发头，由服务器转给 ip:port。头里只写数字形式的 IPv4 地址；名字不解析，
	 * 留 0.0.0.0（服务器按包里的网关 ID 转发）。
	 */
	public static byte[] relay(String ip, int port, byte[] inner) {
		ByteBuffer b = packet(PackType.TP_TRANCMDBYSRV, 0, RELAY_HEAD_LEN + inner.length);
		// Moves back over the command field written by packet(), so bytes 12 to 15 hold the
		// address instead of the zero command.
		b.position(12);
		byte[] addr = new byte[4];
		// Only four dot-separated groups of 1 to 3 digits count as an address. Anything else,
		// including null, leaves 0.0.0.0.
		if (ip != null && ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			String[] parts = ip.split("\\.");
			for (int i = 0; i < 4; i++) {
				addr[i] = (byte) Integer.parseInt(parts[i]);
			}
		}
		// The port is little-endian, so 9000 (0x2328) is written as 0x28 0x23 0x00 0x00. The inner
		// packet follows unchanged from byte 20.
		b.put(addr, 0, 4).putInt(port).put(inner);
		return b.array();
	}

	/**
	 * 写入 GBK 编码的定长字段，超长截断、不足补 0。
	 */
	public static void putString(ByteBuffer b, String s, int len) {
		// The field starts as all zeros, and copying at most len bytes gives both the truncation
		// and the padding. E.g. "Lamp" writes 4 letter bytes and 12 zeros into a 16-byte field.
		byte[] field = new byte[len];
		if (s != null) {
			try {
				byte[] bytes = s.getBytes("GBK");
				System.arraycopy(bytes, 0, field, 0, Math.min(len, bytes.length));
			} catch (UnsupportedEncodingException e) {
				// If GBK is unavailable, the zeroed field is still written, so the packet length
				// and later offsets stay unchanged.
				e.printStackTrace();
			}
		}
		b.put(field);
	}
}
