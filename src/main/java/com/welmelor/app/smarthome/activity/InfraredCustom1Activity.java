/*
 * Runs a custom infrared remote screen with twelve fixed keys (ids 114 to 125) and twelve
 * renamable keys (ids 126 to 137), which either teach each key to the gateway or fire keys already
 * learned, depending on the isCtrl extra. initData reads the Infrared device from the intent, asks
 * for the learned key ids unless SmartConfigs.keyState already holds some, and asks for the key
 * names. Every request goes out as UDP, straight to the gateway on LAN or through
 * SmartConfigs.ddnsIp port 9888 otherwise. Replies arrive in onEventMainThread, which updates the
 * shared SmartConfigs.keyState list or the local mIrRedInfos names and posts codes to MyHander for
 * the dialog, toast and view changes. Loading, renaming and controlling also start a TimeoutThread
 * whose callback posts the same hide-prompt code a reply would, while learning opens a 60-second
 * countdown dialog that the isLearn flag drives.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.InfraredKeyEdit;
import com.welmelor.app.smarthome.until.MaxLengthWatcher;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 功能：自定义
 *
 */
public class InfraredCustom1Activity extends BaseActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.infrared_custom;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
	/**
	 * Message codes for MyHander. Reply parsing, timeouts and the countdown thread post one of
	 * these instead of touching views themselves, and the same code can come from several places,
	 * such as HIDE_PROMPT from both a reply and a timeout.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;
	private static final int HANDLER_MSG_UPDATEKEYNAME = 50;
	/**
	 * Used as the Context for dialogs built inside anonymous listeners; initView assigns it again
	 * to the same activity.
	 */
	private InfraredCustom1Activity instance = this;
	/**
	 * Status int read at offset 16 of the last CMD_ZNBOX_IR_REP or CMD_ZNBOX_CLR_IR_DATA_REP
	 * reply; onEventMainThread overwrites it on each such reply and branches on it.
	 */
	private int state = 0;
	//计时器时间
	private int time;
	//时间控件
	private TextView txtTitle, txtTime;

	/**
	 * Fixed keys; onClick maps them to ids 114 to 125, though not in button order (btnRemoteID4 to
	 * 7 send 118, 120, 119 and 117).
	 */
	private Button btnRemoteID1, btnRemoteID2, btnRemoteID3, btnRemoteID4,
			btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8,
			btnRemoteID9, btnRemoteID10, btnRemoteID11, btnRemoteID12;

	/**
	 * Renamable keys; tnfraredKeyEdit13 to 24 send ids 126 to 137 in order, and each exposes a
	 * button for learning or control and an editText for renaming.
	 */
	private InfraredKeyEdit tnfraredKeyEdit13, tnfraredKeyEdit14,
			tnfraredKeyEdit15, tnfraredKeyEdit16, tnfraredKeyEdit17,
			tnfraredKeyEdit18, tnfraredKeyEdit19, tnfraredKeyEdit20,
			tnfraredKeyEdit21, tnfraredKeyEdit22, tnfraredKeyEdit23,
			tnfraredKeyEdit24;

	private RelativeLayout left_rl;

	//遥控器编号
	private int telecontrollerNO = 5;
	/**
	 * keyNumber and keyName hold the pending rename; the editor listeners set them, and the state
	 * 5 reply reads them to update mIrRedInfos.
	 */
	private int keyNumber;
	private String keyName;
	//dialog
	private SmartLoadingDialog mLoadingDialog;
	/**
	 * Created in initData; getKeyState posts to it, so initData must create it before calling
	 * getKeyState.
	 */
	private MyHander mHandler;
	/**
	 * irName, irID and irType are copied in each setInfra call; the learn reply (state 2) adds
	 * irID to keyState, and the dialog's cancel click resends them with mode 8.
	 */
	private String irName;
	private int irID;
	private int irType;
	/**
	 * True once deal has marked every packet index of a name reply as received.
	 */
	private boolean finishRecInfrared;
	/*CMD_ZNBOX_GET_IR_REP包才会使用到的成员变量*/
	private boolean receiveInfraredPacket[];
	//是否学习 
	private boolean isLearn = false;
	/**
	 * Countdown dialog currently shown; show60Dialog replaces it on each learn, and the countdown
	 * thread compares against it to tell whether its own dialog is still current.
	 */
	private AlertDialog show60Dialog;
	//定时器
	private TimeoutThread mTimeoutThread;
	/**
	 * Key names for remote telecontrollerNO; deal fills it from name replies, the state 5 reply
	 * edits or adds an entry, and HANDLER_MSG_UPDATEKEYNAME copies matching names onto the custom
	 * keys.
	 */
	private List<IrRedInfo> mIrRedInfos = new ArrayList<IrRedInfo>();
	//获取红外键值UDP包
	public static UDPProtocol udpProtocol;
	/**
	 * Device for this screen, taken from the "infrared" extra in initData. isLan() selects direct
	 * or relayed sending and, in onEventMainThread, whether a 20-byte prefix is stripped.
	 */
	public static Infrared mInfrared;
	//是否为控制状态
	private boolean isCtrl = false;

	/**
	 * Looks up all views, then setListener wires the custom keys; the fixed buttons are handled by
	 * onClick.
	 */
	@Override
	public void initView() {
		// instance keeps pointing at this activity.
		instance = this;
		txtTitle = findViewById(R.id.txtTitle);
		left_rl = findViewById(R.id.left_rl);


		btnRemoteID1 = findViewById(R.id.btnRemoteID1);
		btnRemoteID2 = findViewById(R.id.btnRemoteID2);
		btnRemoteID3 = findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = findViewById(R.id.btnRemoteID8);
		btnRemoteID9 = findViewById(R.id.btnRemoteID9);
		btnRemoteID10 = findViewById(R.id.btnRemoteID10);
		btnRemoteID11 = findViewById(R.id.btnRemoteID11);
		btnRemoteID12 = findViewById(R.id.btnRemoteID12);

		tnfraredKeyEdit13 = findViewById(R.id.tnfraredKeyEdit13);
		tnfraredKeyEdit14 = findViewById(R.id.tnfraredKeyEdit14);
		tnfraredKeyEdit15 = findViewById(R.id.tnfraredKeyEdit15);
		tnfraredKeyEdit16 = findViewById(R.id.tnfraredKeyEdit16);
		tnfraredKeyEdit17 = findViewById(R.id.tnfraredKeyEdit17);
		tnfraredKeyEdit18 = findViewById(R.id.tnfraredKeyEdit18);
		tnfraredKeyEdit19 = findViewById(R.id.tnfraredKeyEdit19);
		tnfraredKeyEdit20 = findViewById(R.id.tnfraredKeyEdit20);
		tnfraredKeyEdit21 = findViewById(R.id.tnfraredKeyEdit21);
		tnfraredKeyEdit22 = findViewById(R.id.tnfraredKeyEdit22);
		tnfraredKeyEdit23 = findViewById(R.id.tnfraredKeyEdit23);
		tnfraredKeyEdit24 = findViewById(R.id.tnfraredKeyEdit24);

		// isCtrl is read from the intent in initData, so this branch only takes effect if that
		// value is already set when initView runs.
		if (isCtrl) {
			tnfraredKeyEdit13.proLongClick();
			tnfraredKeyEdit14.proLongClick();
			tnfraredKeyEdit15.proLongClick();
			tnfraredKeyEdit16.proLongClick();
			tnfraredKeyEdit17.proLongClick();
			tnfraredKeyEdit18.proLongClick();
			tnfraredKeyEdit19.proLongClick();
			tnfraredKeyEdit20.proLongClick();
			tnfraredKeyEdit21.proLongClick();
			tnfraredKeyEdit22.proLongClick();
			tnfraredKeyEdit23.proLongClick();
			tnfraredKeyEdit24.proLongClick();
		}

		// Must follow the lookups above, because setListener dereferences every custom key field.
		setListener();

	}

	/**
	 * Adds the back action, a length watcher for each name field, a click listener for each custom
	 * key button and a Done-key listener for each name field. Every custom key uses the same
	 * pattern with its own id, from 126 for tnfraredKeyEdit13 up to 137 for tnfraredKeyEdit24.
	 */
	public void setListener() {
		//返回
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each name field gets a MaxLengthWatcher built with 4 and that field; names later travel
		// through setInfra, and deal reads them back from a 16-byte GBK field.
		tnfraredKeyEdit13.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit13.editText));
		tnfraredKeyEdit14.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit14.editText));
		tnfraredKeyEdit15.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit15.editText));
		tnfraredKeyEdit16.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit16.editText));
		tnfraredKeyEdit17.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit17.editText));
		tnfraredKeyEdit18.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit18.editText));
		tnfraredKeyEdit19.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit19.editText));
		tnfraredKeyEdit20.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit20.editText));
		tnfraredKeyEdit21.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit21.editText));
		tnfraredKeyEdit22.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit22.editText));
		tnfraredKeyEdit23.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit23.editText));
		tnfraredKeyEdit24.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit24.editText));

		//tnfraredKeyEdit13
		tnfraredKeyEdit13.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In control mode the key fires through control, which first checks that id 126 is
				// in keyState; in learn mode a learn request goes out.
				if (isCtrl) {
					control(0, 126, tnfraredKeyEdit13.button.getText().toString(), 0, telecontrollerNO);
				} else {
					// The dialog is shown before the request so that isLearn is already true;
					// setInfra then stores irName, irID and irType, which the dialog's cancel
					// click and the state 2 reply both read later.
					show60Dialog();
					setInfra(2, tnfraredKeyEdit13.button.getText().toString(), 126, 0);
				}
			}
		});

		//tnfraredKeyEdit14
		tnfraredKeyEdit14.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					// Same pattern as tnfraredKeyEdit13, with id 127.
					control(0, 127, tnfraredKeyEdit14.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit14.button.getText().toString(), 127, 0);
				}
			}
		});

		//tnfraredKeyEdit15
		tnfraredKeyEdit15.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 128, tnfraredKeyEdit15.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit15.button.getText().toString(), 128, 0);
				}
			}
		});

		//tnfraredKeyEdit16
		tnfraredKeyEdit16.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 129, tnfraredKeyEdit16.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit16.button.getText().toString(), 129, 0);
				}
			}
		});

		//tnfraredKeyEdit17
		tnfraredKeyEdit17.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 130, tnfraredKeyEdit17.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit17.button.getText().toString(), 130, 0);
				}
			}
		});

		//tnfraredKeyEdit18
		tnfraredKeyEdit18.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 131, tnfraredKeyEdit18.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit18.button.getText().toString(), 131, 0);
				}
			}
		});

		//tnfraredKeyEdit19
		tnfraredKeyEdit19.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 132, tnfraredKeyEdit19.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit19.button.getText().toString(), 132, 0);
				}
			}
		});

		//tnfraredKeyEdit20
		tnfraredKeyEdit20.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 133, tnfraredKeyEdit20.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit20.button.getText().toString(), 133, 0);
				}
			}
		});

		//tnfraredKeyEdit21
		tnfraredKeyEdit21.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 134, tnfraredKeyEdit21.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit21.button.getText().toString(), 134, 0);
				}
			}
		});

		//tnfraredKeyEdit22
		tnfraredKeyEdit22.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 135, tnfraredKeyEdit22.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit22.button.getText().toString(), 135, 0);
				}
			}
		});

		//tnfraredKeyEdit23
		tnfraredKeyEdit23.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 136, tnfraredKeyEdit23.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit23.button.getText().toString(), 136, 0);
				}
			}
		});

		//tnfraredKeyEdit24
		tnfraredKeyEdit24.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isCtrl) {
					control(0, 137, tnfraredKeyEdit24.button.getText().toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit24.button.getText().toString(), 137, 0);
				}
			}
		});

		//tnfraredKeyEdit13 监听
		tnfraredKeyEdit13.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME Done action submits a rename; any other action falls through to
				// return false.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// An empty name is rejected with a toast, and the field stays open for
					// editing.
					if ("".equals(tnfraredKeyEdit13.editText.getText().toString())) {
						showToast(R.string.the_custom_cannot_be_empty);
						return false;
					}
					// A name equal to the R.string.custom text is rejected as well.
					if (getString(R.string.custom).equals(tnfraredKeyEdit13.editText.getText().toString())) {
						showToast(R.string.name_cannot_be_custom);
						return false;
					}
					// Hides the soft keyboard, then swaps the field back to its button before the
					// request is sent, so the key shows its old label until
					// HANDLER_MSG_UPDATEKEYNAME sets the new one.
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit13.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit13.editText.getWindowToken(), 0);
					tnfraredKeyEdit13.editText.setVisibility(View.GONE);
					tnfraredKeyEdit13.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit13.editText.setFocusable(false);
					tnfraredKeyEdit13.editText.requestFocus();
					tnfraredKeyEdit13.button.setVisibility(View.VISIBLE);
					// The loading dialog stays up until a state 5 or 6 reply, or the timeout,
					// posts HANDLER_MSG_HIDE_PROMPT.
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					// If no reply arrives before the timeout, the modify_fail text is toasted
					// through HANDLER_MSG_HIDE_PROMPT.
					startTimeOutThread(2000, getString(R.string.modify_fail));
					// Mode 5 sends the new name for id 126 to remote telecontrollerNO.
					setInfra(5, tnfraredKeyEdit13.editText.getText().toString(), 126, 0);
					// Recorded so that the state 5 reply knows which entry of mIrRedInfos to
					// rename or add.
					keyNumber = 126;
					keyName = tnfraredKeyEdit13.editText.getText().toString();
				}
				// Returning false leaves the action unconsumed, so the editor's default Done
				// handling still runs.
				return false;
			}
		});

		//tnfraredKeyEdit14 监听
		tnfraredKeyEdit14.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit14.editText.getText().toString())) {
						showToast(R.string.the_custom_cannot_be_empty);
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit14.editText.getText().toString())) {
						showToast(R.string.name_cannot_be_custom);
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit14.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit14.editText.getWindowToken(), 0);
					tnfraredKeyEdit14.editText.setVisibility(View.GONE);
					tnfraredKeyEdit14.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit14.editText.setFocusable(false);
					tnfraredKeyEdit14.editText.requestFocus();
					tnfraredKeyEdit14.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					// Same rename flow as tnfraredKeyEdit13, for id 127; the handlers from
					// tnfraredKeyEdit15 onward pass the toast text as a resolved string instead of
					// a resource id.
					setInfra(5, tnfraredKeyEdit14.editText.getText().toString(), 127, 0);
					keyNumber = 127;
					keyName = tnfraredKeyEdit14.editText.getText().toString();

				}
				return false;
			}
		});

		//tnfraredKeyEdit15 监听
		tnfraredKeyEdit15.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit15.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit15.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit15.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit15.editText.getWindowToken(), 0);
					tnfraredKeyEdit15.editText.setVisibility(View.GONE);
					tnfraredKeyEdit15.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit15.editText.setFocusable(false);
					tnfraredKeyEdit15.editText.requestFocus();
					tnfraredKeyEdit15.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit15.editText.getText().toString(), 128, 0);
					keyNumber = 128;
					keyName = tnfraredKeyEdit15.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit16 监听
		tnfraredKeyEdit16.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit16.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit16.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit16.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit16.editText.getWindowToken(), 0);
					tnfraredKeyEdit16.editText.setVisibility(View.GONE);
					tnfraredKeyEdit16.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit16.editText.setFocusable(false);
					tnfraredKeyEdit16.editText.requestFocus();
					tnfraredKeyEdit16.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit16.editText.getText().toString(), 129, 0);
					keyNumber = 129;
					keyName = tnfraredKeyEdit16.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit17 监听
		tnfraredKeyEdit17.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit17.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit17.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit17.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit17.editText.getWindowToken(), 0);
					tnfraredKeyEdit17.editText.setVisibility(View.GONE);
					tnfraredKeyEdit17.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit17.editText.setFocusable(false);
					tnfraredKeyEdit17.editText.requestFocus();
					tnfraredKeyEdit17.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit17.editText.getText().toString(), 130, 0);
					keyNumber = 130;
					keyName = tnfraredKeyEdit17.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit18 监听
		tnfraredKeyEdit18.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit18.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit18.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit18.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit18.editText.getWindowToken(), 0);
					tnfraredKeyEdit18.editText.setVisibility(View.GONE);
					tnfraredKeyEdit18.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit18.editText.setFocusable(false);
					tnfraredKeyEdit18.editText.requestFocus();
					tnfraredKeyEdit18.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit18.editText.getText().toString(), 131, 0);
					keyNumber = 131;
					keyName = tnfraredKeyEdit18.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit19 监听
		tnfraredKeyEdit19.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit19.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit19.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit19.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit19.editText.getWindowToken(), 0);
					tnfraredKeyEdit19.editText.setVisibility(View.GONE);
					tnfraredKeyEdit19.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit19.editText.setFocusable(false);
					tnfraredKeyEdit19.editText.requestFocus();
					tnfraredKeyEdit19.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit19.editText.getText().toString(), 132, 0);
					keyNumber = 132;
					keyName = tnfraredKeyEdit19.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit20 监听
		tnfraredKeyEdit20.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit20.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit20.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit20.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit20.editText.getWindowToken(), 0);
					tnfraredKeyEdit20.editText.setVisibility(View.GONE);
					tnfraredKeyEdit20.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit20.editText.setFocusable(false);
					tnfraredKeyEdit20.editText.requestFocus();
					tnfraredKeyEdit20.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit20.editText.getText().toString(), 133, 0);
					keyNumber = 133;
					keyName = tnfraredKeyEdit20.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit21 监听
		tnfraredKeyEdit21.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit21.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit21.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit21.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit21.editText.getWindowToken(), 0);
					tnfraredKeyEdit21.editText.setVisibility(View.GONE);
					tnfraredKeyEdit21.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit21.editText.setFocusable(false);
					tnfraredKeyEdit21.editText.requestFocus();
					tnfraredKeyEdit21.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit21.editText.getText().toString(), 134, 0);
					keyNumber = 134;
					keyName = tnfraredKeyEdit21.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit22 监听
		tnfraredKeyEdit22.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit22.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit22.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit22.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit22.editText.getWindowToken(), 0);
					tnfraredKeyEdit22.editText.setVisibility(View.GONE);
					tnfraredKeyEdit22.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit22.editText.setFocusable(false);
					tnfraredKeyEdit22.editText.requestFocus();
					tnfraredKeyEdit22.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit22.editText.getText().toString(), 135, 0);
					keyNumber = 135;
					keyName = tnfraredKeyEdit22.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit23 监听
		tnfraredKeyEdit23.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit23.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit23.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit23.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit23.editText.getWindowToken(), 0);
					tnfraredKeyEdit23.editText.setVisibility(View.GONE);
					tnfraredKeyEdit23.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit23.editText.setFocusable(false);
					tnfraredKeyEdit23.editText.requestFocus();
					tnfraredKeyEdit23.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit23.editText.getText().toString(), 136, 0);
					keyNumber = 136;
					keyName = tnfraredKeyEdit23.editText.getText().toString();
				}
				return false;
			}
		});

		//tnfraredKeyEdit24 监听
		tnfraredKeyEdit24.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(tnfraredKeyEdit24.editText.getText().toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
						return false;
					}
					if (getString(R.string.custom).equals(tnfraredKeyEdit24.editText.getText().toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
						return false;
					}
					InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit24.editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tnfraredKeyEdit24.editText.getWindowToken(), 0);
					tnfraredKeyEdit24.editText.setVisibility(View.GONE);
					tnfraredKeyEdit24.editText.setFocusableInTouchMode(false);
					tnfraredKeyEdit24.editText.setFocusable(false);
					tnfraredKeyEdit24.editText.requestFocus();
					tnfraredKeyEdit24.button.setVisibility(View.VISIBLE);
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000, getString(R.string.modify_fail));
					setInfra(5, tnfraredKeyEdit24.editText.getText().toString(), 137, 0);
					keyNumber = 137;
					keyName = tnfraredKeyEdit24.editText.getText().toString();
				}
				return false;
			}
		});
	}

	//更新显示界面
	private void updateView() {
		// Paints a learned background on each key whose id appears in SmartConfigs.keyState. A
		// null or empty list returns at once, and keys whose id is absent keep whatever background
		// they already have.
		if (SmartConfigs.keyState == null) {
			return;
		}
		if (SmartConfigs.keyState.size() == 0) {
			return;
		}
		// Each entry matches at most one branch; ids outside 114 to 137 are ignored.
		for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
			if (SmartConfigs.keyState.get(i) == 114) {
				btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
			} else if (SmartConfigs.keyState.get(i) == 115) {
				btnRemoteID2.setBackgroundResource(R.drawable.mute);
			} else if (SmartConfigs.keyState.get(i) == 116) {
				btnRemoteID3.setBackgroundResource(R.drawable.up);
			} else if (SmartConfigs.keyState.get(i) == 117) {
				// 117 lights btnRemoteID7 and 118 lights btnRemoteID4, matching the ids that
				// onClick sends for those buttons.
				btnRemoteID7.setBackgroundResource(R.drawable.down);
			} else if (SmartConfigs.keyState.get(i) == 118) {
				btnRemoteID4.setBackgroundResource(R.drawable.left);
			} else if (SmartConfigs.keyState.get(i) == 119) {
				btnRemoteID6.setBackgroundResource(R.drawable.right);
			} else if (SmartConfigs.keyState.get(i) == 120) {
				btnRemoteID5.setBackgroundResource(R.drawable.forbid);
			} else if (SmartConfigs.keyState.get(i) == 121) {
				btnRemoteID8.setBackgroundResource(R.drawable.subtract);
			} else if (SmartConfigs.keyState.get(i) == 122) {
				btnRemoteID9.setBackgroundResource(R.drawable.ingtstrf_add);
			} else if (SmartConfigs.keyState.get(i) == 123) {
				btnRemoteID10.setBackgroundResource(R.drawable.universal);
			} else if (SmartConfigs.keyState.get(i) == 124) {
				btnRemoteID11.setBackgroundResource(R.drawable.slow_down);
			} else if (SmartConfigs.keyState.get(i) == 125) {
				btnRemoteID12.setBackgroundResource(R.drawable.quick_release);
			} else if (SmartConfigs.keyState.get(i) == 126) {
				// All twelve custom keys use the same custom drawable once learned.
				tnfraredKeyEdit13.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 127) {
				tnfraredKeyEdit14.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 128) {
				tnfraredKeyEdit15.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 129) {
				tnfraredKeyEdit16.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 130) {
				tnfraredKeyEdit17.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 131) {
				tnfraredKeyEdit18.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 132) {
				tnfraredKeyEdit19.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 133) {
				tnfraredKeyEdit20.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 134) {
				tnfraredKeyEdit21.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 135) {
				tnfraredKeyEdit22.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 136) {
				tnfraredKeyEdit23.setBackgroundResource(R.drawable.custom);
			} else if (SmartConfigs.keyState.get(i) == 137) {
				tnfraredKeyEdit24.setBackgroundResource(R.drawable.custom);
			}
		}
	}

	/**
	 * Sets the title, reads the device and the mode from the intent, then starts both requests.
	 * getExtras() is dereferenced directly, so the intent must carry extras.
	 */
	@Override
	public void initData() {
		txtTitle.setText(getString(R.string.custom1));
		Bundle extras = instance.getIntent().getExtras();
		// mInfrared must be set before getKeyState and getKeystrokeName, since both branch on
		// isLan() and read the gateway address from it.
		mInfrared = (Infrared) extras.getSerializable("infrared");
		isCtrl = extras.getBoolean("isCtrl");
		mHandler = new MyHander();
		// A fresh UDPProtocol builds every outgoing packet for this screen.
		udpProtocol = new UDPProtocol();
		// getKeyState runs first, so its loading dialog and timeout are already up when the name
		// request goes out; the name request has no dialog or timeout of its own.
		getKeyState();
		//获取键值名称
		getKeystrokeName();
	}

	/**
	 * Carries out on its own thread what the reply, timeout and countdown paths request, keyed by
	 * the HANDLER_MSG_ codes.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Ends a pending request from a reply or a timeout: closes the loading dialog,
				// toasts msg.obj when one is given, and calls setTimeOut(false) on the timeout
				// thread.
				case HANDLER_MSG_HIDE_PROMPT:
					if (mLoadingDialog != null) {
						mLoadingDialog.closeDialog();
					}

					// The load reply posts this code without an object, so that reply closes the
					// dialog without a toast.
					if (msg.obj != null) {
						String str = (String) msg.obj;
						showToast(str);
					}

					if (mTimeoutThread != null) {
						mTimeoutThread.setTimeOut(false);
					}

					break;
				case HANDLER_MSG_UPDATEVIEW:
					InfraredCustom1Activity.this.updateView();
					break;
				// Sent for a state 8 reply; it toasts quit_learning and clears isLearn only when a
				// countdown dialog has been created, which also lets the countdown thread stop.
				case HANDLER_MSG_QUIT_LEARNING:
					if (show60Dialog != null) {
						showToast(R.string.quit_learning);
						isLearn = false;
						show60Dialog.dismiss();
					}
					break;
				// txtTime is assigned in show60Dialog, so this code is only posted by the
				// countdown thread that show60Dialog starts.
				case HANDLER_MSG_SHOWTEXTIME:
					txtTime.setText("" + time);
					break;
				// Copies each stored name onto the custom key with the same id; when two entries
				// share an id, the later one wins.
				case HANDLER_MSG_UPDATEKEYNAME:
					if (mIrRedInfos.size() > 0) {
						for (IrRedInfo irRedInfo : mIrRedInfos) {
							if (irRedInfo.getIrID() == 126) {
								tnfraredKeyEdit13.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 127) {
								tnfraredKeyEdit14.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 128) {
								tnfraredKeyEdit15.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 129) {
								tnfraredKeyEdit16.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 130) {
								tnfraredKeyEdit17.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 131) {
								tnfraredKeyEdit18.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 132) {
								tnfraredKeyEdit19.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 133) {
								tnfraredKeyEdit20.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 134) {
								tnfraredKeyEdit21.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 135) {
								tnfraredKeyEdit22.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 136) {
								tnfraredKeyEdit23.setText(irRedInfo.getIrName());
							}
							if (irRedInfo.getIrID() == 137) {
								tnfraredKeyEdit24.setText(irRedInfo.getIrName());
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Handles every ReceiveData event on the main thread and picks out ZNBOX replies by destType
	 * and cmd. Relayed data carries 20 extra leading bytes, so offsets below are counted from the
	 * stripped message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData receive) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] result_msg;
		// On LAN the data is used as is; otherwise anything shorter than 20 bytes is dropped and
		// the first 20 bytes are cut off.
		if (mInfrared.isLan()) {
			result_msg = receive.getData();
		} else {
			if (receive.getData().length < 20) {
				return;
			}
			// For example, a 40-byte relayed packet leaves a 20-byte result_msg taken from bytes
			// 20 to 39.
			result_msg = new byte[receive.getData().length - 20];
			System.arraycopy(receive.getData(), 20, result_msg, 0, receive.getData().length - 20);
		}

		// destType at offset 8 and cmd at offset 12 each need 4 bytes, so at least 16 bytes are
		// required.
		if (result_msg.length < 16) {
			return;
		}
		int destType = ByteConvert.getInt(result_msg, 8);
		int cmd = ByteConvert.getInt(result_msg, 12);
		if (destType == PackType.TP_ZNBOX.getValue()) {
			// Every ZNBOX branch reads an int at offset 16, so 20 bytes are the minimum here.
			if (result_msg.length < 20) {
				return;
			}
			// Status reply to a learn, rename, quit or control request; its meaning depends on
			// isCtrl.
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				state = ByteConvert.getInt(result_msg, 16);
				// In control mode 0 and 1 pick the success or failure toast; any other value
				// leaves the loading dialog for the timeout to close.
				if (isCtrl) { //控制
					if (state == 0) {
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.control_success)).sendToTarget();
					} else if (state == 1) {
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_fail)).sendToTarget();
					}

				} else {
					// In learn mode 2 and 3 end learning, 5 and 6 end a rename, and 8 confirms a
					// quit. Clearing isLearn on 2 or 3 makes the countdown thread dismiss its
					// dialog within about a second.
					if (state == 2) {
						// irID is the key from the last setInfra call, so it is added to the
						// shared list and the key is repainted as learned.
						SmartConfigs.keyState.add(irID);
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
					} else if (state == 3) {
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
					} else if (state == 5) {
						boolean found = false;
						for (IrRedInfo irRedInfo : mIrRedInfos) {
							if (irRedInfo.getIrID() == keyNumber) {
								irRedInfo.setIrName(keyName);
								found = true;
							}
						}
						// When no entry exists yet, a new one is added for remote
						// telecontrollerNO, so the label still updates after a first rename.
						if (!found) {
							IrRedInfo irRedInfo = new IrRedInfo();
							irRedInfo.setIrID(keyNumber);
							irRedInfo.setIrName(keyName);
							irRedInfo.setRemoteID(telecontrollerNO);
							mIrRedInfos.add(irRedInfo);
						}
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_success)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
					} else if (state == 6) {
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_fail)).sendToTarget();
					} else if (state == 8) {
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
					}
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
				// Learned-key list: the count sits at offset 16 and each id is a 4-byte int from
				// offset 20 on.
				if ((ByteConvert.getInt(result_msg, 16) > 0)) {
					// The count is capped by the bytes present; for example, a count of 5 in a
					// 28-byte message gives min(5, 8 / 4) = 2, so ints are read at 20 and 24.
					int keyCount = Math.min(ByteConvert.getInt(result_msg, 16), (result_msg.length - 20) / 4);
					// A null or empty shared list is replaced with the received ids exactly as
					// they arrive.
					if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() <= 0) {
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < keyCount; i++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(result_msg, 20 + 4 * i));
							System.out.println("收到：" + ByteConvert.getInt(result_msg, 20 + 4 * i));
						}
					} else {
						// Otherwise only ids not already in the list are appended, so repeated
						// replies do not add duplicates.
						for (int i = 0; i < keyCount; i++) {
							if (!SmartConfigs.keyState.contains(ByteConvert.getInt(result_msg, 20 + 4 * i))) {
								SmartConfigs.keyState.add(ByteConvert.getInt(result_msg, 20 + 4 * i));
								System.out.println("收到：" + ByteConvert.getInt(result_msg, 20 + 4 * i));
							}
						}
					}
				} else {
					// A count of zero or less leaves the shared list empty.
					if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() <= 0) {
						SmartConfigs.keyState = new ArrayList<Integer>();
					} else {
						SmartConfigs.keyState.clear();
					}
				}
				// Posted without text, so the loading dialog closes silently before the keys are
				// repainted.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {
				// Key-name replies may span several packets; deal merges them.
				deal(result_msg);
			} else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
				// Only the status is recorded; no UI message is posted for this reply.
				state = ByteConvert.getInt(result_msg, 16);
			}
		}

	}

	/**
	 * 开启计时器
	 *
	 * @param time
	 */
	public void startTimeOutThread(int time, final String msg) {
		// Replaces any running timer with a new TimeoutThread; callers pass 2000 for renames and
		// 3000 for loading and control. The previous thread is interrupted before the field is
		// overwritten, so only the latest one is referenced.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// On expiry the callback posts HANDLER_MSG_HIDE_PROMPT with msg, which closes the loading
		// dialog and toasts msg, as a reply would.
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels the last timer so its callback does not post to the handler after the activity
		// is gone.
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		super.onDestroy();
	}

	//获取已学习的键值
	private void getKeyState() {
		// A non-empty shared list is reused and only repainted. Otherwise a loading dialog and a
		// 3000 timer start, and the load request goes out; its reply fills the list in
		// onEventMainThread.
		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000, getString(R.string.get_keystate));
			// LAN sends to the gateway IP on SmartConfigs.port, while relayed sends go to
			// SmartConfigs.ddnsIp on 9888 and also carry the gateway IP and port.
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
						udpProtocol.getir(mInfrared.getGatewayID(),
								SmartConfigs.password));
			} else {
				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(),
						SmartConfigs.password));
			}
		}
	}

	//请求按键名称
	private void getKeystrokeName() {
		// Clears the stored names, then asks for the names of remote telecontrollerNO; the reply
		// pieces are collected by deal.
		mIrRedInfos.clear();
		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
					udpProtocol.getKeyInformationByRemoteID(
							SmartConfigs.password,
							telecontrollerNO, 0,
							mInfrared.getGatewayID()));
		} else {
			UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getKeyInformationByRemoteID(mInfrared.getGatewayIP(),
					mInfrared.getPort(),
					SmartConfigs.password,
					telecontrollerNO, 0,
					mInfrared.getGatewayID()));
		}
	}

	//60秒窗口
	private void show60Dialog() {
		// Sets isLearn before anything else, so the countdown thread's first check passes. Each
		// call builds a new dialog and a new thread.
		isLearn = true;
		View view = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null, false);
		// The new dialog replaces show60Dialog, which makes any older countdown thread see a
		// mismatch and stop.
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(view, 0, 0, 0, 0);
		show60Dialog.show();
		final Button btnCancel = view.findViewById(R.id.btnCancel);
		txtTime = view.findViewById(R.id.txtTime);
		// Starts at 60 and is lowered once per second by the thread, for example 60, 59 and so on
		// down to 0 after 60 ticks.
		time = 60;
		txtTime.setText("" + time);
		// This countdown thread lowers time once a second for up to 60 seconds. It stops early
		// once isLearn is cleared by a learn result, a quit-learning reply or a long press on
		// cancel, or once a newer dialog replaces this one.
		final AlertDialog dialog = show60Dialog;
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						// Both checks are needed: isLearn ends the countdown on a result or
						// cancel, and the identity check stops a thread whose dialog was replaced.
						if (isLearn && show60Dialog == dialog) {
							sleep(1000);
							// Checked again after the sleep, so a replaced thread does not
							// decrement the shared time field.
							if (show60Dialog != dialog) {
								break;
							}
							time--;
							mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
						} else {
							break;
						}
						// On the last tick the loading dialog is closed and learning_time_out is
						// toasted; isLearn itself is not cleared here.
						if (i == 59) {
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
									getString(R.string.learning_time_out)).sendToTarget();
						}
					}

					// Dismisses only this thread's own dialog, never a newer one held in
					// show60Dialog.
					dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();

		//退出学习
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// A long press ends learning locally without telling the gateway; the countdown
				// thread then dismisses its dialog.
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A short press sends mode 8 with the key from the last setInfra call; the dialog
				// closes when the state 8 reply posts HANDLER_MSG_QUIT_LEARNING.
				setInfra(8, irName, irID, irType);
			}
		});
	}

	//判断是否收到数据
	private synchronized void deal(byte[] buff) {
		System.out.println("收到红外按键回包");
		// Name reply layout: packet count and index as shorts at 16 and 18, a record count at 20,
		// then 40-byte records from 24. Anything shorter than 24 bytes is ignored.
		if (buff.length < 24) {
			return;
		}
		// packetCnt and packetIdx are each built from two bytes by ByteConvert.getShort; packetIdx
		// counts from 1.
		short packetCnt = ByteConvert.getShort(buff[16], buff[17]);
		short packetIdx = ByteConvert.getShort(buff[18], buff[19]);
		Timber.d("room data packetCnt " + packetCnt + " packetIdx " + packetIdx);

		// 根据packetCnt和packetIdx判断是不是全部数据接收结束
		if (packetCnt < packetIdx) {
			return;
		}

		// Together with the check above, only packets with 1 <= packetIdx <= packetCnt get past
		// this point.
		if (packetIdx < 1) {
			return;
		}
		// The array is sized by the packetCnt of the first accepted packet and then kept. Later
		// packets whose index lies beyond it, or whose index is already marked, are dropped as
		// repeats.
		if (receiveInfraredPacket == null) {
			receiveInfraredPacket = new boolean[packetCnt];
		} else if (packetIdx > receiveInfraredPacket.length || receiveInfraredPacket[packetIdx - 1]) {
			return;
		}

		// A record count of -1 leaves the packet unmarked, so it can still be accepted when it
		// arrives again.
		int irNums = ByteConvert.getInt(buff, 20);
		if (irNums != -1) {
			// The count is capped by the bytes present; for example, a 104-byte packet holds (104
			// - 24) / 40 = 2 records, at offsets 24 and 64.
			int irCount = Math.min(irNums, (buff.length - 24) / 40);
			for (int i = 0; i < irCount; i++) {
				int offset = i * 40;
				try {
					IrRedInfo irRedInfo = new IrRedInfo();
					irRedInfo.setIrID(ByteConvert.getInt(buff, 24 + offset));
					// Bytes 4 to 19 of each record are decoded as GBK and trimmed; a failed decode
					// skips only that record through the catch below.
					irRedInfo.setIrName(new String(buff, 28 + offset, 16, "GBK").trim());
					irRedInfo.setIrType(ByteConvert.getInt(buff, 44 + offset));
					irRedInfo.setRemoteID(ByteConvert.getInt(buff, 56 + offset));
					// A record is added only if the list does not already contain it by equals and
					// its name is not empty after trimming.
					if (!mIrRedInfos.contains(irRedInfo)) {
						if (!irRedInfo.getIrName().equals("")) {
							mIrRedInfos.add(irRedInfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Marks this index as received, then checks whether every index has arrived; the
			// labels are refreshed only once all have.
			receiveInfraredPacket[packetIdx - 1] = true;
			boolean tempFinish = true;
			for (boolean received : receiveInfraredPacket) {
				if (!received) {
					tempFinish = false;
					break;
				}
			}
			finishRecInfrared = tempFinish;
			if (finishRecInfrared) {
				mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
			}
		}
	}

	//一组按键触发
	private void setInfra(int mode, String irName, int irID, int irType) {
		// Stores the request's key before sending, because the state 2 reply and the dialog's
		// cancel click read these fields later.
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		// Mode 2 is what the learn clicks send and mode 5 is what the rename editors send. On LAN
		// the request goes to the gateway IP on SmartConfigs.port, otherwise through the relay.
		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password,
					mode, irID, irName,
					telecontrollerNO, mInfrared.getGatewayID(),
					irType));
		} else {
			UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(),
					mInfrared.getPort(),
					SmartConfigs.password,
					mode, irID, irName,
					telecontrollerNO, mInfrared.getGatewayID(),
					irType));
		}
	}

	/*****************************************************************
	 * 响应事件
	 ******************************************************************/
	@Override
	public void onClick(View v) {
		// Handles the twelve fixed keys: in control mode each fires its id through control, and
		// otherwise it opens the countdown dialog and sends a mode 2 learn request. The label sent
		// is a fixed string resource rather than the button text.
		if (v.getId() == R.id.btnRemoteID1) {
			if (isCtrl) {
				control(0, 114, getString(R.string.close), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.close), 114, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0, 115, getString(R.string.jin_yin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jin_yin), 115, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0, 116, getString(R.string.up), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.up), 116, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID4) {
			// btnRemoteID4 to 7 send 118, 120, 119 and 117, matching the backgrounds that
			// updateView sets for those ids.
			if (isCtrl) {
				control(0, 118, getString(R.string.left), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.left), 118, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0, 120, getString(R.string.que_ding), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.que_ding), 120, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0, 119, getString(R.string.right), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.right), 119, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0, 117, getString(R.string.down), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.down), 117, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0, 121, getString(R.string.jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jian), 121, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0, 122, getString(R.string.jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jia), 122, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0, 123, getString(R.string.back), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.back), 123, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0, 124, getString(R.string.xiao_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.xiao_yu), 124, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0, 125, getString(R.string.da_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.da_yu), 125, 0);
			}
		}
	}

	/**
	 * Sends a mode 0 request only for an id present in SmartConfigs.keyState, with a loading
	 * dialog and a 3000 timer that toasts control_fail. A null list or a missing id toasts
	 * hai_mei_xue_xi instead and sends nothing.
	 */
	private void control(int mode, int irID, String irName, int irType, int telecontrollerNO) {
		boolean isHas = false;
		if (SmartConfigs.keyState == null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
					getString(R.string.hai_mei_xue_xi)).sendToTarget();
		} else {
			// The loop stops at the first match, so a key listed more than once produces one
			// request, dialog and timer.
			for (Integer key : SmartConfigs.keyState) {
				// key is unboxed to an int here, so the ids are compared by value.
				if (key == irID) {
					isHas = true;
					mLoadingDialog = new SmartLoadingDialog(instance, getString(R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000, getString(R.string.control_fail));
					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
								udpProtocol.setInfrared(SmartConfigs.password,
										mode, irID,
										irName,
										telecontrollerNO,
										mInfrared.getGatewayID(),
										irType));
					} else {
						UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(),
								mInfrared.getPort(),
								SmartConfigs.password,
								mode, irID,
								irName,
								telecontrollerNO,
								mInfrared.getGatewayID(),
								irType));
					}
					break;
				}
			}

			// Reached when the list exists but holds no matching id, for example when it is empty.
			if (!isHas) {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}


}
