/*
 * Lists the controllable devices attached to one piece of equipment and lets the user operate them
 * through dialogs chosen by device type. The equipment comes from the launching intent, and its
 * device number keys both the list request and every control request. Tapping a row opens an
 * air-conditioner, percentage or TV dialog, each of which turns its controls into one integer
 * status. setControlDevice sends that status and reloads the list on success, and a DeviceEvent
 * with action 30 reaches the same sending path without a dialog. The static instance field holds
 * the current activity, which the dialogs use as their context.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.activity.EventBaseActivity;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlDeviceAdapter;
import com.welmelor.app.smarthome.entity.ControlDevice;
import com.welmelor.app.smarthome.entity.ControlDeviceBean;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlDeviceActivity extends EventBaseActivity {

	/**
	 * Backs the list view by position, so the item click and deviceEvent index into it; it must
	 * stay the same list handed to the adapter, which getControlDeviceList keeps by replacing both
	 * together.
	 */
	private List<ControlDevice> deviceList = new ArrayList<ControlDevice>();
	private ListView lv;
	
	/**
	 * Read from the intent extras in initData; getControlDeviceList and setControlDevice both
	 * dereference it, so neither may run before initData.
	 */
	private Equipment mEquipment;

	private ControlDeviceAdapter adapter;
	/**
	 * Offset added to (seekbar progress + 1) to encode the air-conditioner status: 15 for cooling,
	 * 30 for heating. It is shared across dialogs and set again each time the air-conditioner
	 * dialog opens or a mode is tapped.
	 */
	private int moshi = 15;//模式,默认制冷
	private RefreshableView refreshableView;
	/**returnBtnLv*/
	private RelativeLayout left_rl;
	private RelativeLayout right_rl;

	/**
	 * Set in initView and cleared in onDestroy, and passed as the Context when the dialogs inflate
	 * and build their views.
	 */
	public static ControlDeviceActivity instance  = null;
	@Override
	protected int getLayoutId() {
		return R.layout.control_dev;
	}
	
	@Override
	public void initView() {
		instance = this;
		
		left_rl=(RelativeLayout)findViewById(R.id.left_rl);
		right_rl=(RelativeLayout)findViewById(R.id.right_rl);
		
		refreshableView=(RefreshableView)findViewById(R.id.refreshable_ListView);
		lv=(ListView)findViewById(R.id.listControldev);
		
		setListener();
	}
	
	public void setListener(){
		//返回
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlDeviceActivity.this.finish();
			}
		});
		
		// Opens the scene screen for the same equipment, passed under the same "equipment" key
		// this activity reads.
		right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("equipment", mEquipment);
				startActivity(CtrlSceneActivity.class, data);
			}
		});
		
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
            	// The reload is posted to the UI thread before it starts the request and shows the
            	// progress dialog.
            	runOnUiThread(new Runnable() {
        			public void run() {
        				getControlDeviceList();
        			}
        		});
            }
        }, 0);
		
		//点击条目
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes deviceList directly, which matches the adapter because both
				// hold the same list.
				ControlDevice device = deviceList.get(position);
				// Types 8 and 23 share the air-conditioner dialog and types 10 and 7 share the
				// percentage dialog. Any other type is ignored, so tapping it does nothing.
				switch (device.getType()) {//调节
				case 8://空调
					adjust_condinationer(device);
					break;
				case 10://窗帘
					adjust_percentage(device);
					break;
				case 18:
					adjust_tv(device);
					break;
				case 7:
					adjust_percentage(device);
					break;
				case 23:
					adjust_condinationer(device);
					break;
				}
			}
		});
	}
	
	@Override
	public void initData() {
		// The list and adapter must exist before the first request, because a successful response
		// calls adapter.setItem.
		deviceList = new ArrayList<ControlDevice>();
		adapter = new ControlDeviceAdapter(this, deviceList);
		lv.setAdapter(adapter);
		mEquipment = (Equipment) this.getIntent().getExtras().getSerializable("equipment");
		
		getControlDeviceList();
	}

	@Override
	protected void onDestroy() {
		// The static is cleared only if it still points to this activity, so a newer instance
		// created before this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void getControlDeviceList(){
		// The progress dialog opens in onBefore and closes in onAfter, and onAfter also ends the
		// pull-to-refresh gesture whatever onSuccess did.
		OkHttpRequest.getControlDeviceList(this, mEquipment.getDevice_num(), new JsonCallback<ResultObj<ControlDeviceBean>>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResultObj<ControlDeviceBean> obj, Call call,
					Response response) {
				// A result code that Utils.isState rejects shows the server message and keeps the
				// current list unchanged.
				if (!Utils.isState(obj.getResultCode())){
					showToast(obj.getMsg());
					return;
				}
				ControlDeviceBean mDeviceBean = obj.getData();
				// A missing body or an empty device list only shows a toast. The adapter keeps
				// whatever it showed before, so a refresh never clears the rows.
				if (mDeviceBean != null && Utils.isListNotNull(mDeviceBean.getDevices())) {
					// The field gets the server's list instance, and the adapter gets the same
					// one, keeping click positions and rows in step.
					deviceList = mDeviceBean.getDevices();
					adapter.setItem(deviceList);
				}else{
					showToast(R.string.no_equipment);
				}
			}
			
			@Override
			public void onAfter(ResultObj<ControlDeviceBean> controlDeviceBeanNewResultObj, Exception e) {
				hideProgressDialog();
				refreshableView.finishRefreshing();
			}
		});
	}
	
	public void setControlDevice(final ControlDevice dev, final int ctlStatus){
		// Without a control URL there is nowhere to send the command, so only a toast is shown and
		// no request is made.
		if (TextUtils.isEmpty(dev.getControl_url())) {
			showToast(R.string.network_exception);
			return;
		}
		
		// The device type and status are sent as decimal strings. The equipment's device number
		// and the device id identify the target.
		OkHttpRequest.setControlDevice(this, dev.getControl_url(), mEquipment.getDevice_num(), dev.getId(), "" + dev.getType(), "" + ctlStatus, new JsonCallback<ResultString>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResultString obj, Call call,
					Response response) {
				if (!Utils.isState(obj.getResultCode())) {
					showToast(obj.getMsg());
					return;
				}
				// Reloads the list after an accepted command, so the rows and each device's switch
				// state show the new status.
				getControlDeviceList();
			}
			
			@Override
			public void onAfter(ResultString newResultString, Exception e) {
				hideProgressDialog();
			}
			
		});
	}
	
	/**
	 * 调节空调
	 * @param device
	 */
	public void adjust_condinationer(final ControlDevice device){
		// The switch state doubles as the air-conditioner status: -2 offline, 0 off, 16–30 a
		// cooling temperature, and above 30 a heating value offset by 15.
		final int air_pro=device.getSwitchState();
		// An offline device gets a toast and no dialog. Because of this return, the later -2
		// branches in this method never run.
		if(air_pro == -2){
			showToast(getString(R.string.gai_she_bei_bu_zai_xian));
			return;
		}
		
		/* 调用布局文件 */
		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.control_condinationer_dialog, null);
		
		/* 创建Builder */
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();

		/*
		 * public void setView (View view, int viewSpacingLeft, int
		 * viewSpacingTop, int viewSpacingRight, int viewSpacingBottom)
		 * 设置AlertDialog的布局文件，并指定布局的边距
		 */
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		
		final TextView txtView = (TextView) v.findViewById(R.id.txtView); // 标题Dialog
		final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); // 完成
		final Button btnCancel = (Button) v.findViewById(R.id.btnCancel); // 取消
		
		final ImageView btn_air_no = (ImageView) v.findViewById(R.id.btn_air_no);
		final ImageView btn_air_off = (ImageView) v.findViewById(R.id.btn_air_off);
		final TextView txton = (TextView) v.findViewById(R.id.txton);
		final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
		
		final ImageView air_up = (ImageView) v.findViewById(R.id.img_up);
		final ImageView air_down = (ImageView) v.findViewById(R.id.img_down);
		final SeekBar seekbar_air = (SeekBar) v.findViewById(R.id.seekbar_air);
		final TextView air_status = (TextView) v.findViewById(R.id.air_status);
		
		RelativeLayout rloSwitch=(RelativeLayout)v.findViewById(R.id.rloSwitch);
		
		TextView txtZhiLen=(TextView)v.findViewById(R.id.txtZhiLen);
		TextView txtZhiRe=(TextView)v.findViewById(R.id.txtZhiRe);
		TextView txtMoShi=(TextView)v.findViewById(R.id.txtMoShi);
		
		txtView.setText(getString(R.string.kong_tiao));
		txtZhiLen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//制冷
				txtMoShi.setText(R.string.zhi_len);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
				moshi=15;
			}
		});
		txtZhiRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//制热
				txtMoShi.setText(R.string.zhi_re);
				txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
				txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
				moshi=30;
			}
		});
		// Any positive status counts as on, so the on icon's visibility becomes the dialog's
		// on/off state that the confirm button reads.
		if(air_pro>0){
			btn_air_no.setVisibility(View.VISIBLE);
			btn_air_off.setVisibility(View.GONE);
		}else{
			btn_air_no.setVisibility(View.GONE);
			btn_air_off.setVisibility(View.VISIBLE);
		}
		
		// A heating value such as 41 shows 41 − 15 = 26°C and selects heating mode (moshi 30).
		if(air_pro>30){
			txtMoShi.setText(R.string.zhi_re);
			txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
			txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
			moshi=30;
			if(air_pro==-2)
				air_status.setText(R.string.gai_she_bei_bu_zai_xian);
			else
				air_status.setText((air_pro-15)+"°C");
		}else{
			// A cooling value such as 26 shows as 26℃, and status 0 (off) shows the 16℃ default.
			txtMoShi.setText(R.string.zhi_len);
			txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
			txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
			moshi=15;
			if(air_pro==-2)
				air_status.setText("0℃");
			if(air_pro==0){
				air_status.setText("16℃");
			}else{
				air_status.setText(air_pro+"℃");
			}
		}
			
		// Inverts the confirm encoding: cooling 26 gives 26 − 15 − 1 = 10 and heating 41 gives 41
		// − 30 − 1 = 10, both shown as 10 + 16 = 26℃ once the bar moves. For status 0 the value is
		// −16, which SeekBar clamps to 0.
		seekbar_air.setProgress(air_pro-moshi-1);
		if(air_pro==-2)
			air_status.setText("0℃");//默认值
	
		// Toggling power also resets the temperature: off goes to progress 0 (16℃) and on goes to
		// progress 10 (26℃), as the progress + 16 mapping gives.
		rloSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn_air_no.getVisibility()==View.VISIBLE){
					btn_air_no.setVisibility(View.GONE);
					btn_air_off.setVisibility(View.VISIBLE);
					air_status.setText("16℃");//默认值
					seekbar_air.setProgress(0);
				}else{
					btn_air_off.setVisibility(View.GONE);
					btn_air_no.setVisibility(View.VISIBLE);
					air_status.setText("26℃");//默认值
					seekbar_air.setProgress(10);
				}
			}
		});
		txton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_air_no.setVisibility(View.VISIBLE);
				btn_air_off.setVisibility(View.GONE);
			}
		});
		txtoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_air_no.setVisibility(View.GONE);
				btn_air_off.setVisibility(View.VISIBLE);
			}
		});
		
		// The listener is attached after the initial setProgress, so the status text set above
		// stays until the user moves the bar or taps a button.
		seekbar_air.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				air_status.setText((progress+16)+"℃");
			}
		});
		
		//升高气温
		air_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar ends at 14 (30℃), so a cooling value never reads back as heating. The
				// down arrow steps only while progress is above 1 (17℃); dragging reaches 16℃.
				if(seekbar_air.getProgress()<16){
					int value =  seekbar_air.getProgress();
					value++;
					seekbar_air.setProgress(value);
				}
			}
		});
		//降低气温
		air_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down only while progress is above 1, so a tap from 2 reaches 1 (17℃) and a
				// tap at 1 does nothing.
				if(seekbar_air.getProgress()>1){
					int value =  seekbar_air.getProgress();
					value--;
					seekbar_air.setProgress(value);
				}
			}
		});
		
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
				if(btn_air_no.getVisibility()==View.VISIBLE){
					// Encodes the status as (progress + 1) + moshi. For example, progress 10 sends
					// 26 in cooling mode and 41 in heating mode. Switching mode after moving the
					// bar changes only the offset.
					setControlDevice(device,(seekbar_air.getProgress()+1)+moshi);
				}else{
					// Power off sends 0 whatever the bar shows.
					setControlDevice(device,0);
				}
			}
		});
	}
	
	/**
	 * 调节窗帘
	 * @param device
	 */
	public void adjust_percentage(final ControlDevice device){
		// Used only for offline detection and the OFF label. The slider position comes from the
		// core parameter value.
		final int state = device.getSwitchState();
		if(state == -2){
			showToast(getString(R.string.gai_she_bei_bu_zai_xian));
			return;
		}
		
		int pro = 0;
		try {
			// A null value becomes "0" and a non-numeric one leaves pro at 0, so the dialog always
			// opens with a usable position.
			pro = Integer.parseInt(device.getCoreParamvalue() == null ? "0" : device.getCoreParamvalue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final int curtain_pro = pro;
		
		/* 调用布局文件 */
		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.control_adjust_percent_dialog, null);
		
		/* 创建Builder */
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		
		/*
		 * public void setView (View view, int viewSpacingLeft, int viewSpacingTop,
		 * int viewSpacingRight, int viewSpacingBottom) 设置AlertDialog的布局文件，并指定布局的边距
		 */
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		
		TextView txtView = (TextView) v.findViewById(R.id.txtView); // 标题Dialog
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); // 完成
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel); // 取消
		final TextView curtain_status = (TextView) v.findViewById(R.id.curtain_status);
		final SeekBar seekbar_curtain = (SeekBar) v.findViewById(R.id.seekbar_curtain);
		final ImageView img_up=(ImageView)v.findViewById(R.id.img_up);
		ImageView img_down=(ImageView)v.findViewById(R.id.img_down);
		
		txtView.setText(device.getName());
		seekbar_curtain.setProgress(curtain_pro);
		curtain_status.setText(curtain_pro+"%");
		
		// A state of 0 shows "OFF" even though the bar sits at the parsed percentage. The -2
		// branch cannot run because of the earlier return.
		if(state == -2){
			curtain_status.setText("OFF");
		} else if(state == 0){
			curtain_status.setText("OFF");
		}else{
			curtain_status.setText(curtain_pro+"%");
		}
			
		//seekbar监听
		seekbar_curtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				curtain_status.setText(progress + "%");
			}
		});
		//调高百分比
		img_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int value =  seekbar_curtain.getProgress();
				// Steps of 10 can pass the bar's ends; SeekBar clamps the value into its range,
				// and the listener updates the label.
				value+=10;
				seekbar_curtain.setProgress(value);
			}
		});
		
		//调低百分比
		img_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int value =  seekbar_curtain.getProgress();
				value-=10;
				seekbar_curtain.setProgress(value);
			}
		});
		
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
				// The raw progress is rounded up to the next multiple of 20 before sending, e.g.
				// 35 sends 40.
				setControlDevice(device, getPercentStatus(seekbar_curtain.getProgress()));
			}
		});
	}
	
	/**
	 * Buckets a percentage into 0, 20, 40, 60, 80 or 100 by rounding up: 0 or less gives 0, 1–20
	 * gives 20, 41–60 gives 60, and anything above 80, including values over 100, gives 100.
	 */
	private int getPercentStatus(int status) {
		if (status <= 0) {
			return 0;
		} else if (status > 0 && status <= 20) {
			return 20;
		} else if (status > 20 && status <= 40) {
			return 40;
		} else if (status > 40 && status <= 60) {
			return 60;
		} else if (status > 60 && status <= 80) {
			return 80;
		} else {
			return 100;
		}
	}
	
	/**
	 * 调节电视
	 * @param device
	 */
	public void adjust_tv(final ControlDevice device){
		final int tv_pro = device.getSwitchState();
		if(tv_pro == -2){
			showToast(getString(R.string.gai_she_bei_bu_zai_xian));
			return;
		}
		
		/* 调用布局文件 */
		LayoutInflater inflater = LayoutInflater.from(instance);
		View v = inflater.inflate(R.layout.control_tv_dialog, null);
		
		/* 创建Builder */
		final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
		
		/*
		 * public void setView (View view, int viewSpacingLeft, int viewSpacingTop,
		 * int viewSpacingRight, int viewSpacingBottom) 设置AlertDialog的布局文件，并指定布局的边距
		 */
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		
		TextView txtView = (TextView) v.findViewById(R.id.txtView); // 标题Dialog
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); // 完成
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel); // 取消
		RelativeLayout rloSwitch=(RelativeLayout)v.findViewById(R.id.rloSwitch);
		final ImageView btn_TV_no = (ImageView) v.findViewById(R.id.btn_TV_no);
		final ImageView btn_TV_off = (ImageView) v.findViewById(R.id.btn_TV_off);
		final TextView txton = (TextView) v.findViewById(R.id.txton);
		final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
		ImageView channel_up=(ImageView)v.findViewById(R.id.channel_up);
		ImageView channel_down=(ImageView)v.findViewById(R.id.channel_down);
		ImageView sound_up=(ImageView)v.findViewById(R.id.sound_up);
		ImageView sound_down=(ImageView)v.findViewById(R.id.sound_down);
		ImageView imgSilence=(ImageView)v.findViewById(R.id.imgSilence);
		imgSilence.setBackgroundResource(R.drawable.sound);
		
		txtView.setText(getString(R.string.dian_shi));
		
		
		//频道上升
		channel_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Channel and volume commands are sent only while the on icon is visible. The
				// codes are 27 and 28 for channel, 29 and 30 for volume, and 16 for mute.
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					controlTv(device, 27);
				}else{
					showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
				}
			}
		});
		//频道减低
		channel_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					controlTv(device, 28);
				}else{
					showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
				}
			}
		});
		//音量上升
		sound_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					controlTv(device, 29);
				}else{
					showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
				}
			}
		});
		//音量降低
		sound_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					controlTv(device, 30);
				}else{
					showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
				}
			}
		});
		//静音
		imgSilence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					controlTv(device, 16);
				}else{
					showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
				}
			}
		});
		
		// As with the air conditioner, any positive switch state shows the TV as on.
		if(tv_pro>0){
			btn_TV_no.setVisibility(View.VISIBLE);
			btn_TV_off.setVisibility(View.GONE);
		}else{
			btn_TV_no.setVisibility(View.GONE);
			btn_TV_off.setVisibility(View.VISIBLE);
		}
		rloSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A power change closes the dialog and sends at once: 0 for off, 100 for on. The
				// confirm button sends nothing.
				if(btn_TV_no.getVisibility()==View.VISIBLE){
					btn_TV_no.setVisibility(View.GONE);
					btn_TV_off.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					// 00 is the int literal 0.
					controlTv(device, 00);//关电视
				} else {
					btn_TV_off.setVisibility(View.GONE);
					btn_TV_no.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					controlTv(device, 100);//开电视
				}
			}
		});
		txton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_TV_off.setVisibility(View.GONE);
				btn_TV_no.setVisibility(View.VISIBLE);
				alertDialog.dismiss();
				controlTv(device, 100);//开电视
			}
		});
		txtoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_TV_no.setVisibility(View.GONE);
				btn_TV_off.setVisibility(View.VISIBLE);
				alertDialog.dismiss();
				controlTv(device, 00);//关电视
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every TV command is sent when its button is tapped, so confirm only closes the
				// dialog.
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 电视控制
	 * @param device
	 * @param value
	 */
	private void controlTv(ControlDevice device, int value) {
		// Sends the code unchanged through setControlDevice, so a TV command also reloads the list
		// when the server accepts it.
		setControlDevice(device, value);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deviceEvent(DeviceEvent event) {
		// Runs on the main thread as the subscription declares. The event's id is a position in
		// deviceList and its status is sent unchanged, so the id must be within the current list's
		// size.
		if (30 == event.action) {
			setControlDevice(deviceList.get(event.id), event.status);
		}
	}

}
