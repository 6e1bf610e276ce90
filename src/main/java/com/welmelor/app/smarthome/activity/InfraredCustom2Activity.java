/*
 * Screen for one infrared remote on a gateway. Twelve fixed buttons and twelve renamable keys are
 * each tied to a key id from 138 to 161, and a press either sends a control command or starts
 * learning that key, depending on the isCtrl extra. Requests go out as UDP packets through
 * UHomeServiceImpl: straight to the gateway when the Infrared is on the LAN, and otherwise to
 * SmartConfigs.ddnsIp on port 9888. Replies arrive as ReceiveData events on the main thread and
 * are sorted by module type and command id, then turned into MyHander messages that close the
 * loading dialog, show toasts and repaint the keys. Learned key ids live in the static
 * SmartConfigs.keyState list, while key names are collected into mIrRedInfos from replies that may
 * span several packets. Control, rename and key-state queries also start a TimeoutThread, so the
 * loading dialog closes with an error text if no reply comes.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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

/**
 * Keys are identified by fixed ids: 138 to 149 for the twelve fixed buttons and 150 to 161 for the
 * twelve custom keys. The same id is sent in control, learn and rename requests and is looked up
 * again when replies arrive.
 */
public class InfraredCustom2Activity extends BaseActivity {
	/**
	 * Used as the Context for dialogs, including from inside anonymous listeners, where this would
	 * refer to the listener instead.
	 */
	private InfraredCustom2Activity instance = this;
	/**
	 * Set by deal to whether every packet of the current key-name batch has arrived.
	 */
	private boolean finishRecInfrared;
	/**
	 * One flag per packet of a multi-packet key-name reply, indexed by packet index minus one. It
	 * is reallocated only when the announced packet count changes, so a repeated packet of the
	 * same batch is ignored.
	 */
	private boolean[] receiveInfraredPacket;
	/**
	 * state holds the int at offset 16 of the last IR or clear reply. irID and irType, together
	 * with irName, are the values passed to the most recent setInfra call; the cancel button
	 * resends them, and a learning success adds irID to keyState.
	 */
	private int state = 0, irID, irType;
	/**
	 * Remote number sent with every learn, control, rename and name query from this screen, and
	 * stored on name records created after a rename.
	 */
	private int telecontrollerNO = 6;
	private MyHander mHandler;
	private SmartLoadingDialog mLoadingDialog;
	/**
	 * Current learning countdown dialog. Each call to show60Dialog replaces it, and a countdown
	 * thread stops once this field no longer points at the dialog that thread started with.
	 */
	private AlertDialog show60Dialog;
	private static final String TAG = "InfraredCustom1Activity";
	/**
	 * MyHander message codes, posted from timeouts, the countdown thread and reply handling.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10,
			HANDLER_MSG_UPDATEVIEW = 20, HANDLER_MSG_QUIT_LEARNING = 30,
			HANDLER_MSG_SHOWTEXTIME = 40,HANDLER_MSG_UPDATEKEYNAME = 50;
	/**
	 * True while a learning countdown runs. A learning reply, a quit-learning reply or a long
	 * press on cancel clears it, which ends the countdown loop.
	 */
	private boolean isLearn = false;
	/**
	 * Gateway being controlled, read from the infrared extra in initData. Its isLan flag chooses
	 * the direct or relayed send path in every request.
	 */
	public static Infrared mInfrared;
	/**
	 * Builds the request packets; it is created in initData before any request is sent.
	 */
	public static UDPProtocol udpProtocol;
	/**
	 * Key names received from the gateway or set by successful renames, matched to custom keys by
	 * irID.
	 */
	private List<IrRedInfo> mIrRedInfos = new ArrayList<IrRedInfo>();
	private TextView txtTitle, txtTime;
	private RelativeLayout left_rl;
	/**
	 * startTimeOutThread interrupts the previous timeout before it starts a new one, so this
	 * always holds the newest.
	 */
	private TimeoutThread mTimeoutThread;
	private String irName;
	private Button btnRemoteID1, btnRemoteID2, btnRemoteID3, btnRemoteID4,
			btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8,
			btnRemoteID9,  btnRemoteID10, btnRemoteID11, btnRemoteID12;
			
	/**
	 * Seconds left in the learning countdown. It starts at 60, the countdown thread decrements it,
	 * and HANDLER_MSG_SHOWTEXTIME shows it.
	 */
	private int time;
	/**
	 * From the isCtrl extra: true makes key presses send control commands, and false makes them
	 * start learning.
	 */
	private boolean isCtrl = false;
	private InfraredKeyEdit tnfraredKeyEdit13, tnfraredKeyEdit14,tnfraredKeyEdit15, tnfraredKeyEdit16, 
	tnfraredKeyEdit17, tnfraredKeyEdit18, tnfraredKeyEdit19, tnfraredKeyEdit20, tnfraredKeyEdit21,tnfraredKeyEdit22,tnfraredKeyEdit23, 
	tnfraredKeyEdit24;
	/**
	 * keyNumber and keyName remember the rename in progress, so a successful rename reply (state
	 * 5) knows which name record to update or create.
	 */
	private int keyNumber;
	private String keyName;
	
