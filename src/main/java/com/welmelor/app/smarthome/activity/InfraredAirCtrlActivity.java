/*
 * Shows an infrared remote for an air conditioner and sends its keys through a gateway over UDP.
 * On start it restores the saved temperature and mode, then either redraws the buttons from the
 * shared SmartConfigs.keyState list or asks the gateway for its learned keys behind a loading
 * dialog and a 3-second timeout. Clicks become key codes, and control() sends a code only if
 * keyState holds it. Gateway replies arrive through EventBus and fill keyState or report the
 * result, and MyHander closes the dialog, shows toasts and redraws the buttons on the main thread.
 */
package com.welmelor.app.smarthome.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredAirCtrlActivity extends BaseActivity {

	/**
	 * Static, so the device read from the intent in initData is shared by every instance of this
	 * screen.
	 */
	public static Infrared mInfrared;
	private TimeoutThread mTimeoutThread;
	private InfraredAirCtrlActivity instance;
	public static UDPProtocol udpProtocol;
	/**
	 * Status word from the last control reply: 0 is success, 1 is failure.
	 */
	private int state = 0;
	private TextView txt_air;
	private RelativeLayout left_rl;
	private Button btnRefrigeration, btnHeating, btnRemoteID3, btnRemoteID4,
			btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8,
			btnRemoteID9;
	private SmartLoadingDialog mLoadingDialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * air is the temperature shown, kept within 16 to 30 by the arrow buttons; model is 1 for
	 * cooling and 2 for heating.
	 */
	private int air, model;
	private MyHander mHandler;
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	/**
	 * Time of the latest temperature click, read by the delay thread to decide when clicks have
	 * stopped.
	 */
	private Long sendTime = 0l;
	/**
	 * True while a delay thread is running, so a burst of clicks starts only one thread.
	 */
	private boolean is = false;
	/**
	 * Both stay at their initial values and are passed to every setInfrared packet.
	 */
	private int telecontrollerNO = 1, operate = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_air_ctrl;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	public void initView() {
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		btnRefrigeration = (Button) findViewById(R.id.btnRefrigeration);
		btnHeating = (Button) findViewById(R.id.btnHeating);
		btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
		btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
		txt_air = (TextView) findViewById(R.id.txt_air);
		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Stored preferences live in the private "cfg" file and default to 25 degrees and cooling
		// mode.
		sp = instance.getSharedPreferences("cfg",
				instance.MODE_PRIVATE);
		editor = sp.edit();
		air = sp.getInt("air", 25);
		model = sp.getInt("model", 1);
		mInfrared = (Infrared) instance.getIntent().getExtras()
				.getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		txt_air.setText(String.valueOf(air));
		// Only the button of the active mode is set here; the other keeps its layout background.
		if (model == 1) {
			btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);
		} else {
			btnHeating.setBackgroundResource(R.drawable.air_heating);
		}
		getKeyState();
	}

	/**
	 * A non-empty cached key list means the learned keys are already known, so only the view is
	 * redrawn and nothing is sent.
	 */
	private void getKeyState() {
		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new SmartLoadingDialog(instance,
					getString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000, getString(R.string.get_keystate));
			// LAN devices are reached at the gateway's own IP and SmartConfigs.port; otherwise the
			// packet goes to SmartConfigs.ddnsIp on port 9888 with the gateway IP and port inside
			// the payload.
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
						SmartConfigs.port, udpProtocol.getir(
								mInfrared.getGatewayID(), SmartConfigs.password));
			} else {
				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
						udpProtocol.getir(mInfrared.getGatewayIP(),
								mInfrared.getPort(), mInfrared.getGatewayID(),
								SmartConfigs.password));
			}
		}
	}

	/**
	 * Interrupts any earlier timeout thread before starting a new one, whose callback posts msg
	 * through the handler so the dialog closes and msg is shown as a toast.
	 */
	public void startTimeOutThread(int time, final String msg) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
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
		// Cancels the pending timeout so its callback does not post to this screen after it is
		// gone.
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Every key button is first reset to its unlearned image, then set to its learned image only
	 * if its code (1 for power, 32 to 35 for the others) is in keyState.
	 */
	private void updateView() {
		btnRemoteID4.setBackgroundResource(R.drawable.switch_no);
		btnRemoteID6.setBackgroundResource(R.drawable.universal_no);
		btnRemoteID7.setBackgroundResource(R.drawable.universal_no);
		btnRemoteID8.setBackgroundResource(R.drawable.universal_no);
		btnRemoteID9.setBackgroundResource(R.drawable.universal_no);

		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
			for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
				if (SmartConfigs.keyState.get(i) == 1) {
					btnRemoteID4.setBackgroundResource(R.drawable.switch_on);
				} else if (SmartConfigs.keyState.get(i) == 32) {
					btnRemoteID6.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 33) {
					btnRemoteID7.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 34) {
					btnRemoteID8.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 35) {
					btnRemoteID9.setBackgroundResource(R.drawable.universal);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRefrigeration) {
			model = 1;
			btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);
			btnHeating.setBackgroundResource(R.drawable.air_heating_no);
			editor.putInt("model", model);
			editor.commit();
		} else if (v.getId() == R.id.btnHeating) {
			model = 2;
			btnRefrigeration
					.setBackgroundResource(R.drawable.air_refrigeration_no);
			btnHeating.setBackgroundResource(R.drawable.air_heating);
			editor.putInt("model", model);
			editor.commit();
		} else if (v.getId() == R.id.btnRemoteID3) {
			air = Integer.valueOf(txt_air.getText().toString());
			// At 16 the value stays the same, but a send is still scheduled below.
			if (air - 1 >= 16) {
				txt_air.setText(String.valueOf(air - 1));
			}
			sendTime = System.currentTimeMillis();
			if (!is) {
				is = true;
				// Sends the temperature once no further click arrived for 500 ms
				new Thread() {
					@Override
					public void run() {
						while (!Thread.currentThread().isInterrupted()) {
							try {
								sleep(500);
								if (System.currentTimeMillis() - sendTime > 500) {
									int i = 0;
									String mainSound = null;
									if (model == 1) {
										// Cooling codes are the temperature minus 14: 25 degrees
										// gives 11, and the range 16 to 30 gives 2 to 16.
										i = Integer.valueOf(txt_air
												.getText().toString())
												- 15 + 1;
										mainSound = getString(R.string.cold)
												+ txt_air.getText().toString()
												+ "℃";
									} else if (model == 2) {
										// Heating codes are the temperature plus 1: 25 degrees
										// gives 26, and the range gives 17 to 31.
										i = Integer.valueOf(txt_air.getText()
												.toString()) + 1;
										mainSound = getString(R.string.hot)
												+ txt_air.getText().toString()
												+ "℃";
									}
									final int cmd = i;
									final String sound = mainSound;
									// The loading dialog belongs to the UI thread, so this
									// thread ends after the send.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											control(operate, cmd, sound, 0, telecontrollerNO);
										}
									});
									is = false;
									Thread.currentThread().interrupt();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		} else if (v.getId() == R.id.btnRemoteID4) {
			// Code 1 is both the power key sent here and the code that lights btnRemoteID4 in
			// updateView.
			control(operate, 1, getString(R.string.close), 0, telecontrollerNO);
		} else if (v.getId() == R.id.btnRemoteID5) {
			air = Integer.valueOf(txt_air.getText().toString());
			// At 30 the value stays the same, but a send is still scheduled below.
			if (air + 1 <= 30) {
				txt_air.setText(String.valueOf(air + 1));
			}
			sendTime = System.currentTimeMillis();
			if (!is) {
				is = true;
				// Sends the temperature once no further click arrived for 500 ms
				new Thread() {
					@Override
					public void run() {
						while (!Thread.currentThread().isInterrupted()) {
							try {
								sleep(500);
								if (System.currentTimeMillis() - sendTime > 500) {
									int i = 0;
									String mainSound = null;
									if (model == 1) {
										i = Integer.valueOf(txt_air
												.getText().toString())
												- 15 + 1;
										mainSound = getString(R.string.cold)
												+ txt_air.getText().toString()
												+ "℃";
									} else if (model == 2) {
										i = Integer.valueOf(txt_air.getText()
												.toString()) + 1;
										mainSound = getString(R.string.hot)
												+ txt_air.getText().toString()
												+ "℃";
									}
									final int cmd = i;
									final String sound = mainSound;
									// The loading dialog belongs to the UI thread, so this
									// thread ends after the send.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											control(operate, cmd, sound, 0, telecontrollerNO);
										}
									});
									is = false;
									Thread.currentThread().interrupt();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		} else if (v.getId() == R.id.btnRemoteID6) {
			control(operate, 32, getString(R.string.sao_feng), 0,
					telecontrollerNO);
		} else if (v.getId() == R.id.btnRemoteID7) {
			control(operate, 33, getString(R.string.feng_su), 0,
					telecontrollerNO);
		} else if (v.getId() == R.id.btnRemoteID8) {
			control(operate, 34, getString(R.string.A), 0, telecontrollerNO);
		} else if (v.getId() == R.id.btnRemoteID9) {
			control(operate, 35, getString(R.string.B), 0, telecontrollerNO);
		}
	}

	/**
	 * Runs on the main thread, so it may read txt_air and write to sp directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData mUdpData) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] mData;
		byte[] received = mUdpData.getData();
		if (received == null) {
			return;
		}
		if(mInfrared.isLan()){
			mData = received;
		}else{
			if (received.length < 20) {
				return;
			}
			mData = new byte[received.length-20];
			System.arraycopy(received, 20, mData, 0, mData.length);
		}
		if (mData.length < 16) {
			return;
		}
		// Layout after any header: pack type at byte 8, command at byte 12, then a status or a
		// count at byte 16, each a 4-byte int.
		int total = ByteConvert.getInt(mData, 8);
		int cmd = ByteConvert.getInt(mData, 12);
		if (total == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				if (mData.length < 20) {
					return;
				}
				state = ByteConvert.getInt(mData, 16);
				switch (state) {
				case 0:
					// The temperature is saved only when the gateway confirms, so a failed send
					// keeps the previous value for the next start.
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("air",
							Integer.valueOf(txt_air.getText().toString()));
					editor.commit();
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.control_success)).sendToTarget();
					break;
				case 1:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.control_fail)).sendToTarget();
					break;
				default:
					break;
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
				// The count is capped at the number of whole 4-byte codes after byte 20: a 28-byte
				// packet that claims 5 keys gives min(5, 2) = 2.
				int count = mData.length >= 20 ? ByteConvert.getInt(mData, 16) : 0;
				count = Math.min(count, (mData.length - 20) / 4);
				if (count > 0) {
					// A non-empty list is merged, adding only codes it lacks; a null or empty list
					// is replaced by a new one in reply order.
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0) {
						for (int i = 0; i < count; i++) {
							if (!SmartConfigs.keyState.contains(ByteConvert
									.getInt(mData, 20 + i * 4))) {
								SmartConfigs.keyState.add(ByteConvert.getInt(
										mData, 20 + i * 4));
								System.out.println("收到："
										+ ByteConvert.getInt(mData, 20 + i * 4));
							}
						}
					} else {
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < count; i++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(mData,
									20 + i * 4));
							System.out.println("收到："
									+ ByteConvert.getInt(mData, 20 + i * 4));
						}
					}
				} else {
					// A count of zero or less empties the list but leaves it non-null, so
					// control() reports an unlearned key instead of taking the null branch.
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0) {
						SmartConfigs.keyState.clear();
					} else {
						SmartConfigs.keyState = new ArrayList<Integer>();
					}
				}
				// Closes the loading dialog from getKeyState without a toast, because the message
				// carries no text.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			}
		}
	}

	/**
	 * Sends mainCmd only if the gateway has learned it; otherwise it shows the unlearned message.
	 * A sent key shows a dialog and starts a 3-second timeout that reports control_fail unless a
	 * reply closes the dialog first.
	 */
	private void control(int operate, int mainCmd, String mainSound,
			int airFanSpeed, int telecontrollerNO) {
		if (SmartConfigs.keyState == null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
					getString(R.string.hai_mei_xue_xi)).sendToTarget();
		} else {
			boolean flag = false;
			// The loop stops at the first match, so one dialog is shown and one packet goes out
			// even if the key is listed twice.
			for (int i : SmartConfigs.keyState) {
				if (i == mainCmd) {
					flag = true;
					mLoadingDialog = new SmartLoadingDialog(instance,
							getString(R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000, getString(R.string.control_fail));
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
								SmartConfigs.port, udpProtocol.setInfrared(
										SmartConfigs.password, operate,
										mainCmd, mainSound, telecontrollerNO,
										mInfrared.getGatewayID(), airFanSpeed));
					} else {
						UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp,
								9888, udpProtocol.setInfrared(
										mInfrared.getGatewayIP(),
										mInfrared.getPort(),
										SmartConfigs.password, operate,
										mainCmd, mainSound, telecontrollerNO,
										mInfrared.getGatewayID(), airFanSpeed));
					}
					break;
				}
			}
			if (!flag) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}

	/**
	 * Runs on the thread that created it in initData, so dialog, toast and view updates posted
	 * from the timeout and delay threads happen on the UI thread.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				// The key-list reply sends this message with no text, so it only closes the
				// dialog.
				if (msg.obj != null) {
					String text = (String) msg.obj;
					showToast(text);
				}
				// Called after every prompt, whether a reply or the timeout itself posted it.
				if (mTimeoutThread != null) {
					mTimeoutThread.setTimeOut(false);
				}
				break;

			case HANDLER_MSG_UPDATEVIEW:
				updateView();
				break;

			default:
				break;
			}
		}
	}

}
