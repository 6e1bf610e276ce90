/*
 * Shows the scenes stored on one infrared gateway and runs a scene when it is tapped, talking to
 * the gateway over UDP. The Infrared passed in the intent picks the route. A LAN gateway is
 * addressed directly at its IP and SmartConfigs.port; any other is reached through
 * SmartConfigs.ddnsIp on port 9888, with the gateway's IP and port placed in the request. getData
 * clears state, sends a scene-list request from a background thread and starts a 3-second timeout.
 * Replies arrive as ReceiveData events and are parsed packet by packet into mScenes. Once every
 * packet has been seen, the handler hides the prompt and refreshes the grid.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.InfraredSceneAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CtrlInfSceneActivity extends BaseActivity {

	/**
	 * Set in initView and used as the Context in initData, so initView must run first.
	 */
	private CtrlInfSceneActivity instance;
	private RelativeLayout left_rl;
	private TextView txtTitle;
	private GridView gridControlScene;
	/**
	 * For this code, msg.obj may carry a toast text; when obj is null, the prompt is hidden
	 * silently.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_SCENE = 20;
	private List<Scene> mScenes;
	private InfraredSceneAdapter mControlSceneAdapter;
	private RefreshableGridView refreshableGridView;
	private Infrared mInfrared;
	private MyHander mHandler;
	private TimeoutThread mTimeoutThread;// 超时线程
	private boolean finishRecSecene;// 是否已收到全部情景回包
	private boolean receiveSecenePacket[];// 每个情景回包是否已收到
	/**
	 * Static and created in initData. The send threads use it to build request packets.
	 */
	public static UDPProtocol udpProtocol;

	@Override
	protected int getLayoutId() {
		return R.layout.control_scene;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	public void initView() {
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
		gridControlScene = (GridView) findViewById(R.id.gridControlScene);

		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				});

			}
		},0);
		gridControlScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The timeout gets a null message, so a missing reply only hides the dialog. A
				// reply is handled in controlSceneData.
				showProgressDialog();
				startTimeOutThread(3000, null);
				if (mInfrared.isLan()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The scene ID is kept as a string and parsed back to an int for the
							// request.
							UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port, udpProtocol.openScene(
									SmartConfigs.password,Integer.valueOf(mScenes.get(position).getSceneID()), 0));
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The relay route sends to the DDNS host and passes the gateway's own
							// IP and port inside the packet.
							UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp,9888, udpProtocol.openScene(mInfrared.getGatewayIP(),
									mInfrared.getPort(),SmartConfigs.password,Integer.valueOf(mScenes.get(position).getSceneID()), 0));
						}
					}).start();
				}
			}
		});
	}

	@Override
	public void initData() {
		// The launching screen must supply an Infrared under "infrared". Every later send and
		// parse branches on its isLan flag.
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		mScenes = new ArrayList<>();
		mControlSceneAdapter = new InfraredSceneAdapter(instance, mScenes);
		gridControlScene.setAdapter(mControlSceneAdapter);
		getData();
	}

	/**
	 * Setting the received-flags array back to null lets the next reply size it from its own
	 * packet count.
	 */
	public void clearData() {
		receiveSecenePacket = null;
		finishRecSecene = false;
		mScenes.clear();
	}

	private void getData() {
		showProgressDialog();
		// State is cleared before the request goes out, so the new reply is not mixed with the
		// previous list.
		clearData();
		if (mInfrared.isLan()) {
			Timber.d("getData: \u8f6c\u53d1\u53d1\u9001\u641c\u7d22\u60c5\u666f\u5305");
			new Thread(new Runnable() {
				@Override
				public void run() {
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getSceneList(SmartConfigs.password,0, 0));
				}
			}).start();
		} else {
			Timber.d("getData: \u8f6c\u53d1\u53d1\u9001\u641c\u7d22\u60c5\u666f\u5305");
			new Thread(new Runnable() {
				@Override
				public void run() {
					UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getSceneList(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, 0, 0));
				}
			}).start();
		}
		// The failure text is passed along, so a timeout shows it as a toast.
		startTimeOutThread(3000, getString(R.string.get_scene_fail));
	}

	public void startTimeOutThread(int timeOutMill, final String msg) {

		// Only the newest timeout thread is kept in the field, so the handler and onDestroy act on
		// that one alone.
		if (mTimeoutThread != null)
			mTimeoutThread.interrupt();
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, timeOutMill, true);
		mTimeoutThread.start();
	}

	@Override
	protected void onDestroy() {
		// The timeout thread is cancelled so that it does not post to the handler after the screen
		// is gone.
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData receiveData) {
		byte[] udpPacket = receiveData.getData();
		if (udpPacket == null)
			return;
		// A relayed packet must be at least 40 bytes, so that 20 bytes remain after the relay
		// header for the fields read at offsets 8, 12 and 16. For example, an 88-byte relayed
		// packet yields a 68-byte inner packet.
		if (!mInfrared.isLan()){
			// 该包经转发而来，去除20字节包头
			if (udpPacket.length < 40)
				return;
			int realLen = udpPacket.length - 20;
			byte[] realPacket = new byte[realLen];
			System.arraycopy(udpPacket, 20, realPacket, 0, realLen);
			int packetType = ByteConvert.getInt(realPacket, 8);// 数据包类型
			int subType = ByteConvert.getInt(realPacket, 16);// 子数据包类型
			int data2 = ByteConvert.getInt(realPacket, 12);
			if (packetType == PackType.TP_ELECTRIC.getValue()) {
				if (subType == Elec.ElEC_RETSCENCE.getValue()) {
					dealSceneData(realPacket, data2);// 情景回包
				} else if (subType == Elec.ELEC_RETACTISCENE.getValue()) {
					controlSceneData(realPacket);// 情景执行回包
				}
			}
		}else{
			// A direct packet needs only the 20 header bytes whose type fields are read below.
			if (udpPacket.length < 20)
				return;
			int packetType = ByteConvert.getInt(udpPacket, 8);// 数据包类型
			int subType = ByteConvert.getInt(udpPacket, 16);// 子数据包类型
			int data2 = ByteConvert.getInt(udpPacket, 12);
			if (packetType == PackType.TP_ELECTRIC.getValue()) {
				if (subType == Elec.ElEC_RETSCENCE.getValue()) {
					dealSceneData(udpPacket, data2);// 情景回包
				} else if (subType == Elec.ELEC_RETACTISCENE.getValue()) {
					controlSceneData(udpPacket);// 情景执行回包
				}
			}
		}
	}

	/**
	 * Layout from offset 20: a short packet count, a short 1-based packet index, then an int scene
	 * count at 24. After that come 20-byte records from 28, each an int ID followed by a 16-byte
	 * GBK name. For example, a 68-byte packet with sceneCnt 5 reads min(5, (68-28)/20) = 2 scenes.
	 */
	private synchronized void dealSceneData(byte[] realPacket, int data2) {
		System.out.println("\u6536\u5230\u60c5\u666f\u56de\u5305");
		if (realPacket.length < 28)
			return;
		short packetCnt =ByteConvert.getShort(realPacket[20],realPacket[21]);
		short packetIdx = ByteConvert.getShort(realPacket[22],realPacket[23]);
		int sceneCnt = ByteConvert.getInt(realPacket,24);
		Timber.v("packetCnt=" + packetCnt + " packetIdx=" + packetIdx + " sceneCnt=" + sceneCnt);
		if (sceneCnt <= 0 || packetCnt <= 0)
			return;
		// The array is sized from the first accepted packet. Later packets only mark slots within
		// that size.
		if (receiveSecenePacket == null)
			receiveSecenePacket = new boolean[packetCnt];
		// Indexes outside 1..array length are dropped without marking anything.
		if (packetIdx < 1 || packetIdx > receiveSecenePacket.length)
			return;
		if (receiveSecenePacket[packetIdx - 1])// 如果该包已经收过，跳过
			return;
		receiveSecenePacket[packetIdx - 1] = true;
		int sceneLimit = Math.min(sceneCnt, (realPacket.length - 28) / 20);
		for (int i = 0; i < sceneLimit; i++) {
			try {
				Scene scene = new Scene();
				scene.setSceneID(String.valueOf(ByteConvert.getInt(realPacket,28+20*i)));
				// trim removes padding, including zero bytes, because String.trim drops every
				// character up to U+0020.
				scene.setSceneName(new String(realPacket, 32+20*i, 16, "GBK").trim());
				System.out.println("-----------\u60c5\u666f\u6a21\u5f0f---------------" + scene.getSceneName());
				mScenes.add(scene);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		receiveSecenePacket[packetIdx - 1] = true;
		// 检测host发来的情景回包是否全部被app收到
		finishRecSecene = true;
		for (boolean b : receiveSecenePacket) {
			if (!b) {
				finishRecSecene = false;
				break;
			}
		}
		// 如果已经接收完全部情景包，隐藏提示并刷新情景列表
		if (finishRecSecene) {
			// Neither message carries text, so the prompt closes without a toast and the grid then
			// redraws.
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
			mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
		}
	}

	private synchronized void controlSceneData(byte[] realPacket) {
		System.out.println("\u6536\u5230\u60c5\u666f\u63a7\u5236\u5305");
		if (realPacket.length < 24)
			return;
		// The result code sits as an int at offset 20. Any value other than 0, -1 or -2 posts
		// nothing, so the prompt stays until the timeout fires.
		int rs = ByteConvert.getInt(realPacket, 20);

		switch (rs) {
		case 0:// 情景执行成功
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.cao_zuo_cheng_gong)).sendToTarget();
			break;
		case -1:// 密码校验错误
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.infrared_pwd_wrong)).sendToTarget();
			break;
		case -2:// 未设置情景模式
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.have_no_senece)).sendToTarget();
			break;
		}
	}

	/** UI处理类，与主线程关联 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				hideProgressDialog();
				if (msg.obj != null) {
					String str = (String) msg.obj;
					showToast(str);
				}
				mTimeoutThread.setTimeOut(false);
				refreshableGridView.finishRefreshing();
				break;
			case HANDLER_MSG_LOAD_SCENE:
				// The adapter was built over mScenes, so this shows the scenes that dealSceneData
				// appended.
				mControlSceneAdapter.notifyDataSetChanged();
				refreshableGridView.finishRefreshing();
				break;
			}
		}
	}
}
