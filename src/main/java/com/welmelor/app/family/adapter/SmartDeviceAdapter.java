/*
 * Backs a list of devices from the NetSDK callbacks. mDevices holds device IDs in display order,
 * and mDeviceInfoMap holds the latest DeviceInfo for each ID. addDeviceInfo, setDeviceInfo and the
 * remove methods update these two structures and then refresh the list. getView picks an icon by
 * device type code. For some types it also sets the switch image from endpoint status and attaches
 * a click handler that sends control messages through DeviceTool or NetSDK.
 */
package com.welmelor.app.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.family.constant.SmartConstants;
import com.welmelor.app.family.util.DeviceTool;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartDeviceAdapter extends BaseAdapter {
	private static final String TAG = SmartDeviceAdapter.class.getSimpleName();

	/**
	 * Keyed by device ID; it can hold IDs that are not in mDevices, since setDeviceInfo writes
	 * only here.
	 */
	public Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<String, DeviceInfo>();
	/**
	 * Row order and row count come from this list, not from the map.
	 */
	private final List<String> mDevices = new ArrayList<String>();
	private Context context;

	public SmartDeviceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 增加设备
	 * @param devID
	 * @param info
	 */
	public void addDeviceInfo(String devID, DeviceInfo info) {
		// Skipping duplicate IDs keeps one row per device while the map entry is still replaced
		// with the newer info.
		if (!mDevices.contains(devID)) {
			mDevices.add(devID);
		}
		mDeviceInfoMap.put(devID, info);
		notifyDataSetChanged();
	}

	/**
	 * 有新的状态变化
	 * @param devID
	 * @param info
	 */
	public void setDeviceInfo(String devID, DeviceInfo info) {
		// A device first seen here is stored in the map but not in mDevices, so it gets no row
		// until addDeviceInfo is called.
		DeviceInfo deviceInfo = mDeviceInfoMap.get(devID);
		if (deviceInfo == null) {
			deviceInfo = info;
			mDeviceInfoMap.put(devID, deviceInfo);
		}
		DeviceEPInfo devEPInfo = info.getDevEPInfo();
		// 多路设备的逻辑
		if (DeviceTool.isMutiDeviceByType(info.getType())) {
			// Multi-channel devices keep each endpoint in the per-device map keyed by endpoint, so
			// a later report for endpoint 2 does not overwrite endpoint 1. isMultDeviceOn reads
			// this map.
			Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
			deviceEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
		}
		// The incoming endpoint also becomes the device's current endpoint, which getView reads
		// for the row text and status.
		deviceInfo.setDevEPInfo(devEPInfo);
		notifyDataSetChanged();
	}

	/**
	 * 删除某个设备
	 * @param devID
	 */
	public void removeDeviceInfo(String devID) {
		mDeviceInfoMap.remove(devID);
		mDevices.remove(devID);
		notifyDataSetChanged();
	}

	/**
	 * 删除某个网关下面的所有设备
	 */
	public void removeAllDeviceInfo() {
		// The map is cleared even when the list is already empty; the refresh is skipped only in
		// that empty case.
		mDeviceInfoMap.clear();
		if (getCount() == 0) {
			return;
		}
		mDevices.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceInfoMap.get(mDevices.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem resolves the ID at this position through the map, so it returns null if an ID is
		// in mDevices without a map entry.
		DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
		CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent,
				R.layout.activity_smart_equipment_item);
		ImageView iv_category = cvh.getIv(R.id.iv_smart_socket);
		ImageView iv_switch = cvh.getIv(R.id.iv_smart_switch);
		TextView tv_category = cvh.getTv(R.id.tv_smart_category);
		TextView tv_scene = cvh.getTv(R.id.tv_smart_scene);
		TextView tv_switch = cvh.getTv(R.id.tv_smart_switch);
		// Rows are recycled, so the switch is reset to visible with no listener before each bind;
		// otherwise a reused row could keep the previous device's handler.
		iv_switch.setVisibility(View.VISIBLE);
		iv_switch.setOnClickListener(null);
		tv_switch.setVisibility(View.GONE);
		String name = deviceInfo.getName();
		String type = deviceInfo.getType();

		// An empty or null name falls back to a name derived from the device type.
		if (TextUtils.isEmpty(name)) {
			name = SmartConstants.getDeviceNameByType(context,
					deviceInfo.getType());
		}

		String epType = deviceInfo.getDevEPInfo().getEpType();
		String epData = deviceInfo.getDevEPInfo().getEpData();
		String epStatus = deviceInfo.getDevEPInfo().getEpStatus();
		DeviceTool.getDevDataText(epType, epData, epStatus);
		String roomID = deviceInfo.getRoomID();

		tv_category.setText(name);

		Log.d(TAG, "equipmentDataCallback: " + deviceInfo.getName() + ", "
				+ deviceInfo.getCategory() + ", " + deviceInfo.getDevID()
				+ ", " + deviceInfo.getEpData() + ", "
				+ deviceInfo.getIsOnline() + ", " + deviceInfo.getRoomID()
				+ ", " + deviceInfo.getType() + ", "
				+ deviceInfo.getInterval() + "epData：" + epData + ", epType: "
				+ epType + ", epStatus: " + epStatus);

		// Types not listed here leave the icon and the switch image as the recycled row last had
		// them, and the switch has no click handler.
		switch (type) {
		case "06":
			iv_category.setImageResource(R.drawable.device_water_normal_icon);
			break;
		case "02":
			iv_category
					.setImageResource(R.drawable.device_pir_sensor_disarm);
			break;
		case "22":
			iv_category.setImageResource(R.drawable.device_ir_control_normal);
			break;
		case "37":
			iv_category
					.setImageResource(R.drawable.device_bind_scene_normal_6);
			break;
		case "31":
			iv_category.setImageResource(R.drawable.device_extender_normal);
			break;
		case "16":
			iv_category.setImageResource(R.drawable.device_ai_online);
			controlMovingSocket(iv_switch, deviceInfo, epData, epType, epStatus);
			break;
		case "OW":
			iv_category.setImageResource(R.drawable.device_door_lock_close);
			iv_switch.setVisibility(View.GONE);
			tv_switch.setVisibility(View.VISIBLE);
			// The lock types replace the switch image with a text state derived from epData.
			tv_switch.setText(SmartConstants.getPwdDoorState(context, epData));
			break;
		case "70":
			// 自定义的0X70门锁
			iv_category.setImageResource(R.drawable.device_door_lock_close);
			iv_switch.setVisibility(View.GONE);
			tv_switch.setVisibility(View.VISIBLE);
			tv_switch.setText(SmartConstants.getPwdDoorState(context, epData));
			break;
		case "25":
			iv_category
					.setImageResource(R.drawable.device_mechanicalarm_small_open);
			controlMachineHand(iv_switch, deviceInfo);
			break;
		case "61":
			// 通用开关
			iv_category.setImageResource(R.drawable.device_ai4_02);
			controlLightingSwitch(iv_switch, deviceInfo);
			// isMultDeviceOn is evaluated a second time here only for the log line.
			Log.d(TAG, "一路getView: " + isMultDeviceOn(deviceInfo));
			break;
		case "62":
			// 通用开关
			iv_category.setImageResource(R.drawable.device_button_2_default);
			controlLightingSwitch(iv_switch, deviceInfo);
			Log.d(TAG, "二路getView: " + isMultDeviceOn(deviceInfo));
			break;
		case "63":
			iv_category.setImageResource(R.drawable.device_button_3_default);
			break;
		case "64":
			iv_category.setImageResource(R.drawable.device_button_4_default);
			break;
		default:
			break;
		}
		return cvh.convertView;
	}

	private void controlMachineHand(ImageView iv_switch,
			final DeviceInfo deviceInfo) {
		// epData is read once at bind time and captured by the listener. A click therefore toggles
		// based on the status as of the last bind, sending the opposite of that status.
		String epData = deviceInfo.getDevEPInfo().getEpData();
		boolean isOn = DeviceTool.getMachineHandStatus(context, epData);
		iv_switch.setImageResource(isOn ? R.drawable.ic_smart_switch_on
				: R.drawable.ic_smart_switch_off);
		iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOn = DeviceTool.getMachineHandStatus(context, epData);
				DeviceTool.controlMachineHand(deviceInfo.getGwID(), deviceInfo.getDevID(), !isOn);
			}
		});
	}

	/**
	 * 移动插座
	 * @param iv_switch
	 * @param deviceInfo
	 * @param epData
	 * @param epType
	 * @param epStatus
	 */
	private void controlMovingSocket(ImageView iv_switch,
			final DeviceInfo deviceInfo, String epData,
			String epType, String epStatus) {
		// The on or off image is chosen from the current endpoint's data, type and status. The
		// click handler leaves the decision to DeviceTool.controlDevice.
		boolean isOn = DeviceTool.getDeviceStatus(epData, epType,
				epStatus, false);
		if (isOn) {
			iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
		} else {
			iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
		}
		iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceTool.controlDevice(deviceInfo);
			}
		});
	}

	/**
	 * 描述：是不是有二路设备是开启状态
	 * @param deviceInfo
	 * @return
	 */
	private boolean isMultDeviceOn(final DeviceInfo deviceInfo) {
		// 有一个开启，就认为是开启
		boolean isStateOn = false;
		// Returns true as soon as any endpoint reports on, and false for a null or empty map. For
		// example, with two endpoints where only the second is on, the loop runs twice and then
		// returns true.
		Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo
				.getDeviceEPInfoMap();
		if (deviceEPInfoMap != null && deviceEPInfoMap.size() > 0) {
			Iterator<Map.Entry<String, DeviceEPInfo>> iterator = deviceEPInfoMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DeviceEPInfo> entry = iterator.next();
				DeviceEPInfo deviceEPInfo = entry.getValue();
				boolean isOn = DeviceTool.getDeviceStatus(
						deviceEPInfo.getEpData(), deviceEPInfo.getEpType(),
						deviceEPInfo.getEpStatus(), false);
				if (isOn) {
					isStateOn = true;
					break;
				}
			}
		}
		return isStateOn;
	}

	/**
	 * 控制一路或者二路照明设备
	 * @param iv_switch
	 * @param deviceInfo
	 */
	private void controlLightingSwitch(ImageView iv_switch,
			final DeviceInfo deviceInfo) {
		// The image shows on when at least one endpoint is on.
		boolean isOn = isMultDeviceOn(deviceInfo);
		if (isOn) {
			iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
		} else {
			iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
		}
		final Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo
				.getDeviceEPInfoMap();
		final DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
		// With a null or empty endpoint map no listener is attached, so the null listener set in
		// getView remains.
		if (deviceEPInfoMap != null && deviceEPInfoMap.size() > 0) {
			iv_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A single endpoint sends the same fixed command regardless of state. With two
					// endpoints, the "00" value is sent when any endpoint is on and "11" when none
					// is; state is rechecked at click time, not taken from the image.
					if (deviceEPInfoMap.size() == 1) {
						NetSDK.sendControlDevMsg(deviceInfo.getGwID(),
								deviceInfo.getDevID(),
								"14",
								devEPInfo.getEpType(),
								"3");
					} else if (deviceEPInfoMap.size() == 2) {
						if (isMultDeviceOn(deviceInfo)) {
							NetSDK.sendControlDevMsg(deviceInfo.getGwID(),
									deviceInfo.getDevID(), "0",
									devEPInfo.getEpType(), "00");
						} else {
							NetSDK.sendControlDevMsg(deviceInfo.getGwID(),
									deviceInfo.getDevID(), "0",
									devEPInfo.getEpType(), "11");
						}
					} else if (deviceEPInfoMap.size() == 3) {

					} else if (deviceEPInfoMap.size() == 4) {
					}
				}
			});
		}
	}
}
