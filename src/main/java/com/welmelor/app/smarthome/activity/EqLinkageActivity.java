/*
 * Shows the linkages stored on a gateway, each tying a device state to a scene, and lets the user
 * add, edit or delete them over UDP. initData sends the first requests through getLinkage. Replies
 * arrive as ReceiveData events on the main thread. onEventMainThread routes them by packet type
 * and command to parsers that fill SmartConfigs.mDevInfos, SmartConfigs.scenes and mLinkages,
 * which the dialog spinners and the list adapter read. Each request starts a TimeoutThread whose
 * failure callback, like the parsed replies, posts to MyHander, which closes the loading dialog,
 * shows a toast and ends pull-to-refresh.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.LinkageAdapter;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Linkage;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * <p><b>设备联动界面</b></p>
 *
 */
public class EqLinkageActivity extends BaseActivity {

	/**
	 * What codes for MyHander: HIDE_PROMPT closes the dialog and shows a toast when msg.obj holds
	 * a string; LOAD_DATA only refreshes the list.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_DATA = 20;
	
	private int operate;
	private RelativeLayout left_rl,right_rl;	//左右键
	private RefreshableView refreshableView;
	/**
	 * Set in initView and used as the Context for dialogs and adapters; onDestroy clears it only
	 * while it still points at this activity.
	 */
	private static EqLinkageActivity instance;	//上下文
	private SmartLoadingDialog mLoadingDialog; // 等待进度条
	public static UDPProtocol udpProtocol;	//UDP接口
	/**
	 * One flag per device-list packet index (1-based index minus one); null until the first packet
	 * of a round sizes it from that packet's count.
	 */
	private boolean[] receiveDevPacket;//设备接收包
	/**
	 * Same per-packet flags for the scene list, so a repeated scene packet is not parsed twice.
	 */
	private boolean []receivePacket;//情景接收包
	public static Infrared mInfrared;
	/**
	 * The linkage picked for deletion, kept so the delete reply (SETFLAG 4) knows which ID to drop
	 * from mLinkages.
	 */
	private Linkage mLinkage;	//连动
	private int sceneCnt;// 情景模式数
	private String mSceneName;
	private MyHander mHandler;
	private ListView listLinkage;
	private LinkageAdapter mLinkageAdapter;
	/**
	 * Backing list shared with mLinkageAdapter; after each change the adapter needs
	 * notifyDataSetChanged, which HANDLER_MSG_LOAD_DATA triggers.
	 */
	private List<Linkage> mLinkages;
	/**
	 * Timer for the request in flight; startTimeOutThread replaces it and the reply handlers clear
	 * its flag.
	 */
	private TimeoutThread mTimeoutThread;// 设置超时线程
	
	@Override
	protected int getLayoutId() {
		return R.layout.device_linkage;
	}

	@Override
	protected boolean useEventBus() {
		
		return true;
	}

	@Override
	public void initView() {
		// Assigned before any other setup, because initData, the dialogs and the adapter all take
		// this static as their Context.
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listLinkage = (ListView) findViewById(R.id.listLinkage);
		setListener();
	}

