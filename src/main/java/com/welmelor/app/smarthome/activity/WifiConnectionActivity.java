/*
 * Sends Wi-Fi credentials to a device through SmartLinkManipulator and, once the device answers
 * over UDP, saves it to a locally stored infrared device list. The start button toggles a run:
 * sendPacketData sets the static isCalled flag and calls startWIFI on a worker thread, and
 * stopPacketData clears the flag and stops the manipulator. Results come back to the main thread
 * as handler codes 6, 7 or 8, and each one ends the run. A connect-ok ReceiveData event fills info
 * and, through MyHandler, brings up the success dialog. Next then stores info with addEquipment as
 * JSON in DataManager, posts a refresh event and closes.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.ModuleInfo;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.app.smarthome.activity.wifi.CC3XDialogManager;
import com.welmelor.app.smarthome.wifi.CC3XWifiManager;
import com.welmelor.app.smarthome.wifi.SmartLinkManipulator;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectionActivity extends BaseActivity {
	private TextView txtWifiName;
	private EditText edtWifiPwd;
	private Button btnStart;
	private Button btnNext;
	private String passwdText;
	private String ssidFieldTxt;
	/**
	 * Static and reassigned on every startWIFI call from the manipulator's getInstence accessor;
	 * stopPacketData stops whatever instance was last stored.
	 */
	private static SmartLinkManipulator sm;
	private LinearLayout layoutNext;
	private ProgressBar progressConfig;
	private RelativeLayout left_rl;
	public boolean isNetworkConnecting = false;
	private SmartLoadingDialog mLoadingDialog;
	private CC3XWifiManager mCC3XWifiManager = null;
	private CC3XDialogManager mCC3xDialogManager = null;
	private Handler mHandler;
	public static boolean sIsNetworkAlertVisible = false;
	/**
	 * Static run flag: the retry thread, MyHandler and stopPacketData all test it, so events that
	 * arrive after a stop are ignored.
	 */
	public static boolean isCalled = false;
	private static final int NO_NETWORK_DIALOG_ID = 2;
	private WifiConnectionActivity instance = this;
	private Infrared info;
	private int wifiType;
	private static final int HANDLER_MSG_GETDATASUCCESS = 20;
	private List<Equipment> list;
	private UHomeServiceImpl wifiHomeServiceImpl;
	/**
	 * Counts consecutive timeouts; it is written from the callback and from the helper threads it
	 * starts.
	 */
	private int num=0;
	/**
	 * A timeout retries startWIFI after 1000 ms, but only when num is not 2 and the run was not
	 * stopped. Timeout 1 retries. Timeout 2 shows the timed-out dialog, stops the run and clears
	 * num after 500 ms, so a later timeout starts the cycle again. onConnectOk also clears the
	 * count.
	 */
	SmartLinkManipulator.ConnectCallBack callback=new SmartLinkManipulator.ConnectCallBack (){

		@Override
		public void onConnectTimeOut() {
			num++;
			System.out.println("num:---"+num);
        if (num==2) {
        	if (isCalled) {
        		handler.sendEmptyMessage(8);
        	}
        	//下面的线程在半秒后把num置为0
        	new Thread(){
    			public void run() {
    				try {
    					sleep(500);
    					num=0;
    				
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}catch(Exception e){
    					
    				}
    			};
    		}.start();
		}else{
        	new Thread(){
    			public void run() {
    				try {
    					sleep(1000);
    					if (isCalled) {
    						startWIFI();
    					}
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				} 
    			};
    		}.start();
    		} 
			
		}

		@Override
		public void onConnectOk() {
			num=0;
			
		}

		@Override
		public void onConnect(ModuleInfo res) {
			
		}
		
	};

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		txtWifiName = (TextView) findViewById(R.id.txtWifiName);
		edtWifiPwd = (EditText) findViewById(R.id.edtWifiPwd);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnNext = (Button) findViewById(R.id.btnNext);
		layoutNext = (LinearLayout) findViewById(R.id.layoutNext);
		progressConfig = (ProgressBar) findViewById(R.id.progressConfig);
		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When Wi-Fi is not connected, checkNetwork shows the no-network dialog and
				// returns false, so nothing starts; any exception from sendPacketData is
				// swallowed.
				if (checkNetwork("bUTTON")) {
					try {
						sendPacketData();
					} catch (Exception e) {
					}
				}
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// info is only set in onEventMainThread, so Next does nothing until a device has
				// answered.
				if (info != null) {
					// 将红外转发器保存到本地设备列表
					info.getGatewayName();
					info.getGatewayID();
					// The gateway name and ID come from the device; the empty code and the other
					// fixed strings are stored as they stand.
					addEquipment(info.getGatewayName(), info.getGatewayID(), "",
							"1234", "9888", "device.vendor.example", "4",
							"000000-A");
				}
			}
		});
	}

	@Override
	public void initData() {
		// MyHandler must exist before any ReceiveData arrives, since onEventMainThread posts to
		// it.
		mHandler = new MyHandler();
		Bundle extras = getIntent().getExtras();
		wifiType = extras.getInt("wifi_type");
		// wifi_type 0 hides the Next button; any other value shows it.
		if (wifiType == 0) {
			btnNext.setVisibility(View.GONE);
		} else {
			btnNext.setVisibility(View.VISIBLE);
		}
		// The shared service is released and this screen uses its own, created with 7800;
		// onDestroy releases that one and puts a new one created with 0 back into SmartConfigs.
		if(null!=SmartConfigs.mUHomeServiceImpl){
			SmartConfigs.mUHomeServiceImpl.release();
		}
		wifiHomeServiceImpl = new UHomeServiceImpl(7800);
		// sIsNetworkAlertVisible is static, so an alert already raised by an earlier check
		// suppresses this one.
		if (!isNetworkConnecting && !sIsNetworkAlertVisible) {
			checkNetwork("ONCREATE");
		}
		// The SSID shown here is the text startWIFI later reads, so an empty SSID leaves the
		// label's layout text in place.
		if (getWiFiManagerInstance().getCurrentSSID() != null
				&& getWiFiManagerInstance().getCurrentSSID().length() > 0) {
			txtWifiName.setText(getWiFiManagerInstance().getCurrentSSID());
		}
	}

	private boolean checkNetwork(String eventActivity) {
		if (!getWiFiManagerInstance().isWifiConnected()) {
			sIsNetworkAlertVisible = true;
			mCC3xDialogManager = new CC3XDialogManager(instance);
			instance.showDialog(NO_NETWORK_DIALOG_ID);
			return false;
		}
		return true;
	}

	/**
	 * Created lazily once per activity and reused by every network check and SSID lookup.
	 */
	public CC3XWifiManager getWiFiManagerInstance() {
		if (mCC3XWifiManager == null) {
			mCC3XWifiManager = new CC3XWifiManager(instance);
		}
		return mCC3XWifiManager;
	}

	private void sendPacketData() throws Exception {
		System.out.println(isCalled);
	// A second press while a run is active stops it instead of starting another.
	if (!isCalled) {
		
			isCalled = true;
			btnStart.setText(R.string.stop_label);
			  // startWIFI runs off the UI thread, so setConnection does not block the screen.
			  new Thread() {
					public void run() {
						startWIFI();
					}
				}.start();
			btnStart.setBackgroundResource(R.drawable.stop_shape);
			progressConfig.setVisibility(View.VISIBLE);
		} else {
			stopPacketData();
		}
	}

	/**
	 * SSID and password are read again on each call, so a retry after a timeout uses whatever is
	 * in the fields at that moment. If setConnection throws, the error is printed, the failure
	 * dialog is shown and Startconnection does not run.
	 */
	private void startWIFI() {
		ssidFieldTxt = txtWifiName.getText().toString().trim();
		passwdText = edtWifiPwd.getText().toString().trim();
		sm = SmartLinkManipulator.getInstence();
		try {
			sm.setConnection(ssidFieldTxt, passwdText, instance);
		} catch (SocketException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(7);
			return;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(7);
			return;
		}

		sm.Startconnection(callback);

	}

	public void stopPacketData() {
		// The isCalled guard makes repeat calls (handler messages, MyHandler, onDestroy) do
		// nothing after the first stop.
		if (isCalled) {
			try {
				isCalled = false;
				btnStart.setText(R.string.start_label);
				btnStart.setBackgroundResource(R.drawable.btn_shape);
				if (progressConfig != null) {
					progressConfig.setVisibility(View.INVISIBLE);
				}
				sm.StopConnection();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void showFailureAlert(int alertId) {
		if (mCC3xDialogManager == null)
			mCC3xDialogManager = new CC3XDialogManager(instance);
		mCC3xDialogManager.showCustomAlertDialog(alertId);

	}

	private void showConnectionSuccess(int alertId) {
		if (mCC3xDialogManager == null)
			mCC3xDialogManager = new CC3XDialogManager(instance);
		mCC3xDialogManager.showCustomAlertDialog(alertId);

	}

	private void showConnectionTimedOut(int alertId) {
		if (mCC3xDialogManager == null)
			mCC3xDialogManager = new CC3XDialogManager(instance);
		mCC3xDialogManager.showCustomAlertDialog(alertId);
	}

	/**
	 * Built on the main thread, so worker threads can post to it. Code 6 shows success, 7 failure
	 * and 8 timeout; every message, an unknown code included, then ends the run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				showConnectionSuccess(6);
				break;
			case 7:
				showFailureAlert(7);
				break;
			case 8:
				showConnectionTimedOut(8);
				break;
			}
			stopPacketData();
		}
	};

	@Override
	protected void onDestroy() {
		// The run is stopped before the activity is torn down; then this screen's service is
		// released and a fresh shared one is restored for other screens.
		stopPacketData();
		super.onDestroy();
		wifiHomeServiceImpl.release();
		SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
	}

	// 处理EventBus传递过来的接收数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData event) {

		String address = event.getAddress().getHostAddress();
		byte[] data = event.getData();
		// The packet type is an int at byte 8 and the command an int at byte 12; only connect-ok
		// packets are handled.
		int packType = ByteConvert.getInt(data, 8);
		int p2pCmdType = ByteConvert.getInt(data, 12);


			// 微网关连接成功指令
		if (packType == PackType.TP_ZNBOX
					.getValue()
					&& p2pCmdType == Gateway.CMD_ZNBOX_CONNECT_OK
							.getValue()) {
			try {
				info = new Infrared();
				// Name: 32 bytes from offset 16; type: int at 48; ID: 24 bytes from 52; both
				// strings are GBK and trimmed. A packet shorter than 76 bytes throws here and the
				// error is only printed, but by then info has already been replaced with an empty
				// Infrared.
				String value = new String(data, 16, 32,"GBK");// 先获的红外微网关的名字，再获得类型，最后获得ID号

					String gateway_name = value.trim();
					int gateway_type = ByteConvert.getInt(data, 48);
					String gateway_id = new String(data, 52, 24,"GBK").trim();
					System.out.println("微网关名称为:" + gateway_name + "type:"
							+ gateway_type + "机身号：" + gateway_id);
					info.setGatewayName(gateway_name);
					info.setGatewayID(gateway_id);
					info.setType(gateway_type);
					info.setGatewayIP(address);
					// The result goes to MyHandler rather than being acted on directly, keeping
					// the success handling in one place.
					mHandler.obtainMessage(HANDLER_MSG_GETDATASUCCESS)
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} 
		}

	

	
	@Override
	protected int getLayoutId() {
		return R.layout.wifi_connection;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_GETDATASUCCESS: // 设备返回ID与名字
				// Only acts while a run is active. Code 6 makes handler show success and call
				// stopPacketData; the direct stopPacketData call that follows clears the run at
				// once, and the later one then does nothing.
				if (isCalled) {
					handler.sendEmptyMessage(6);
					stopPacketData();
					// After a device has answered, Next is made clickable and given the normal
					// button style.
					btnNext.setClickable(true);
					btnNext.setBackground(instance.getResources().getDrawable(
							 R.drawable.btn_shape));
				}
				break;
			}
		}
	}
	
	
	/**
	 * 将设备添加到本地保存的红外设备列表，已存在相同机身号时提示并返回
	 */
	@SuppressWarnings("unchecked")
	private void addEquipment(String device_name, String device_num,
			String device_code, String device_pwd, String tx_port1,
			String domain, String dtid, String pid) {
		Equipment e = new Equipment();
		e.setDevice_name(device_name);
		e.setDevice_num(device_num);
		e.setDevice_code(device_code);
		e.setDevice_pwd(device_pwd);
		e.setTx_port1(tx_port1);
		e.setDomain(domain);
		e.setDtid(dtid);
		e.setPid(pid);
		// Starts empty, so with no stored JSON the saved list holds just the new device.
		list = new ArrayList<>();
		String infrared = DataManager.getEquipmentInfrared();
		if (!TextUtils.isEmpty(infrared)) {
			list = (List<Equipment>) JsonConvert.fromJson(infrared,
					new TypeToken<List<Equipment>>() {
					}.getType());
			for (Equipment equipment : list) {
				// Duplicates are matched by device number only. Example: stored [A, B]; adding B
				// shows a toast, saves nothing and leaves the screen open; adding C saves [A, B,
				// C], posts the refresh event and closes the screen.
				if (device_num.equals(equipment.getDevice_num())) {
					showToast(R.string.already_has_the_device);
					return;
				}
			}
		}
		list.add(e);
		DataManager.putEquipmentInfrared(JsonConvert.toJson(list));
		EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_INFRARED_DEVICE));
		WifiConnectionActivity.this.finish();
	}
}