	@Override
	public void initView() {
		instance = this;
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
		btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
		btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
		btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
		btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
		btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
		btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
		tnfraredKeyEdit13 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit13);
		tnfraredKeyEdit14 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit14);
		tnfraredKeyEdit15 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit15);
		tnfraredKeyEdit16 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit16);
		tnfraredKeyEdit17 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit17);
		tnfraredKeyEdit18 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit18);
		tnfraredKeyEdit19 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit19);
		tnfraredKeyEdit20 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit20);
		tnfraredKeyEdit21 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit21);
		tnfraredKeyEdit22 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit22);
		tnfraredKeyEdit23 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit23);
		tnfraredKeyEdit24 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit24);
		
		setListener();
	}


	/**
	 * The back area finishes the activity. Each custom key gets a length limit, a click listener
	 * that controls or learns its id, and an editor listener that renames it when the IME reports
	 * Done. The twelve blocks differ only in the view and the id, from 150 for tnfraredKeyEdit13
	 * up to 161 for tnfraredKeyEdit24.
	 */
	public void setListener() {
		left_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// MaxLengthWatcher is given a limit of 4 for this name field; every other custom field
		// below gets the same limit.
		tnfraredKeyEdit13.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit13.editText));

		tnfraredKeyEdit14.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit14.editText));
		
		tnfraredKeyEdit15.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit15.editText));
		
		tnfraredKeyEdit16.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit16.editText));
		
		tnfraredKeyEdit17.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit17.editText));
		
		tnfraredKeyEdit18.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit18.editText));

		tnfraredKeyEdit19.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit19.editText));
		
		tnfraredKeyEdit20.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit20.editText));
		
		tnfraredKeyEdit21.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit21.editText));
		
		tnfraredKeyEdit22.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit22.editText));
		
		tnfraredKeyEdit23.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit23.editText));
		
		tnfraredKeyEdit24.editText
				.addTextChangedListener(new MaxLengthWatcher(4,
						tnfraredKeyEdit24.editText));

		// A click sends the key's current label as its name. With isCtrl it goes through control,
		// which first checks that id 150 is in keyState. Otherwise the countdown dialog opens
		// before the learn request (operation 2) goes out, so isLearn is already true when a reply
		// can arrive.
		tnfraredKeyEdit13.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 150, tnfraredKeyEdit13.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit13.button.getText().toString(),
							150, 0);
				}
			}
		});
		
		// Same pattern for id 151; each following block shifts the id by one.
		tnfraredKeyEdit14.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 151, tnfraredKeyEdit14.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit14.button.getText().toString(),
							151, 0);
				}
			}
		});
		
		tnfraredKeyEdit15.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 152, tnfraredKeyEdit15.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit15.button.getText().toString(),
							152, 0);
				}
			}
		}); 
		tnfraredKeyEdit16.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 153, tnfraredKeyEdit16.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit16.button.getText().toString(),
							153, 0);
				}
			}
		}); 
		tnfraredKeyEdit17.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 154, tnfraredKeyEdit17.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit17.button.getText().toString(),
							154, 0);
				}
			}
		}); 
		
		tnfraredKeyEdit18.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 155, tnfraredKeyEdit18.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit18.button.getText().toString(),
							155, 0);
				}
			}
		});
		
		tnfraredKeyEdit19.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 156, tnfraredKeyEdit19.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit19.button.getText().toString(),
							156, 0);
				}
			}
		});
		
		tnfraredKeyEdit20.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 157, tnfraredKeyEdit20.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit20.button.getText().toString(),
							157, 0);
				}
			}
		});
		
		tnfraredKeyEdit21.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 158, tnfraredKeyEdit21.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit21.button.getText().toString(),
							158, 0);
				}
			}
		});

		tnfraredKeyEdit22.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 159, tnfraredKeyEdit22.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit22.button.getText().toString(),
							159, 0);
				}
			}
		});
		
		tnfraredKeyEdit23.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 160, tnfraredKeyEdit23.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit23.button.getText().toString(),
							160, 0);
				}
			}
		});
		
		tnfraredKeyEdit24.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCtrl) {
					control(0, 161, tnfraredKeyEdit24.button.getText()
							.toString(), 0, telecontrollerNO);
				} else {
					show60Dialog();
					setInfra(2, tnfraredKeyEdit24.button.getText().toString(),
							161, 0);
				}
			}
		});
		
		// Only IME_ACTION_DONE is handled; any other action falls through and returns false.
		tnfraredKeyEdit13.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					// An empty name, or one equal to the custom string resource, only shows a
					// toast and leaves the field open for another try.
					if ("".equals(tnfraredKeyEdit13.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit13.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						// Hides the keyboard and swaps the edit field back to the button before
						// the request, so the key shows as a button while the rename is pending.
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit13.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit13.editText.getWindowToken(), 0);

						tnfraredKeyEdit13.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit13.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit13.editText.setFocusable(false);
						tnfraredKeyEdit13.editText.requestFocus();
						tnfraredKeyEdit13.button
								.setVisibility(View.VISIBLE);
						// Shows a loading dialog with a 2000 ms timeout. If no reply arrives, the
						// timeout posts HANDLER_MSG_HIDE_PROMPT with modify_fail, which closes
						// this dialog and toasts that text.
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						// Operation 5 with irType 0 carries the new name for id 150. A reply with
						// state 5 then stores the name, and a reply with state 6 shows
						// modify_fail.
						setInfra(5,
								tnfraredKeyEdit13.editText.getText()
										.toString(), 150, 0);
						// Kept for the state-5 reply, which updates the matching mIrRedInfos entry
						// or appends a new one with this remote number.
						keyNumber  =150;
						keyName = tnfraredKeyEdit13.editText.getText()
								.toString();
					}
					break;
				}
				// Returning false leaves the editor action unconsumed.
				return false;
			}
		});
		
		// Rename for id 151, identical to the block above. The blocks after it repeat the same
		// steps for ids 152 to 161.
		tnfraredKeyEdit14.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit14.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit14.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit14.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tnfraredKeyEdit14.editText
								.getWindowToken(), 0);

						tnfraredKeyEdit14.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit14.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit14.editText.setFocusable(false);
						tnfraredKeyEdit14.editText.requestFocus();
						tnfraredKeyEdit14.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit14.editText.getText()
										.toString(), 151, 0);

						keyNumber =151;
						keyName = tnfraredKeyEdit14.editText.getText()
								.toString();

					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit15.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit15.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit15.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit15.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit15.editText.getWindowToken(), 0);

						tnfraredKeyEdit15.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit15.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit15.editText.setFocusable(false);
						tnfraredKeyEdit15.editText.requestFocus();
						tnfraredKeyEdit15.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit15.editText.getText()
										.toString(), 152, 0);

						keyNumber =152;
						keyName = tnfraredKeyEdit15.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit16.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit16.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit16.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit16.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit16.editText.getWindowToken(), 0);

						tnfraredKeyEdit16.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit16.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit16.editText.setFocusable(false);
						tnfraredKeyEdit16.editText.requestFocus();
						tnfraredKeyEdit16.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit16.editText.getText()
										.toString(), 153, 0);
						
						keyNumber =153;
						keyName = tnfraredKeyEdit16.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit17.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit17.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit17.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit17.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit17.editText.getWindowToken(), 0);

						tnfraredKeyEdit17.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit17.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit17.editText.setFocusable(false);
						tnfraredKeyEdit17.editText.requestFocus();
						tnfraredKeyEdit17.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit17.editText.getText()
										.toString(), 154, 0);
						
						keyNumber =154;
						keyName = tnfraredKeyEdit17.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit18.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit18.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit18.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit18.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit18.editText.getWindowToken(), 0);

						tnfraredKeyEdit18.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit18.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit18.editText.setFocusable(false);
						tnfraredKeyEdit18.editText.requestFocus();
						tnfraredKeyEdit18.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit18.editText.getText()
										.toString(), 155, 0);
						
						keyNumber =155;
						keyName = tnfraredKeyEdit18.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit19.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit19.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit19.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit19.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit19.editText.getWindowToken(), 0);

						tnfraredKeyEdit19.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit19.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit19.editText.setFocusable(false);
						tnfraredKeyEdit19.editText.requestFocus();
						tnfraredKeyEdit19.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit19.editText.getText()
										.toString(), 156, 0);
						
						keyNumber =156;
						keyName = tnfraredKeyEdit19.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit20.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit20.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit20.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit20.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit20.editText.getWindowToken(), 0);

						tnfraredKeyEdit20.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit20.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit20.editText.setFocusable(false);
						tnfraredKeyEdit20.editText.requestFocus();
						tnfraredKeyEdit20.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit20.editText.getText()
										.toString(), 157, 0);
						
						keyNumber =157;
						keyName = tnfraredKeyEdit20.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit21.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit21.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit21.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit21.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit21.editText.getWindowToken(), 0);

						tnfraredKeyEdit21.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit21.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit21.editText.setFocusable(false);
						tnfraredKeyEdit21.editText.requestFocus();
						tnfraredKeyEdit21.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit21.editText.getText()
										.toString(), 158, 0);
						
						keyNumber =158;
						keyName = tnfraredKeyEdit21.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit22.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit22.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit22.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit22.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit22.editText.getWindowToken(), 0);

						tnfraredKeyEdit22.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit22.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit22.editText.setFocusable(false);
						tnfraredKeyEdit22.editText.requestFocus();
						tnfraredKeyEdit22.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit22.editText.getText()
										.toString(), 159, 0);
						
						keyNumber =159;
						keyName = tnfraredKeyEdit22.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit23.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit23.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit23.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit23.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit23.editText.getWindowToken(), 0);

						tnfraredKeyEdit23.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit23.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit23.editText.setFocusable(false);
						tnfraredKeyEdit23.editText.requestFocus();
						tnfraredKeyEdit23.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						setInfra(5,
								tnfraredKeyEdit23.editText.getText()
										.toString(), 160, 0);
						
						keyNumber =160;
						keyName = tnfraredKeyEdit23.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
		
		tnfraredKeyEdit24.editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					if ("".equals(tnfraredKeyEdit24.editText.getText()
							.toString())) {
						showToast(getString(R.string.the_custom_cannot_be_empty));
					} else if (getString(R.string.custom).equals(
							tnfraredKeyEdit24.editText.getText()
									.toString())) {
						showToast(getString(R.string.name_cannot_be_custom));
					} else {
						InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit24.editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								tnfraredKeyEdit24.editText.getWindowToken(), 0);

						tnfraredKeyEdit24.editText
								.setVisibility(View.GONE);
						tnfraredKeyEdit24.editText
								.setFocusableInTouchMode(false);
						tnfraredKeyEdit24.editText.setFocusable(false);
						tnfraredKeyEdit24.editText.requestFocus();
						tnfraredKeyEdit24.button
								.setVisibility(View.VISIBLE);
						mLoadingDialog = new SmartLoadingDialog(instance,
								getString(R.string.modification), false);
						mLoadingDialog.showDialog();
						startTimeOutThread(2000,
								getString(R.string.modify_fail));
						// Last rename block, for id 161, the top of the custom range that
						// updateView and HANDLER_MSG_UPDATEKEYNAME check.
						setInfra(5,
								tnfraredKeyEdit24.editText.getText()
										.toString(), 161, 0);
						
						keyNumber =161;
						keyName = tnfraredKeyEdit24.editText.getText()
								.toString();
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Paints every key whose id is in SmartConfigs.keyState with its learned background. Keys
	 * whose ids are absent are left as they are, so this method never returns a key to its
	 * unlearned look. Fixed ids map to buttons out of order: for example, 141 paints btnRemoteID7
	 * and 142 paints btnRemoteID4, matching the ids onClick sends for those buttons.
	 */
	private void updateView() {

		// A null or empty list means no id is known, so nothing is repainted.
		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() != 0) {
			for (int i = 0; i < SmartConfigs.keyState.size(); i++) {

				if (SmartConfigs.keyState.get(i) == 138) {
					btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
				} else if (SmartConfigs.keyState.get(i) == 139) {
					btnRemoteID2.setBackgroundResource(R.drawable.mute);
				} else if (SmartConfigs.keyState.get(i) == 140) {
					btnRemoteID3.setBackgroundResource(R.drawable.up);
				} else if (SmartConfigs.keyState.get(i) == 141) {
					btnRemoteID7.setBackgroundResource(R.drawable.down);
				} else if (SmartConfigs.keyState.get(i) == 142) {
					btnRemoteID4.setBackgroundResource(R.drawable.left);
				} else if (SmartConfigs.keyState.get(i) == 143) {
					btnRemoteID6.setBackgroundResource(R.drawable.right);
				} else if (SmartConfigs.keyState.get(i) == 144) {
					btnRemoteID5.setBackgroundResource(R.drawable.forbid);
				} else if (SmartConfigs.keyState.get(i) == 145) {
					btnRemoteID8.setBackgroundResource(R.drawable.subtract);
				} else if (SmartConfigs.keyState.get(i) == 146) {
					btnRemoteID9.setBackgroundResource(R.drawable.ingtstrf_add);
				} else if (SmartConfigs.keyState.get(i) == 147) {
					btnRemoteID10.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 148) {
					btnRemoteID11.setBackgroundResource(R.drawable.slow_down);
				} else if (SmartConfigs.keyState.get(i) == 149) {
					btnRemoteID12.setBackgroundResource(R.drawable.quick_release);
				} else if (SmartConfigs.keyState.get(i) == 150) {
					// All twelve custom keys, ids 150 to 161, share the custom drawable.
					tnfraredKeyEdit13.setBackgroundResource(R.drawable.custom);
				} else if (SmartConfigs.keyState.get(i) == 151) {
					tnfraredKeyEdit14.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 152) {
					tnfraredKeyEdit15.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 153) {
					tnfraredKeyEdit16.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 154) {
					tnfraredKeyEdit17.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 155) {
					tnfraredKeyEdit18.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 156) {
					tnfraredKeyEdit19.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 157) {
					tnfraredKeyEdit20.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 158) {
					tnfraredKeyEdit21.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 159) {
					tnfraredKeyEdit22.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 160) {
					tnfraredKeyEdit23.setBackgroundResource(R.drawable.custom);
				}else if (SmartConfigs.keyState.get(i) == 161) {
					tnfraredKeyEdit24.setBackgroundResource(R.drawable.custom);
				}
		
			}

		}

	}

	/**
	 * Bound to the looper of the thread that creates it in initData, so every case can touch
	 * views. Messages come from reply events, TimeoutThread callbacks and the countdown thread.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the loading dialog, toasts the text if one is attached, and calls
			// setTimeOut(false) on the current TimeoutThread. A message with no obj closes the
			// dialog silently, as after a key-state reply.
			case HANDLER_MSG_HIDE_PROMPT: {
				if (mLoadingDialog != null)
					mLoadingDialog.closeDialog();
				if (msg.obj != null) {
					String str = (String) msg.obj;
					showToast(str);
				}
				if (mTimeoutThread != null)
					mTimeoutThread.setTimeOut(false);
				break;
			}
			// txtTime belongs to the latest countdown dialog; show60Dialog assigns it before the
			// countdown thread that posts this message starts.
			case HANDLER_MSG_SHOWTEXTIME: {
				txtTime.setText("" + time);
				break;
			}
			case HANDLER_MSG_UPDATEVIEW:
				updateView();
				break;
			// Acts only while a countdown dialog exists: it shows quit_learning, ends learning and
			// dismisses the dialog, which also lets the countdown thread leave its loop.
			case HANDLER_MSG_QUIT_LEARNING: {
				if (show60Dialog != null) {
					showToast(R.string.quit_learning);
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			}
			// Copies each stored name onto the custom key with the same id. For example, a record
			// with irID 152 sets tnfraredKeyEdit15; records with ids outside 150 to 161 are
			// ignored.
			case HANDLER_MSG_UPDATEKEYNAME: {
				if (mIrRedInfos.size() > 0) {
					for (IrRedInfo mIrRedInfo : mIrRedInfos) {
						if (mIrRedInfo.getIrID() == 150) {
							tnfraredKeyEdit13
									.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 151) {
							tnfraredKeyEdit14
									.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 152) {
							tnfraredKeyEdit15.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 153) {
							tnfraredKeyEdit16.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 154) {
							tnfraredKeyEdit17.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 155) {
							tnfraredKeyEdit18.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 156) {
							tnfraredKeyEdit19.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 157) {
							tnfraredKeyEdit20.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 158) {
							tnfraredKeyEdit21.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 159) {
							tnfraredKeyEdit22.setText(mIrRedInfo.getIrName());
						}
						if (mIrRedInfo.getIrID() == 160) {
							tnfraredKeyEdit23.setText(mIrRedInfo.getIrName());
						}if (mIrRedInfo.getIrID() == 161) {
							tnfraredKeyEdit24.setText(mIrRedInfo.getIrName());
						}
						
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Subscribed with ThreadMode.MAIN, so it runs on the main thread. It reads moduleType at byte
	 * 8, cmdID at byte 12 and, for most replies, a status or count at byte 16, all through
	 * ByteConvert.getInt on the payload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData event) {
		System.out
				.println("---------------ConditionControl-onRecord--------------------");
		byte[] resByte;

		// non-LAN replies carry 20 extra leading bytes
		if (mInfrared.isLan()) {
			resByte = event.getData();
		} else {
			// For example, a relayed reply of 60 bytes becomes a 40-byte payload copied from
			// offset 20, so the offsets below line up with a LAN reply.
			resByte = new byte[event.getData().length - 20];
			System.arraycopy(event.getData(), 20, resByte, 0, resByte.length);
		}

		int moduleType = ByteConvert.getInt(resByte, 8);
		int cmdID = ByteConvert.getInt(resByte, 12);
		// Replies from other modules, or with command ids not tested below, are ignored.
		if (moduleType == PackType.TP_ZNBOX.getValue()) {
			if (cmdID == Gateway.CMD_ZNBOX_IR_REP.getValue()) {

				state = ByteConvert.getInt(resByte, 16);
				// isCtrl decides how state is read. Control screens react only to 0 and 1, and
				// learning screens only to 2, 3, 5, 6 and 8; any other value is dropped.
				if (isCtrl) {
					switch (state) {
					case 0:// 控制成功
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.control_success))
								.sendToTarget();
						break;
					case 1:// 控制失败
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.control_fail)).sendToTarget();
						break;
					}

				} else {
					switch (state) {
					case 2:// 学习成功
						// irID is the id from the last setInfra call, which is the key whose
						// learning was started. Adding it makes updateView paint that key and lets
						// control send it.
						SmartConfigs.keyState.add(irID);
						// Clearing isLearn stops the countdown loop after its current sleep, and
						// the countdown thread then dismisses the dialog; state 3 below relies on
						// the same effect.
						isLearn = false;
						mHandler.obtainMessage(
								InfraredCustom2Activity.HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.xue_xi_cheng_gong))
								.sendToTarget();
						mHandler.obtainMessage(
								InfraredCustom2Activity.HANDLER_MSG_UPDATEVIEW)
								.sendToTarget();
						break;
					case 3:// 学习失败
						isLearn = false;
						mHandler.obtainMessage(
								InfraredCustom2Activity.HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.xue_xi_shi_bai))
								.sendToTarget();

						break;
					case 5:// 修改成功
						// A rename reply updates every record whose irID equals keyNumber. If none
						// matches, a new record is appended, so the name shows even when the
						// gateway had sent no name for that key.
						boolean found = false;
						for (IrRedInfo mIrRedInfo : mIrRedInfos) {
							if (mIrRedInfo.getIrID() == keyNumber) {
								mIrRedInfo.setIrName(keyName);
								found = true;
							}
						}
						if (!found) {
							IrRedInfo mIrRedInfo = new IrRedInfo();
							mIrRedInfo.setIrID(keyNumber);
							mIrRedInfo.setIrName(keyName);
							mIrRedInfo.setRemoteID(telecontrollerNO);
							mIrRedInfos.add(mIrRedInfo);
						}
						mHandler.obtainMessage(
								InfraredCustom2Activity.HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.modify_success))
								.sendToTarget();
						// Posted after the list change, so the handler repaints names from the
						// updated list.
						mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
						break;
					case 6:// 修改失败
						mHandler.obtainMessage(
								InfraredCustom2Activity.HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.modify_fail))
								.sendToTarget();
						break;
					case 8://退出学习模式
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
						break;

					}
				}

			} else if (cmdID == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
				// Key-state reply: a count at offset 16 followed by that many 4-byte ids starting
				// at offset 20. For example, a count of 3 puts the ids at 20, 24 and 28.
				if (ByteConvert.getInt(resByte, 16) > 0) {

					// With a non-empty list, new ids are merged in without duplicates. A null or
					// empty list is replaced and filled in reply order.
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0) {

						for (int i = 0; i < ByteConvert.getInt(resByte, 16); i++) {
							if (!SmartConfigs.keyState
									.contains(ByteConvert.getInt(resByte,
											20 + 4 * i))) {
								SmartConfigs.keyState.add(ByteConvert.getInt(
										resByte, 20 + 4 * i));
								System.out.println("收到："
										+ ByteConvert.getInt(resByte, 20 + 4
												* i));
							}
						}
					} else {
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < ByteConvert.getInt(resByte, 16); i++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(
									resByte, 20 + 4 * i));
							System.out.println("收到："
									+ ByteConvert.getInt(resByte, 20 + 4 * i));
						}
					}

				} else {
					// A zero or negative count empties the list but keeps it non-null, so later
					// checks see an empty list rather than null.
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0)
						SmartConfigs.keyState.clear();
					else {
						SmartConfigs.keyState = new ArrayList<Integer>();
					}
				}

				// This message has no obj, so the loading dialog closes without a toast, and the
				// repaint follows.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT)
						.sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW)
						.sendToTarget();

			}

			else if (cmdID == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {

				// Key-name replies may span several packets, and deal collects them.
				deal(resByte);

			}

			else if (cmdID == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
				// Only the status is kept; nothing else in this class reacts to this reply.
				state = ByteConvert.getInt(resByte, 16);

			}
		}

	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	/**
	 * Any earlier TimeoutThread is interrupted before the new one is created and started with
	 * timeOut. Its timeOutCall posts HANDLER_MSG_HIDE_PROMPT with msg, which closes the loading
	 * dialog with that text. msg is final because the anonymous callback captures it.
	 */
	public void startTimeOutThread(int timeOut, final String msg) {
		if (mTimeoutThread != null)
			mTimeoutThread.interrupt();
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, timeOut, true);
		mTimeoutThread.start();
	}

	/**
	 * Cancels the pending timeout before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_custom;
	}

	/**
	 * Reads the infrared and isCtrl extras, so the intent must carry extras because getExtras is
	 * dereferenced directly. It creates mHandler and udpProtocol before getKeyState and
	 * getKeystrokeName, which both use them. txtTitle must already be set by initView.
	 */
	@Override
	public void initData() {
		txtTitle.setText(getString(R.string.custom1));
		instance = this;
		Intent mIntent = instance.getIntent();

		Bundle extras = mIntent.getExtras();
		mInfrared = (Infrared) extras.getSerializable("infrared");
		isCtrl = extras.getBoolean("isCtrl");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		getKeyState();
		getKeystrokeName();
	}

	/**
	 * Queries the gateway only when the cached keyState is null or empty; otherwise it just
	 * repaints from the cache. A list filled on an earlier visit is therefore reused without a
	 * request, and a query shows a loading dialog with a 3000 ms get_keystate timeout.
	 */
	private void getKeyState() {
		if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() <= 0) {
			
				mLoadingDialog = new SmartLoadingDialog(instance,getString(R.string.jia_zai_zhong), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(3000, getString(R.string.get_keystate));

				// On the LAN the packet goes straight to the gateway IP on SmartConfigs.port.
				// Otherwise it goes to SmartConfigs.ddnsIp on port 9888, with the gateway IP and
				// port placed inside the packet. Every request in this class uses the same split.
				if (mInfrared.isLan()) {
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
							SmartConfigs.port, udpProtocol.getir(
									mInfrared.getGatewayID(),
									SmartConfigs.password));
				} else {
					UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
							udpProtocol.getir(mInfrared.getGatewayIP(),
									mInfrared.getPort(),
									mInfrared.getGatewayID(),
									SmartConfigs.password));
				}
			
		} else {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		}
	}

	/**
	 * Clears the name list, then asks for the names of remote telecontrollerNO. Replies arrive as
	 * CMD_ZNBOX_GET_IR_REP and are merged by deal. No loading dialog or timeout is started for
	 * this request.
	 */
	private void getKeystrokeName() {
			mIrRedInfos.clear();

			if (mInfrared.isLan()) {

				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
						SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(
								SmartConfigs.password, telecontrollerNO, 0,
								mInfrared.getGatewayID()));
			} else {

				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp,
						9888,
						udpProtocol.getKeyInformationByRemoteID(
								mInfrared.getGatewayIP(), mInfrared.getPort(),
								SmartConfigs.password, telecontrollerNO, 0,
								mInfrared.getGatewayID()));
			}

	}

	/**
	 * Opens the learning countdown dialog and starts a thread that counts 60 seconds. The
	 * countdown is tied to this dialog instance: a later call replaces show60Dialog, and the old
	 * thread stops at its next check.
	 */
	private void show60Dialog() {
		isLearn = true;
		View v = LayoutInflater.from(instance).inflate(
				R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		time = 60;
		txtTime.setText("" + time);
		// 开始计时
		final AlertDialog dialog = show60Dialog;
		new Thread() {
			public void run() {
				try {
					int nTime = 0;
					// Loops while fewer than 60 ticks have passed, learning is still on, and no
					// newer dialog has replaced this one. The re-check after the sleep stops a
					// superseded thread before it changes time.
					while (nTime < 60 && isLearn && show60Dialog == dialog) {
						sleep(1000);
						if (show60Dialog != dialog) {
							break;
						}
						time--;
						mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME)
								.sendToTarget();
						nTime++;
						// On the 60th tick the learning_time_out text is toasted; the loop then
						// exits and the dialog is dismissed.
						if (nTime == 60) {
							mHandler.obtainMessage(
									HANDLER_MSG_HIDE_PROMPT,
									getString(R.string.learning_time_out)).sendToTarget();
						}
					}
					// Reached on every exit from the loop that is not an interrupted sleep,
					// whether by timeout, end of learning or replacement, so the captured dialog
					// is closed.
					dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// A long press ends learning locally without sending anything to the gateway.
		btnCancel.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});

		// A short press sends operation 8 with the key fields from the last setInfra call. The
		// dialog stays open until a state-8 reply, a learning result or the end of the countdown
		// closes it.
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setInfra(8, irName, irID, irType);
			}
		});
	}

	/**
	 * Packet layout: packet count at bytes 16-17, 1-based packet index at 18-19, record count at
	 * 20, then 40-byte records from offset 24. Each record holds the id at +0, a 16-byte GBK name
	 * at +4, the type at +20 and the remote id at +32. synchronized keeps concurrent calls from
	 * interleaving on the flags and the list.
	 */
	private synchronized void deal(byte[] resByte) {
		System.out.println("收到红外按键回包");
		// A packet shorter than 24 bytes cannot hold the header and the record count, so it is
		// dropped.
		if (resByte.length < 24)
			return;
		short packetCnt = ByteConvert.getShort(resByte[16], resByte[17]);
		short packetIdx = ByteConvert.getShort(resByte[18], resByte[19]);
		Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx "
				+ packetIdx);

		// The index must lie within 1..packetCnt; for example, a count of 3 accepts 1, 2 and 3. A
		// zero or negative count also fails this check.
		if (packetIdx < 1 || packetCnt < packetIdx)
			return;

		/**
		 * 如果对应包之前已经收到过，则直接返回。
		 */
		if (receiveInfraredPacket == null
				|| receiveInfraredPacket.length != packetCnt) {
			// A new count starts a fresh set of flags. With the same count, an index that is
			// already marked is a duplicate and is skipped.
			receiveInfraredPacket = new boolean[packetCnt];
		} else if (receiveInfraredPacket[packetIdx - 1])
			return;

		int irCnt = ByteConvert.getInt(resByte, 20);
		// A record count of -1 drops the packet before it is marked as received.
		if (irCnt == -1) {
			return;
		}
		// Caps the records to what the bytes can hold. For example, a 104-byte packet allows (104
		// - 20) / 40 = 2 records, even if the header claims more.
		irCnt = Math.min(irCnt, (resByte.length - 20) / 40);

		for (int i = 0; i < irCnt; i++) {
			try {
				IrRedInfo mIrRedInfo = new IrRedInfo();
				mIrRedInfo.setIrID(ByteConvert.getInt(resByte, 24 + i * 40));
				// The name is 16 bytes decoded as GBK, with surrounding spaces and control
				// characters trimmed off.
				mIrRedInfo.setIrName(new String(resByte, 28 + i * 40, 16,
						"GBK").trim());
				mIrRedInfo.setIrType(ByteConvert.getInt(resByte, 44 + i * 40));
				mIrRedInfo
						.setRemoteID(ByteConvert.getInt(resByte, 56 + i * 40));
				// Records already in the list, by IrRedInfo equality, and records with an empty
				// name are not added.
				if (!mIrRedInfos.contains(mIrRedInfo)) {
					if (!mIrRedInfo.getIrName().equals(""))
						mIrRedInfos.add(mIrRedInfo);
				}

			} catch (Exception e) {
				// A record that fails to parse is skipped, and the packet still counts as
				// received.
				e.printStackTrace();
			}

		}
		// Marked only after parsing, so an early return above leaves the packet unmarked and a
		// resend is still accepted.
		receiveInfraredPacket[packetIdx - 1] = true;

		// Names are pushed to the views only once every packet of the batch has been seen,
		// whatever order the packets arrived in.
		boolean isFinish = true;
		for (boolean receive : receiveInfraredPacket) {
			if (!receive) {
				isFinish = false;
				break;
			}
		}

		finishRecInfrared = isFinish;
		if (isFinish) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
		}
	}

	/**
	 * Stores irName, irID and irType in fields first, so the cancel button and the
	 * learning-success reply use the key of the latest request. It then sends operationCode with
	 * them for remote telecontrollerNO. It is called with operation 2 from key presses, 5 from
	 * renames and 8 from cancel, and starts no loading dialog or timeout itself.
	 */
	private void setInfra(int operationCode, final String irName,
			final int irID, final int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		
		if (mInfrared.isLan()) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, 
					udpProtocol.setInfrared(SmartConfigs.password, operationCode, irID, irName,telecontrollerNO, mInfrared.getGatewayID(), irType));
		} else {
			UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
					udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(),
							SmartConfigs.password, operationCode, irID, irName,telecontrollerNO, mInfrared.getGatewayID(), irType));
		}
	}

	/**
	 * Handles the twelve fixed buttons with the same isCtrl split as the custom keys. Each
	 * button's name comes from a string resource, and its id lies between 138 and 149.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRemoteID1) {
			if (isCtrl) {
				control(0, 138, getString(R.string.close), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.close), 138, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0, 139, getString(R.string.jin_yin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jin_yin), 139, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0, 140, getString(R.string.up), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.up), 140, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID4) {
			// btnRemoteID4 to btnRemoteID7 do not follow id order: 4 sends 142, 5 sends 144, 6
			// sends 143 and 7 sends 141, the same mapping updateView paints.
			if (isCtrl) {
				control(0, 142, getString(R.string.left), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.left), 142, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0, 144, getString(R.string.que_ding), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.que_ding), 144, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0, 143, getString(R.string.right), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.right), 143, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0, 141, getString(R.string.down), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.down), 141, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0, 145, getString(R.string.jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jian), 145, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0, 146, getString(R.string.jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.jia), 146, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0, 147, getString(R.string.back), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.back), 147, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0, 148, getString(R.string.xiao_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.xiao_yu), 148, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0, 149, getString(R.string.da_yu), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(2, getString(R.string.da_yu), 149, 0);
			}
		}
	}

	/**
	 * Sends the command only when irID is in SmartConfigs.keyState; otherwise, including when the
	 * list is null, it posts hai_mei_xue_xi through HANDLER_MSG_HIDE_PROMPT. A matched send shows
	 * the dev_controling dialog with a 3000 ms control_fail timeout, and a reply with state 0 or 1
	 * closes it.
	 */
	private void control(int operationCode, int irID, String irName,
			int irType, int irRemote) {
		boolean isYes = false;
		if (SmartConfigs.keyState == null) {

			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
					getString(R.string.hai_mei_xue_xi)).sendToTarget();

		} else {

			for (Integer mIrID : SmartConfigs.keyState) {
				// Comparing the Integer with the int irID unboxes it, so this is a value
				// comparison.
				if (mIrID == irID) {
					isYes = true;
					mLoadingDialog = new SmartLoadingDialog(instance,
							getString(R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000, getString(R.string.control_fail));

					if (mInfrared.isLan()) {
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
								SmartConfigs.port,
								udpProtocol.setInfrared(SmartConfigs.password,
										operationCode, irID, irName, irRemote,
										mInfrared.getGatewayID(), irType));

					} else {
						UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
								udpProtocol.setInfrared(
										mInfrared.getGatewayIP(),
										mInfrared.getPort(),
										SmartConfigs.password, operationCode,
										irID, irName, irRemote,
										mInfrared.getGatewayID(), irType));

					}
					// Stops at the first match, so the request goes out once even if keyState
					// holds the id twice.
					break;
				}
			}

			if (!isYes)
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.hai_mei_xue_xi)).sendToTarget();
		}
	}

}