	public void setListener() {
		// 标题栏左侧返回按钮
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EqLinkageActivity.this.finish();
			}
		});
		// 标题栏右侧按钮
		right_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 1 with no linkage opens the dialog for adding a new linkage.
				showLinkageDialog(1, null);
			}
		});
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// Posted to the UI thread, because getLinkage empties the adapter's list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							getLinkage();
							// Restarts the 5-second timer, so a gateway that never answers still
							// ends the refresh with the failure toast.
							startTimeOutThread(5000, getString(R.string.get_linkage_fail));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0);
		

		listLinkage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mLinkages directly, which works because the adapter was
				// built on that same list.
				showLinkageDialog(2, mLinkages.get(position));
			}
		});
		listLinkage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(mLinkages.get(position));
				return true;
			}
		});
	}
	/**
	 * Builds the add/edit dialog: operate 1 adds (linkage null), operate 2 edits the given
	 * linkage. The spinners draw on the shared device and scene caches at the moment the dialog
	 * opens.
	 */
	private void showLinkageDialog(final int operate, final Linkage linkage) {
		final List<String> mDevNames = new ArrayList<String>();
		final List<Integer> mDevIDs = new ArrayList<Integer>();
		final List<Integer> mDevType = new ArrayList<Integer>();
		final List<String> mSceneNames = new ArrayList<String>();
		final List<Integer> mSceneIDs = new ArrayList<Integer>();

		LayoutInflater inflater = LayoutInflater.from(instance);
		View view = inflater.inflate(R.layout.linkage_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance)
				.create();
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView = (TextView) view.findViewById(R.id.txtView);

		Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final Spinner spDevName = (Spinner) view.findViewById(R.id.spDevName);
		final Spinner spDevState = (Spinner) view.findViewById(R.id.spDevState);
		final Spinner spSceneName = (Spinner) view
				.findViewById(R.id.spSceneName);
		// 添加连动
		txtView.setText(R.string.add_linkage);
		// mDevNames, mDevIDs and mDevType are filled in one loop, so index i in each refers to the
		// same device and matches spinner position i.
		if (SmartConfigs.mDevInfos.size() > 0) {
			for (DevInfo mDevInfo : SmartConfigs.mDevInfos) {
				mDevNames.add(mDevInfo.getDevName());
				mDevIDs.add(mDevInfo.getDevId());
				mDevType.add(mDevInfo.getDevCode());

			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance,
					android.R.layout.simple_spinner_item, mDevNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDevName.setAdapter(adapter);
		} else {
			// A single placeholder keeps the spinner from being empty while the ID lists stay
			// empty, which the confirm button checks before sending.
			String[] emptyDevNames = { getString(R.string.zan_wu_she_bei) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance,
					android.R.layout.simple_spinner_item, emptyDevNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDevName.setAdapter(adapter);
		}

		if (SmartConfigs.scenes.size() > 0) {
			for (Scene mScene : SmartConfigs.scenes) {
				mSceneNames.add(mScene.getSceneName());
				mSceneIDs.add(Integer.valueOf(mScene.getSceneID()));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance,
					android.R.layout.simple_spinner_item, mSceneNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spSceneName.setAdapter(adapter);
		} else {
			String[] emptySceneNames = { getString(R.string.zan_wu_qing_jing) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance,
					android.R.layout.simple_spinner_item, emptySceneNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spSceneName.setAdapter(adapter);
		}
		// Rebuilds the state spinner whenever a device is picked, because the allowed states
		// depend on that device's type code.
		spDevName
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (mDevIDs.size() > 0) {
							List<String> mDevState = new ArrayList<String>();
							// 设备类型 11~17 只有“触发”一种状态
							if (mDevType.get(position) == 11
									|| mDevType.get(position) == 12
									|| mDevType.get(position) == 13
									|| mDevType.get(position) == 14
									|| mDevType.get(position) == 15
									|| mDevType.get(position) == 16
									|| mDevType.get(position) == 17) {
								mDevState
										.add(getString(R.string.linkage_trigger));
							} else {
								mDevState.add(getString(R.string.linkage_close));
								mDevState.add(getString(R.string.linkage_open));
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									instance,
									android.R.layout.simple_spinner_item,
									mDevState);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spDevState.setAdapter(adapter);
							// In edit mode the stored state picks the entry: status 2 (trigger) or
							// 0 selects index 0, status 1 selects index 1, the open entry.
							if (linkage != null) {
								if (linkage.getDevStatus() == 2) {
									spDevState.setSelection(0);
								} else if (linkage.getDevStatus() == 0) {
									spDevState.setSelection(0);
								} else if (linkage.getDevStatus() == 1) {
									spDevState.setSelection(1);
								}
							}

						} else {
							String[] mDevState = { getString(R.string.zan_wu_she_bei) };
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									instance,
									android.R.layout.simple_spinner_item,
									mDevState);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spDevState.setAdapter(adapter);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Edit mode preselects the device and scene whose IDs match the linkage; selecting the
		// device also fires the listener above, which sets the state spinner.
		if (operate == 2) {
			if (mDevIDs.size() > 0) {

				for (int i = 0; i < mDevIDs.size(); i++) {
					if (linkage.getDevID() == mDevIDs.get(i)) {
						spDevName.setSelection(i);
					}

				}
			}
			if (mSceneIDs.size() > 0) {
				for (int i = 0; i < mSceneIDs.size(); i++) {
					if (linkage.getSceneID() == mSceneIDs.get(i)) {
						spSceneName.setSelection(i);
					}
				}
			}
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an ArrayAdapter the item ID equals the position, so these values index the
				// parallel lists directly.
				int position = (int) spDevName.getSelectedItemId();
				int state = (int) spDevState.getSelectedItemId();
				int selection = (int) spSceneName.getSelectedItemId();

				if (mDevIDs.size() > 0) {
					int devID = mDevIDs.get(position);
					if (mDevType.size() > 0) {
						// Example: a device of type 13 sends state 2 whatever the spinner shows; a
						// type-5 device with the second state entry selected (index 1) sends state
						// 1.
						int devState = 0;
						// 触发类设备状态为 2，其余为 0-关 / 1-开
						if (mDevType.get(position) == 11
								|| mDevType.get(position) == 12
								|| mDevType.get(position) == 13
								|| mDevType.get(position) == 14
								|| mDevType.get(position) == 15
								|| mDevType.get(position) == 16
								|| mDevType.get(position) == 17) {
							devState = 2;
						} else {
							if (state == 0) {
								devState = 0;
							} else if (state == 1) {
								devState = 1;
							}
						}

						if (mSceneIDs.size() > 0) {

							// selection indexes mSceneIDs; with the placeholder adapter mSceneIDs
							// is empty and the toast below is shown instead.
							int sceneID = mSceneIDs.get(selection);
							alertDialog.dismiss();
							// Add sends 0 as the third argument with linkage ID 0; edit sends 1
							// with the existing linkage's ID. The reply's SETFLAG picks the toast.
							if (operate == 1) {
								mLoadingDialog = new SmartLoadingDialog(
										instance,
										getString(R.string.adding), false);
								mLoadingDialog.showDialog();
								// Add and modify allow 2 seconds for the gateway's reply, while
								// loading and deleting allow 5.
								startTimeOutThread(2000,
										getString(R.string.add_fail));
								UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
										udpProtocol.setEquipmentGanged(
										SmartConfigs.password,
										mInfrared.getGatewayID(), 0, 0,
										devID, devState, sceneID));
							} else {
								mLoadingDialog = new SmartLoadingDialog(
										instance,
										getString(R.string.modification),
										false);
								mLoadingDialog.showDialog();
								startTimeOutThread(2000,
										getString(R.string.modify_fail));
								UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
										udpProtocol.setEquipmentGanged(
										SmartConfigs.password,
										mInfrared.getGatewayID(), 1, linkage
												.getLinkageID(), devID,
										devState, sceneID));

							}
						} else {
							showToast(R.string.qing_jing_bu_neng_wei_kong_);
						}
					} else {
						showToast(R.string.zhuang_tai_bu_neng_wei_kokng);
					}
				} else {
					showToast(R.string.she_bei_bu_neng_wei_kong);
				}

			}
		});

	}
	/**
	 * Asks for confirmation, then sends the whole stored linkage back with 2 as the third argument
	 * to delete it on the gateway.
	 */
	public void showDeleteDialog(final Linkage linkage){
		LayoutInflater inflater = LayoutInflater.from(instance);
		View view = inflater.inflate(R.layout.dialog_confirm2, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		TextView txtView=(TextView) view.findViewById(R.id.txtView);

		Button btnConfirm=(Button)view.findViewById(R.id.btnConfirm);
		Button btnCancel=(Button)view.findViewById(R.id.btnCancel);
		// 删除联动
		txtView.setText(R.string.if_delete_linkage);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();		
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Saved before sending so that the SETFLAG 4 reply can remove this entry locally
				// without reloading the list.
				mLinkage=linkage;
				mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.deleting), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(5000, getString(R.string.delete_linkage_fail));
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
						udpProtocol.setEquipmentGanged(
								SmartConfigs.password, 
								mInfrared.getGatewayID(), 
								2,
								linkage.getLinkageID(), 
								linkage.getDevID(),
								linkage.getDevStatus(),
								linkage.getSceneID()));
				
			}
		});
		
		
	}
	@Override
	public void initData() {
		// Reads the intent through instance, so it relies on initView having run first; mInfrared
		// supplies the gateway IP, ID and name for every request.
		mInfrared = (Infrared) instance.getIntent().getExtras()
				.getSerializable("infrared");
		// The Handler is made here on the main thread and must exist before any reply or timeout
		// posts to it.
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mLinkages = new ArrayList<Linkage>();
		mLinkageAdapter = new LinkageAdapter(instance, mLinkages);
		listLinkage.setAdapter(mLinkageAdapter);
		
		// The loading dialog opened here is closed by the first HIDE_PROMPT, whether that comes
		// from a reply or from the timeout.
		mLoadingDialog = new SmartLoadingDialog(this, getString(R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		// 获取连动参数
		getLinkage();
		startTimeOutThread(5000, getString(R.string.get_linkage_fail));
	}
	/**
	 * 获取联动命令
	 */
	private void getLinkage(){
		// The device and scene lists are requested only while their shared caches are empty;
		// resetting receiveDevPacket lets a fresh set of device packets be accepted.
		if (SmartConfigs.mDevInfos.size() == 0) {
			receiveDevPacket = null;
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
					udpProtocol.getDeviceList(
						SmartConfigs.password, 0,
						mInfrared.getGatewayID(), 0));
		}
		if (SmartConfigs.scenes.size() == 0) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
					udpProtocol.getSceneList(
						SmartConfigs.password, 0, 0));
		}
		// 获取联动数据
		mLinkages.clear();
		mLinkageAdapter.notifyDataSetChanged();
		// The list is emptied before the request, so rows reappear only when the reply is parsed;
		// this touches the adapter's list and must run on the UI thread.
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
				udpProtocol.getEquipmentGanged(
				SmartConfigs.password, mInfrared.getGatewayID()));
	}
	/**
	 * Main-thread subscriber for every UDP reply. A packet shorter than the 20-byte header is
	 * ignored; the type is read at offset 8, the command at 12 and the subtype or result at 16.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData receiveData) {
		byte[] data = receiveData.getData();
		if (data == null || data.length < 20) {
			return;
		}
		// 获取数据包类型
		int packType = ByteConvert.getInt(data, 8);
		int elecType = ByteConvert.getInt(data, 16);
		int command = ByteConvert.getInt(data, 12);
		if (packType == PackType.TP_ELECTRIC.getValue()) {
			if (elecType == Elec.ELEC_RETROOM.getValue()) {

			} else if (elecType == Elec.ELEC_RETDEVICE.getValue()) {
				dealDevData(data, command);
			} else if (Elec.ElEC_RETSCENCE.getValue() == elecType) {
				// The scene header needs 28 bytes: packet count at 20, packet index at 22 and
				// scene count at 24.
				if (data.length < 28) {
					return;
				}
				short PACKCNT = ByteConvert.getShort(data[20], data[21]);
				short PACKINDEX = ByteConvert.getShort(data[22], data[23]);
				sceneCnt = ByteConvert.getInt(data, 24);
				// The index is 1-based and must not exceed the count; for example, count 3 with
				// index 4 is dropped.
				if (sceneCnt > 0 && PACKCNT > 0 && PACKINDEX >= 1 && PACKINDEX <= PACKCNT) {
					if (receivePacket == null) {
						receivePacket = new boolean[PACKCNT];
					} else if (PACKINDEX > receivePacket.length || receivePacket[PACKINDEX - 1]) {
						return;
					}
					receivePacket[PACKINDEX - 1] = true;

					// Each scene takes 20 bytes from offset 28: a 4-byte ID, then a 16-byte GBK
					// name. The bound stops at the last full record; with 88 bytes, records 0 to 2
					// end at 48, 68 and 88, and record 3 would need 108.
					for (int i = 0; i < sceneCnt && 48 + i * 20 <= data.length; i++) {
						try {
							Scene mScene = new Scene();
							mScene.setSceneDevID(mInfrared.getGatewayName());
							mScene.setSceneID(String
									.valueOf(ByteConvert.getInt(data,
											(28 + i * 20))));
							mScene.setSceneName(new String(data, 32 + i * 20, 16,
									"GBK").trim());
							System.out.println("-----------情景模式---------------"
									+ mScene.getSceneName());
							SmartConfigs.scenes.add(mScene);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only refreshes the list; the loading dialog stays open for the linkage
					// reply.
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA)
							.sendToTarget();

				}
			}
		}else if (packType == PackType.TP_ZNBOX.getValue()) {
			int command2 = ByteConvert.getInt(data, 12);
			if (command2 == Gateway.CMD_ZNBOX_GET_LINKAGE_REP.getValue()) {
					 getLinkageData(data);
				} 
			if (command2 == Gateway.CMD_ZNBOX_LINKAGE_REP.getValue()) {
			 // The result flag of an add, modify or delete request is read at offset 16.
			 int SETFLAG = ByteConvert.getInt(data, 16);
			 // Clears the pending timer's flag, since a reply arrived in time.
			 mTimeoutThread.setTimeOut(false);
				switch (SETFLAG) {
				case -1:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.infrared_pwd_wrong)).sendToTarget();
					break;
				case 0:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.add_success)).sendToTarget();
					getLinkage();
					break;
				case 1:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.add_fail)).sendToTarget();
					break;
				case 2:
					mHandler.obtainMessage(
							HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.modify_success))
							.sendToTarget();
					getLinkage();
					break;
				case 3:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.modify_fail)).sendToTarget();
					break;
				case 4:
					// Removes the entry whose ID matches the linkage saved in showDeleteDialog,
					// then lets LOAD_DATA redraw the list.
					for (int i=0;i<mLinkages.size();i++) {
						if (mLinkage.getLinkageID()==mLinkages.get(i).getLinkageID()) {
							mLinkages.remove(i);
						}
						
					}
					
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.delete_success)).sendToTarget();
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.linkage_exist)).sendToTarget();
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * 处理联动命令返回
	 */

	private synchronized void getLinkageData(byte[] data) {
		System.out
				.println("---------------dealLinkageData-onRecord--------------------");
		// Linkage count at offset 16; -1 leaves the current list alone, but the prompt is still
		// closed below.
		int linkageCnt = ByteConvert.getInt(data, 16);

		if (linkageCnt != -1) {
			mLinkages.clear();
			// Each linkage takes 16 bytes from offset 20: linkage ID, device ID, state and scene
			// ID. With 52 bytes, records end at 36 and 52, giving two.
			for (int i = 0; i < linkageCnt && 36 + i * 16 <= data.length; i++) {
				Linkage mLinkage = new Linkage();
				int linkageID = ByteConvert.getInt(data, 20 + i * 16);
				int devID = ByteConvert.getInt(data, 24 + i * 16);
				int devState = ByteConvert.getInt(data, 28 + i * 16);
				int sceneID = ByteConvert.getInt(data, 32 + i * 16);

				mLinkage.setLinkageID(linkageID);
				mLinkage.setDevID(devID);
				mLinkage.setDevStatus(devState);
				mLinkage.setSceneID(sceneID);
				// Duplicate detection relies on Linkage.equals, so entries repeated within one
				// reply are added once.
				if (!mLinkages.contains(mLinkage)) {
					mLinkages.add(mLinkage);

				}
			}
		}
		// Sent with no string, so the dialog closes and the refresh ends without a toast.
		mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
		mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
	}

	/**
	 * Parses one device-list packet into SmartConfigs.mDevInfos. It uses the same packet count and
	 * index header as scenes, with a device count at 24 and 32-byte records from offset 28.
	 */
	private synchronized void dealDevData(byte[] data, int command) {
		if (data.length < 28) {
			return;
		}
		short PACKCNT = ByteConvert.getShort(data[20], data[21]);
		short PACKINDEX = ByteConvert.getShort(data[22], data[23]);
		// Rejects an index of zero or one above the count, because the flag array is read at
		// PACKINDEX - 1.
		if (PACKCNT < PACKINDEX || PACKINDEX < 1) {
			return;
		}
		if (receiveDevPacket == null) {
			receiveDevPacket = new boolean[PACKCNT];
		} else if (PACKINDEX > receiveDevPacket.length || receiveDevPacket[PACKINDEX - 1]) {
			return;
		}
		// 设备个数
		int devCnt = ByteConvert.getInt(data, 24);
		System.out.println("-----devCnt------" + devCnt);
		if (devCnt != -1) {

			// Record i holds ID, unit and type code as ints, a 16-byte GBK name at 40, then room
			// and status as shorts at 56 and 58; the bound 60 + i*32 keeps the whole record inside
			// data.
			for (int i = 0; i < devCnt && 60 + i * 32 <= data.length; i++) {
				try {
					DevInfo mDevInfo = new DevInfo();
					int devID = ByteConvert.getInt(data, 28 + i * 32);
					mDevInfo.setDevId(devID);

					int devUnit = ByteConvert.getInt(data, 32 + i * 32);
					mDevInfo.setDevUnit(devUnit);
					int devCode = ByteConvert.getInt(data, 36 + i * 32);
					mDevInfo.setDevCode(devCode);

					String devName = new String(data, 40 + i * 32, 16,
							"GBK").trim();
					mDevInfo.setDevName(devName);

					int roomID = ByteConvert.getShort(data[56 + i * 32],
							data[57 + i * 32]);
					mDevInfo.setRoomId(roomID);
					int status = ByteConvert.getShort(data[58 + i * 32],
							data[59 + i * 32]);
					mDevInfo.setStatus(status);
					// Skips type code 20, devices with blank names and ones already cached, so the
					// dialog spinners offer only named, distinct devices.
					if (!SmartConfigs.mDevInfos.contains(mDevInfo) && mDevInfo.getDevCode() != 20) {
						if (!mDevInfo.getDevName().equals("")) {
							SmartConfigs.mDevInfos.add(mDevInfo);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			// The packet is marked only after its records are parsed, and only when the count was
			// not -1, so a packet reporting -1 can be taken again.
			receiveDevPacket[PACKINDEX - 1] = true;
			int index = 0;
			for (index = 0; index < receiveDevPacket.length; index++) {
				if (!receiveDevPacket[index]) {
					break;
				}
			}
		}

	}
	/**
	 * 开始倒计时线程
	 */
	public void startTimeOutThread(final int time, final String msg) {

		// Only one timer runs at a time; the previous one is interrupted before its replacement
		// starts.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// On expiry the callback posts HIDE_PROMPT with the given failure text, which closes the
		// dialog and shows that text as a toast.
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending timer so that its callback cannot post to the handler after the
		// activity has gone.
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * Built in initData on the main thread, so every message from the event handler, the parsers
	 * and the timeout thread is handled on the UI thread.
	 */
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
				refreshableView.finishRefreshing();
			
				// Also clears the timer's flag here, because this message can come from a reply as
				// well as from the timeout itself.
				mTimeoutThread.setTimeOut(false);
				break;
			// Both cases end pull-to-refresh, so a refresh finishes on the first reply, message or
			// timeout that arrives.
			case HANDLER_MSG_LOAD_DATA:
				mLinkageAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
			}
		}
	}

}
