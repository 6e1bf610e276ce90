/*
 * Shows the peripheral devices attached to one gateway and lets the user rename, reconfigure or
 * delete them. All traffic goes over UDP. getPeripheral clears the lists and sends a device-list
 * request and an alarm-settings request. Replies arrive through EventBus in onEventMainThread,
 * which parses them into mDevInfos and alarmDevInfos. It then posts messages to MyHander, which
 * refreshes the list and closes the loading dialog. The delete and modify dialogs set operate
 * before sending a settings packet, and the handler reads operate and the reply status to update
 * the local lists.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.PeripheralAdapter;
import com.welmelor.app.smarthome.entity.AlarmDevInfo;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.MaxLengthWatcher;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeripheralAddActivity extends BaseActivity {
	private RelativeLayout left_rl, right_rl;
	/**
	 * Created in initData with the no-argument Handler constructor, so it handles messages on the
	 * looper of the thread that ran initData.
	 */
	private MyHander mHandler;
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_DATA = 20;
	private static final int HANDLER_MSG_SET_SUCCESS = 30;
	private static final int HANDLER_MSG_ADD_SUCCESS = 40;
	/**
	 * Built in initData and shared as a static so other code can reach it without this activity
	 * instance.
	 */
	public static UDPProtocol udpProtocol;
	private PeripheralAdapter mPeripheralAdapter;
	private List<DevInfo> mDevInfos;
	private ListView listPeripheral;
	/**
	 * Set in initView and cleared in onDestroy only if it still points at this activity; the
	 * static dialog helpers call through it.
	 */
	private static PeripheralAddActivity instance;
	private RefreshableView refreshableView;
	/**
	 * Gateway read from the "infrared" intent extra; every request uses its gateway ID and IP
	 * address.
	 */
	public static Infrared mInfrared;
	/**
	 * Result code taken from offset 16 of a CMD_ZNBOX_DEV_SET_REP reply: -1 shows the
	 * wrong-password prompt, 0 applies the pending change, and any other value is ignored.
	 */
	private int status = 0;
	/**
	 * The operation the next settings reply belongs to: 0 from setInfraredWork, 1 from the modify
	 * dialog, 2 from the delete dialog.
	 */
	private int operate;
	private DevInfo mDevInfo;
	private AlarmDevInfo mAlarmDevInfo;
	private List<AlarmDevInfo> alarmDevInfos;
	/**
	 * True while the modify dialog is editing a device that has an entry in
	 * SmartConfigs.alarmDevInfos, so delays must be validated and sent.
	 */
	private boolean isAlarm = false;

	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MSG_HIDE_PROMPT:
					if (mLoadingDialog != null) {
						mLoadingDialog.closeDialog();
					}
					if (msg.obj != null) {
						String str = (String) msg.obj;
						showToast(str);
					}

					// Stops a pull-to-refresh spinner if one is running, so both a reply and a
					// timeout end the refresh.
					refreshableView.finishRefreshing();
					if (mTimeoutThread != null) {
						mTimeoutThread.setTimeOut(false);
					}

					break;
				case HANDLER_MSG_LOAD_DATA:
					mPeripheralAdapter.notifyDataSetChanged();
					refreshableView.finishRefreshing();
					break;
				case HANDLER_MSG_SET_SUCCESS:

					// A reply to setInfraredWork has operate 0, which matches neither branch
					// below, so with status 0 it changes nothing here.
					if (status == -1) {
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.infrared_pwd_wrong)).sendToTarget();
						return;
					}
					if (status == 0) {
						if (operate == 1) {  //修改
							// Applies the new name locally by device ID, so the list updates
							// without waiting for a fresh device-list request.
							for (int i = 0; i < mDevInfos.size(); i++) {
								if (mDevInfos.get(i).getDevId() == mDevInfo.getDevId()) {
									mDevInfos.get(i).setDevName(mDevInfo.getDevName());
								}
							}
							// mAlarmDevInfo is null for non-alarm devices, so only an alarm
							// device's delays and add flag are copied into the shared list.
							for (int j = 0; j < SmartConfigs.alarmDevInfos.size(); j++) {
								if (mAlarmDevInfo != null && mAlarmDevInfo.getDevId() == SmartConfigs.alarmDevInfos.get(j).getDevId()) {
									SmartConfigs.alarmDevInfos.get(j).setIntoDly(mAlarmDevInfo.getIntoDly());
									SmartConfigs.alarmDevInfos.get(j).setAlarmDly(mAlarmDevInfo.getAlarmDly());
									SmartConfigs.alarmDevInfos.get(j).setAdd(mAlarmDevInfo.getAdd());
								}
							}
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_success)).sendToTarget();
							mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
						} else if (operate == 2) {  //删除
							for (int i = 0; i < mDevInfos.size(); i++) {
								if (mDevInfos.get(i).getDevId() == mDevInfo.getDevId()) {
									mDevInfos.remove(i);
								}
							}
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.delete_success)).sendToTarget();
							mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
						}
					}
					break;
				case HANDLER_MSG_ADD_SUCCESS:
					// The gateway reported a new device, so the whole list is requested again.
					getPeripheral();
					break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.peripheral;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	public void initView() {
		// Stored before setListener and initData, which both use the static instance.
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listPeripheral = (ListView) findViewById(R.id.listPeripheral);
		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInfraredWork();
			}
		});
		// The refresh callback may arrive outside the UI thread, so the reload runs through
		// runOnUiThread.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						getPeripheral();
					}
				});

			}
		}, 0);
		listPeripheral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Static entry points so code without a reference to this activity can open its dialogs; they
	 * forward to the activity stored in instance.
	 */
	public static void _showDeleteDialog(DevInfo dev) {
		instance.showDeleteDialog(dev);
	}

	public static void _showModifyDialog(DevInfo dev) {
		instance.showModifyDialog(dev);
	}

	@Override
	public void initData() {
		// The handler, protocol and lists must exist before getPeripheral sends requests, because
		// their replies are handled through them. The adapter wraps the same mDevInfos list, so
		// notifyDataSetChanged shows every add or remove.
		Bundle bd = instance.getIntent().getExtras();
		mInfrared = (Infrared) bd.getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mDevInfos = new ArrayList<DevInfo>();
		alarmDevInfos = new ArrayList<AlarmDevInfo>();
		mPeripheralAdapter = new PeripheralAdapter(instance, mDevInfos);
		listPeripheral.setAdapter(mPeripheralAdapter);
		mLoadingDialog = new SmartLoadingDialog(instance, getResources().getString(R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		getPeripheral();
	}

	private void setInfraredWork() {
		// operate 0 means a settings reply from this request takes neither branch of the
		// HANDLER_MSG_SET_SUCCESS case.
		operate = 0;
		String prompt = getString(R.string.registration_status_of_peripheral_devices);
		mLoadingDialog = new SmartLoadingDialog(instance, prompt, true);
		mLoadingDialog.showDialog();
		byte[] data = udpProtocol.deviceSettings(SmartConfigs.password, 0, "", 0, mInfrared.getGatewayID(), 0, 0, 0);
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, data);
	}

	/**
	 * ThreadMode.MAIN makes EventBus deliver on the main thread, so the lists and dialogs are
	 * touched here without locking.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData event) {
		byte[] data = event.getData();

		// Header fields: packet type at offset 8, command at 12, and a value at 16 read both as
		// the element kind and, below, as a status or count.
		int typePack = ByteConvert.getInt(data, 8);
		int elec = ByteConvert.getInt(data, 16);
		int cmd = ByteConvert.getInt(data, 12);
		// The element check and the packet-type check are independent, so one packet can be
		// handled by both.
		if (elec == Elec.ELEC_RETROOM.getValue()) {

		} else if (elec == Elec.ELEC_RETDEVICE.getValue()) {
			dealDevData(data, cmd);
		}
		if (typePack == PackType.TP_ZNBOX.getValue()) {
			System.out.println("Gateway.CMD_ZNBOX_DEV_SET_REP.getValue() " + " " + ByteConvert.getInt(data, 16));
			if (ByteConvert.getInt(data, 12) == Gateway.CMD_ZNBOX_DEV_SET_REP.getValue()) {
				status = ByteConvert.getInt(data, 16);
				mHandler.obtainMessage(HANDLER_MSG_SET_SUCCESS).sendToTarget();
			}
			if (ByteConvert.getInt(data, 12) == Gateway.CMD_ZNBOX_DEV_ADD_OK.getValue()) {
				mHandler.obtainMessage(HANDLER_MSG_ADD_SUCCESS).sendToTarget();
			}
			if (ByteConvert.getInt(data, 12) == Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP.getValue()) {
				System.out.println("CMD_ZNBOX_GET_ALARM_TIME_REP");
				int DevCnt = ByteConvert.getInt(data, 16);
				// Alarm entries are 16 bytes apart starting at offset 20, holding device ID,
				// arming delay, alarm delay and add flag at offsets 0, 4, 8 and 12. For example, a
				// 52-byte packet holds (52 - 20) / 16 = 2 entries, so a larger claimed count is
				// cut to 2. Packets shorter than 20 bytes give 0.
				int maxAlarmCnt = data.length < 20 ? 0 : (data.length - 20) / 16;
				if (DevCnt > maxAlarmCnt) {
					DevCnt = maxAlarmCnt;
				}
				System.out.println("DevCnt" + DevCnt);
				if (DevCnt > 0) {
					AlarmDevInfo alarmDevInfo = null;
					for (int i = 0; i < DevCnt; i++) {
						alarmDevInfo = new AlarmDevInfo();
						alarmDevInfo.setDevId(ByteConvert.getInt(data, i * 16 + 20));
						alarmDevInfo.setIntoDly(ByteConvert.getInt(data, i * 16 + 24));
						alarmDevInfo.setAlarmDly(ByteConvert.getInt(data, i * 16 + 28));
						alarmDevInfo.setAdd(ByteConvert.getInt(data, i * 16 + 32));
						alarmDevInfos.contains(alarmDevInfo);
						System.out.println("DevCnt********" + DevCnt);
						alarmDevInfos.add(alarmDevInfo);
					}
				}
				// Assigns the same list object, so the clear in getPeripheral also empties
				// SmartConfigs.alarmDevInfos.
				SmartConfigs.alarmDevInfos = alarmDevInfos;
				System.out.println(SmartConfigs.alarmDevInfos.size());
			}
		}
	}

	/**
	 * One flag per packet of a multi-packet device list, indexed by packet number minus one. Null
	 * means no packet has arrived since the last getPeripheral call.
	 */
	private boolean[] receiveDevPacket;

	// Parses one packet of the device list; each device entry takes 32 bytes starting at offset 28.
	private synchronized void dealDevData(byte[] data, int cmd) {
		if (data == null || data.length < 28) {
			return;
		}
		// The total packet count is at bytes 20–21 and this packet's 1-based number at 22–23. A
		// number of 0 or one above the total is dropped.
		short packCnt = ByteConvert.getShort(data[20], data[21]);
		short curCnt = ByteConvert.getShort(data[22], data[23]);
		if (packCnt < curCnt || curCnt < 1) {
			return;
		}
		if (receiveDevPacket == null) {
			// The array is sized from the first packet that arrives. Later packets whose number is
			// past that size, or that were already seen, are dropped, so a duplicate packet cannot
			// add entries twice.
			receiveDevPacket = new boolean[packCnt];
		} else {
			if (curCnt > receiveDevPacket.length || receiveDevPacket[curCnt - 1]) {
				return;
			}
		}
		int roomCnt = ByteConvert.getInt(data, 24);
		System.out.println("-----devCnt------" + roomCnt);
		// A count of -1 means the packet carries no device entries.
		if (roomCnt == -1) {
			return;
		}
		// Clamps the claimed count to what the packet holds. For example, a 92-byte packet fits
		// (92 - 28) / 32 = 2 entries.
		int maxDevCnt = (data.length - 28) / 32;
		if (roomCnt > maxDevCnt) {
			roomCnt = maxDevCnt;
		}
		for (int i = 0; i < roomCnt; i++) {
			try {
				DevInfo info = new DevInfo();
				info.setDevId(ByteConvert.getInt(data, 28 + 32 * i));
				info.setDevUnit(ByteConvert.getInt(data, 32 + 32 * i));
				info.setDevCode(ByteConvert.getInt(data, 36 + 32 * i));
				// The name takes 16 bytes at entry offset 12, decoded as GBK and trimmed. The room
				// ID and status are two-byte values at entry offsets 28 and 30.
				info.setDevName(new String(data, 40 + 32 * i, 16, "GBK").trim());
				info.setRoomId(ByteConvert.getShort(data[56 + 32 * i], data[57 + 32 * i]));
				info.setStatus(ByteConvert.getShort(data[58 + 32 * i], data[59 + 32 * i]));
				// contains uses DevInfo's equals to skip devices already listed. Devices with code
				// 20 or an empty name are not shown or stored globally.
				if (!mDevInfos.contains(info)) {
					if (info.getDevCode() != 20 && !info.getDevName().equals("")) {
						mDevInfos.add(info);
						SmartConfigs.mDevInfos.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Closes the loading dialog after the first valid packet, even if more packets are still
		// due.
		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
		mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
		// Marks this packet seen so a repeat of it is rejected by the check above.
		receiveDevPacket[curCnt - 1] = true;
		boolean isAllReceived = true;
		for (boolean b : receiveDevPacket) {
			if (!b) {
				isAllReceived = false;
				break;
			}
		}
	}

	private void getPeripheral() {
		// Resetting the packet flags lets the new reply's packets through, and clearing the lists
		// prevents stale entries from mixing with the fresh reply.
		receiveDevPacket = null;
		mDevInfos.clear();
		SmartConfigs.mDevInfos.clear();
		alarmDevInfos.clear();
		byte[] devdata = udpProtocol.getDeviceList(SmartConfigs.password, 0, mInfrared.getGatewayID(), 0);
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, devdata);

		byte[] alarmDev = udpProtocol.getalarm(mInfrared.getGatewayID(), SmartConfigs.password);
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, alarmDev);

		// If no reply handler stops it first, the timeout later closes the dialog and shows the
		// failure message.
		startTimeOutThread(5000, getString(R.string.get_peripheral_fail));
	}

	private TimeoutThread mTimeoutThread;
	private SmartLoadingDialog mLoadingDialog;

	public void startTimeOutThread(int timeOutTime, final String errorMsg) {
		// Only one timeout runs at a time; a new request interrupts the previous timer so its
		// message is not shown for the wrong operation.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				// Posts through the handler because the callback runs on the timer's own thread.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, errorMsg).sendToTarget();
			}
		}, timeOutTime, true);
		mTimeoutThread.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops it from posting a message to a finished activity.
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		// Clears the static only if it is this activity, so a newer instance that already replaced
		// it is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void showDeleteDialog(final DevInfo dev) {
		// Set when the dialog opens, so the next settings reply is treated as a delete even before
		// the user confirms.
		operate = 2;
		View viewdelete = LayoutInflater.from(instance).inflate(R.layout.dialog_confirm2, null);
		final AlertDialog dialogdelete = new AlertDialog.Builder(instance).create();
		dialogdelete.setView(viewdelete, 0, 0, 0, 0);
		dialogdelete.show();
		TextView txtView = (TextView) viewdelete.findViewById(R.id.txtView);
		Button btnconfirm = (Button) viewdelete.findViewById(R.id.btnConfirm);
		Button btncancel = (Button) viewdelete.findViewById(R.id.btnCancel);
		txtView.setText(getString(R.string.if_delete_dev));
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogdelete.dismiss();
			}
		});
		btnconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogdelete.dismiss();
				// mDevInfo records which device the handler removes once the delete reply arrives
				// with status 0.
				mDevInfo = dev;
				mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.deleting), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(5000, getString(R.string.delete_dev_fail));
				byte[] data = udpProtocol.deviceSettings(SmartConfigs.password, 2, mDevInfo.getDevName(),
						mDevInfo.getRoomId(), mInfrared.getGatewayID(), mDevInfo.getDevId(), mDevInfo.getDevUnit(),
						mDevInfo.getDevCode());
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, data);
			}
		});
	}

	public void showModifyDialog(final DevInfo dev) {
		// isAlarm and mAlarmDevInfo are reset on each opening, so settings from a previously
		// edited device do not carry over.
		operate = 1;
		isAlarm = false;
		mAlarmDevInfo = null;
		View viewmodify = LayoutInflater.from(instance).inflate(R.layout.peripheral_modify_dialog, null);
		final AlertDialog dialogmodify = new AlertDialog.Builder(instance).create();
		dialogmodify.setView(viewmodify, 0, 0, 0, 0);
		dialogmodify.show();
		TextView txtView = (TextView) viewmodify.findViewById(R.id.txtView);
		final EditText edtName = (EditText) viewmodify.findViewById(R.id.edtName);
		final LinearLayout llDevType = (LinearLayout) viewmodify.findViewById(R.id.llDevType);
		final LinearLayout llArmingDelay = (LinearLayout) viewmodify.findViewById(R.id.llArmingDelay);
		final LinearLayout llAlarmDelay = (LinearLayout) viewmodify.findViewById(R.id.llAlarmDelay);
		final LinearLayout llTriggerScene = (LinearLayout) viewmodify.findViewById(R.id.llTriggerScene);
		final Spinner spDevType = (Spinner) viewmodify.findViewById(R.id.spDevType);
		final EditText edtArmingDelay = (EditText) viewmodify.findViewById(R.id.edtArmingDelay);
		final EditText edtAlarmDelay = (EditText) viewmodify.findViewById(R.id.edtAlarmDelay);
		final CheckBox chkTouchScene = (CheckBox) viewmodify.findViewById(R.id.chkTouchScene);
		Button btnconfirm = (Button) viewmodify.findViewById(R.id.btnConfirm);
		Button btncancel = (Button) viewmodify.findViewById(R.id.btnCancel);

		String[] aryDevType = new String[]{getString(R.string.jin_ji_an_niu), getString(R.string.hong_wai_bao_jing), getString(R.string.yan_wu_bao_jing), getString(R.string.wa_si_bao_jing), getString(R.string.men_ci_bao_jing), getString(R.string.chuang_ci_bao_jing), getString(R.string.tong_yong_bao_jing)};
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, R.layout.spinner, aryDevType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDevType.setAdapter(adapter);
		// A device counts as an alarm device only if its ID appears in the alarm list loaded by
		// getPeripheral.
		if (SmartConfigs.alarmDevInfos != null) {
			for (int i = 0; i < SmartConfigs.alarmDevInfos.size(); i++) {
				if (dev.getDevId() == SmartConfigs.alarmDevInfos.get(i).getDevId()) {
					mAlarmDevInfo = new AlarmDevInfo();
					mAlarmDevInfo.setDevId(dev.getDevId());
					isAlarm = true;
					// Codes 11, 13 and 14 show only the trigger-scene row; other alarm codes show
					// the two delay rows and hide it.
					if (dev.getDevCode() == 11 || (dev.getDevCode() == 13) || (dev.getDevCode() == 14)) {
						llTriggerScene.setVisibility(View.VISIBLE);
					} else {
						llArmingDelay.setVisibility(View.VISIBLE);
						llAlarmDelay.setVisibility(View.VISIBLE);
						llTriggerScene.setVisibility(View.GONE);
					}
					llDevType.setVisibility(View.VISIBLE);
					if (llDevType.getVisibility() == View.VISIBLE) {
						// Device codes 11–17 map to spinner positions 0–6; the confirm handler
						// uses the reverse mapping.
						switch (dev.getDevCode()) {
							case 11:
								spDevType.setSelection(0);
								break;
							case 12:
								spDevType.setSelection(1);
								break;
							case 13:
								spDevType.setSelection(2);
								break;
							case 14:
								spDevType.setSelection(3);
								break;
							case 15:
								spDevType.setSelection(4);
								break;
							case 16:
								spDevType.setSelection(5);
								break;
							case 17:
								spDevType.setSelection(6);
								break;
						}
					}
					// Delays are stored in thousandths and shown in whole units, so a stored 30000
					// is shown as "30".
					String intoDly = SmartConfigs.alarmDevInfos.get(i).getIntoDly() / 1000 + "";
					edtArmingDelay.setText(intoDly);
					String alarmDly = SmartConfigs.alarmDevInfos.get(i).getAlarmDly() / 1000 + "";
					edtAlarmDelay.setText(alarmDly);
					if (SmartConfigs.alarmDevInfos.get(i).getAdd() == 0) {
						chkTouchScene.setChecked(false);
					} else if (SmartConfigs.alarmDevInfos.get(i).getAdd() == 1) {
						chkTouchScene.setChecked(true);
					}
				}
			}
		}
		txtView.setText(getString(R.string.modify_dev));
		edtName.setText(dev.getDevName());
		edtArmingDelay.addTextChangedListener(new MaxLengthWatcher(3, edtArmingDelay));
		edtAlarmDelay.addTextChangedListener(new MaxLengthWatcher(3, edtAlarmDelay));
		spDevType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 2 and 3 (codes 11, 13, 14) hide both delay rows and the
				// trigger-scene row; every other position shows all three.
				if (position == 0 || position == 2 || position == 3) {
					llArmingDelay.setVisibility(View.GONE);
					llAlarmDelay.setVisibility(View.GONE);
					llTriggerScene.setVisibility(View.GONE);
				} else {
					llArmingDelay.setVisibility(View.VISIBLE);
					llAlarmDelay.setVisibility(View.VISIBLE);
					llTriggerScene.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogmodify.dismiss();
			}
		});
		btnconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast(R.string.add_she_bei_ming_chen);
					return;
				}
				if (isAlarm) {
					if (TextUtils.isEmpty(edtArmingDelay.getText().toString())) {
						showToast(R.string.please_input_drmingdelay);
						return;
					}
					if (TextUtils.isEmpty(edtAlarmDelay.getText().toString())) {
						showToast(R.string.please_input_alarmdelay);
						return;
					}
				}
				dev.setDevName(name);
				int add;
				if (chkTouchScene.isChecked()) {
					add = 1;
				} else {
					add = 0;
				}
				if (isAlarm) {
					// Converts back to thousandths. An entry of "45" becomes 45000, and anything
					// above 255 is rejected by the range check.
					int intoDly = Integer.parseInt(edtArmingDelay.getText().toString()) * 1000;
					int alarmDly = Integer.parseInt(edtAlarmDelay.getText().toString()) * 1000;
					if (intoDly < 0 || intoDly > 255000 || alarmDly < 0 || alarmDly > 255000) {
						showToast(R.string.bu_che_fang_yan_shi_bi_xu_zai_0_255);
						return;
					}
					if (spDevType.getVisibility() == View.VISIBLE) {
						// ArrayAdapter uses the position as item ID, so this is the selected
						// spinner position.
						switch ((int) spDevType.getSelectedItemId()) {
							case 0:
								dev.setDevCode(11);
								// Positions 0, 2 and 3 force the add flag to 0, whatever the
								// checkbox shows.
								add = 0;
								break;
							case 1:
								dev.setDevCode(12);
								break;
							case 2:
								dev.setDevCode(13);
								add = 0;
								break;
							case 3:
								dev.setDevCode(14);
								add = 0;
								break;
							case 4:
								dev.setDevCode(15);
								break;
							case 5:
								dev.setDevCode(16);
								break;
							case 6:
								dev.setDevCode(17);
								break;
						}
					}
					// mAlarmDevInfo holds the new values until the settings reply with status 0,
					// when the handler copies them into the shared alarm list.
					if (mAlarmDevInfo != null) {
						mAlarmDevInfo.setIntoDly(intoDly);
						mAlarmDevInfo.setAlarmDly(alarmDly);
						mAlarmDevInfo.setAdd(add);
					}
					dialogmodify.dismiss();
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_scene_fail));
					byte[] data = udpProtocol.setalarm(mInfrared.getGatewayID(), SmartConfigs.password, dev.getDevId(), intoDly, alarmDly, add);
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, data);
				}
				if (!isAlarm) {
					dialogmodify.dismiss();
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_scene_fail));
				}
				// Runs for alarm and non-alarm devices alike. The rename request goes after any
				// alarm request, with the timeout started above.
				deviceSetting(1, 1, name, dev);
			}
		});
	}

	private void deviceSetting(int type, int operation, String name, DevInfo dev) {
		// Stores the device so the handler can apply the new name when the reply arrives.
		mDevInfo = dev;
		byte[] data = udpProtocol.deviceSettings(SmartConfigs.password, operation, name, type, mInfrared.getGatewayID(),
				dev.getDevId(), dev.getDevUnit(), dev.getDevCode());
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, data);
	}
}
