/*
 * Server reply for host control: data wraps lists of rooms, scenes and sub-devices. The class has
 * no setters or initializers, so each getter returns null until the field is filled.
 */
package com.welmelor.app.uhomeusers.entity;

import com.welmelor.app.smarthome.entity.ControlRoom;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.Sondev;

import java.util.List;

/**
 * 服务器返回的主机控制数据：房间、情景、子设备。
 */
public class EquipmentControlInfo {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ControlRoom> rooms;
		private List<Scene> scens;
		private List<Sondev> sons;

		public List<ControlRoom> getRooms() {
			return rooms;
		}

		public List<Scene> getScens() {
			return scens;
		}

		public List<Sondev> getSons() {
			return sons;
		}
	}
}
