/*
 * Shows the controllable devices of one room behind a gateway and sends commands to them. The
 * launching bundle supplies the gateway, the room and an optional JSON device list. Pulling to
 * refresh reloads the gateway's devices from the server and keeps only those whose room id
 * matches. Tapping a row routes on the device type to a percentage dialog, an option list or a
 * separate screen. Every command ends in setControlDevice, which posts to the device's own control
 * URL and reloads the list afterwards unless the type is 18; SmartEvent posts on the event bus
 * reach the same command path by list position.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDeviceAdapter;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SmartDeviceActivity extends BaseActivity {

    /**
     * Its device number is sent as devId or deviceNum in every command and in the bundles for the
     * screens opened from here.
     */
    private Equipment mEquipment;// 网关设备

    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity; the
     * adjust_* dialogs use it as their Context.
     */
    public static SmartDeviceActivity instance;

    private SwipeRefreshLayout srl;

    private ListView lv;

    private SmartDeviceAdapter adapter;

    /**
     * roomName only titles the bar, while roomId filters refreshed devices; both are overwritten
     * from the bundle, so the empty default for roomId lasts only until initBundle runs.
     */
    private String roomName, roomId = "";

    /**
     * Rows shown by the adapter and indexed by position in row clicks and SmartEvents;
     * getControlDeviceList clears and refills this same object rather than assigning a new list.
     */
    private List<ControlDevice> deviceList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mEquipment = (Equipment) bundle.getSerializable("equipment");
        // Without JSON in the bundle the empty list from the field stays, and the screen is blank
        // until the first pull-to-refresh.
        String deviceListJson = bundle.getString("deviceList");
        if (!TextUtils.isEmpty(deviceListJson)) {
            deviceList = JsonConvert.fromJson(deviceListJson,
                    new TypeToken<List<ControlDevice>>() {
                    }.getType());
        }
        roomId = bundle.getString("roomId");
        roomName = bundle.getString("roomName");
    }

    @Override
    public void initView() {
        // Published before any dialog can open, since the adjust_* methods inflate and build their
        // dialogs with instance as the Context.
        instance = this;
        TitleBar titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle(roomName);

        srl = findViewById(R.id.srl_smart_device);

        // Pull-to-refresh is the only trigger for a reload from this screen; the spinner is
        // stopped in the request's onAfter.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getControlDeviceList();
            }
        });

        lv = findViewById(R.id.lv_smart_device);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes deviceList directly, so the adapter rows and this
                // list must keep the same order.
                final ControlDevice device = deviceList.get(position);
                // Built on every tap but read only by the branches that start another screen; it
                // carries the device and the gateway number.
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putString("deviceNum", mEquipment.getDevice_num());
                // Types not listed fall through with no action. Types 10 and 7 share the
                // percentage dialog, and 18, 25 and 31 open an option list whose chosen row index
                // becomes the command status.
                switch (device.getType()) {
                    case 10://调光
                        adjust_percentage(device);
                        break;
                    case 7://调速
                        adjust_percentage(device);
                        break;
                    case 40://空调
                        startActivity(SmartInfraredAirActivity.class, bundle);
                        break;
                    case 41://电视
                        startActivity(SmartInfraredTVActivity.class, bundle);
                        break;
                    case 42://DVD/HDMI
                        startActivity(SmartInfraredDVDActivity.class, bundle);
                        break;
                    case 43://机顶盒
                        startActivity(SmartInfraredTopBoxActivity.class, bundle);
                        break;
                    // Types 44 and 45 open the same custom screen and differ only in the isCustom1
                    // flag.
                    case 44:// 自定义1
                        bundle.putBoolean("isCustom1", true);
                        startActivity(SmartInfraredCustomActivity.class, bundle);
                        break;
                    case 45:// 自定义2
                        bundle.putBoolean("isCustom1", false);
                        startActivity(SmartInfraredCustomActivity.class, bundle);
                        break;
                    case 18://门锁
                        // For type 18 the chosen row goes through setSmartDoor: row 0 sends a
                        // command, rows 1 to 3 open other screens.
                        showControlDialog(18, device, "", new String[]{getString(R.string.one_key_open), getString(R.string.key), getString(R.string.temp_key), getString(R.string.open_lock_record)});
                        break;
                    case 25://新风
                        // The order of the label array defines the status codes: the row at index
                        // i is sent as status i, so the third label sends 2.
                        showControlDialog(25, device, "", new String[]{getString(R.string.off), getString(R.string.low_speed), getString(R.string.mid_speed), getString(R.string.high_speed)});
                        break;
                    case 31://地暖 floor_heating
                        // Ten labels, so the status sent for type 31 ranges from 0 to 9.
                        showControlDialog(31, device, "", new String[]{getString(R.string.off), getString(R.string.on), getString(R.string.low_speed), getString(R.string.mid_speed), getString(R.string.high_speed), getString(R.string.ventilation),
                                getString(R.string.exhaust), getString(R.string.intelligence), getString(R.string.powerful), getString(R.string.power_save)});
                        break;
                }
            }
        });
    }

    /**
     * Shows data as a tap list and maps the tapped row index to an action chosen by the device
     * type; the title is applied only when non-empty, and each of the three callers passes "".
     */
    private void showControlDialog(int type, ControlDevice device, String title, String[] data) {
        final PopListDialog dialog = new PopListDialog(this);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setListData(data);
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog closes on any pick, before the command is sent or a screen is opened.
                dialog.dismiss();
                // type is the device type passed by the caller, not the list position; a type with
                // no case just closes the dialog.
                switch (type) {
                    case 18:// 门锁
                        setSmartDoor(device, position);
                        break;
                    case 25:// 新风
                        if (0 == position) {
                            setControlDevice(device, position);
                        } else {
                            setControlDevice(device, position);
                        }
                        break;
                    case 31:// 地暖
                        setControlDevice(device, position);
                        break;
                }
            }
        });
        dialog.show();
        dialog.setGravity(this);
    }

    /**
     * 智能门锁
     */
    private void setSmartDoor(ControlDevice device, int position) {
        // Position 0 sends status 0 through setControlDevice; positions 1 to 3 open a screen with
        // devId set to the gateway number and opId to the device id, and any other position does
        // nothing.
        switch (position) {
            case 0:
                setControlDevice(device, 0);
                break;
            case 1:// 钥匙
                Bundle bundle = new Bundle();
                bundle.putString("devId", mEquipment.getDevice_num());
                bundle.putString("opId", device.getId());
                startActivity(SmartDoorKeyActivity.class, bundle);
                break;
            case 2:// 临时密码
                // The bundle variable declared under case 1 is in scope here, but its initializer
                // runs only in case 1, so each later case must assign a new Bundle before using
                // it.
                bundle = new Bundle();
                bundle.putString("devId", mEquipment.getDevice_num());
                bundle.putString("opId", device.getId());
                startActivity(SmartDoorTempKeyActivity.class, bundle);
                break;
            case 3://开锁记录
                bundle = new Bundle();
                bundle.putString("devId", mEquipment.getDevice_num());
                bundle.putString("opId", device.getId());
                startActivity(SmartDoorMsgActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The adapter receives deviceList; refreshes change that list object in place and then
        // call notifyDataSetChanged.
        adapter = new SmartDeviceAdapter(this, deviceList);
        lv.setAdapter(adapter);
    }

    /**
     * Loads every device of the gateway and keeps those in this room. Each callback path ends with
     * deviceList cleared or refilled and the adapter notified, and onAfter takes down both the
     * pull spinner and the progress dialog.
     */
    private void getControlDeviceList() {
        OkHttpRequest.getControlDeviceList(this, mEquipment.getDevice_num(), new JsonCallback<ResultObj<ControlDeviceBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<ControlDeviceBean> responses, Call call, Response response) {
                // Cleared before the result code is checked, so a failed or empty reply leaves an
                // empty list rather than stale rows.
                deviceList.clear();
                if (Utils.isState(responses.getResultCode())) {
                    ControlDeviceBean controlDeviceBean = responses.getData();
                    if (controlDeviceBean != null && !ObjectUtils.isEmpty(controlDeviceBean.getDevices())) {
                        for (ControlDevice device : controlDeviceBean.getDevices()) {
                            // The comparison is done as text: a device room id of 3 becomes "3"
                            // and matches only a roomId of "3".
                            if (roomId.equals(device.getRoomId() + "")) {
                                deviceList.add(device);
                            }
                        }
                    } else {
                        // Reached when the bean or its device list is null or empty; the list
                        // stays empty.
                        showToast(R.string.no_equipment);
                    }
                } else {
                    // A non-success result code shows the server message and also leaves the list
                    // empty.
                    showToast(responses.getMsg());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a transport error the rows are dropped as well, after the base class has
                // handled the error.
                deviceList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAfter(ResultObj<ControlDeviceBean> responses, Exception e) {
                // Both teardown steps sit here so they run once per request, whichever way the
                // request ended.
                srl.setRefreshing(false);
                hideProgressDialog();
            }
        });
    }

    /**
     * Posts one command; type here is the status value, while the device type is sent separately.
     * The request goes to the device's own control URL without public params and carries account,
     * gateway number, device id, device type and status; a device with no URL gets a toast and no
     * request.
     */
    private void setControlDevice(final ControlDevice device, int type) {
        if (TextUtils.isEmpty(device.getControl_url())) {
            showToast(R.string.network_exception);
            return;
        }
        Timber.d("setControlDevice: 控制参数:" + type + "    url: " + device.getControl_url());
        RestClient.builder()
                .loading(this)
                .url(device.getControl_url())
                .isUsePublicParams(false)
                .param("account", SessionCache.get().getAccount())
                .param("devId", mEquipment.getDevice_num())//网关实际编号
                .param("opid", device.getId())//设备编号
                .param("type", device.getType() + "")//设备类型
                .param("status", type + "")//操作（开关、电灯）等
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String obj) {
                        // Other types reload the list so their switch states reflect the change;
                        // type 18 leaves the list as it is.
                        if (18 != device.getType()) {// 门锁不用请求
                            getControlDeviceList();
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        // Failures only show the message; the list is not reloaded.
                        showToast(msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * switchState carries power and temperature: -2 returns at once, 0 or below shows the off
     * icon, values up to 30 are shown as they are in the zhi_len mode, and values above 30 select
     * zhi_re and are shown minus 15. The bar reads progress + 16 degrees and confirm sends
     * progress + 1 + moshi, with moshi 15 for zhi_len and 30 for zhi_re, or sends 0 when the off
     * icon shows.
     */
    public void adjust_condinationer(ControlDevice device) {
        final int switchState = device.getSwitchState();
        if (switchState == -2) {//设备不在线状态
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
            return;
        }

        // The static instance must already be set, which initView does.
        LayoutInflater inflater = LayoutInflater.from(instance);
        final View v = inflater.inflate(R.layout.control_condinationer_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(instance).create();
        dialog.setView(v, 0, 0, 0, 0);
        dialog.show();

        final TextView txt = v.findViewById(R.id.txtView);
        final Button set = v.findViewById(R.id.btnConfirm);
        Button cacle = v.findViewById(R.id.btnCancel);
        final ImageView btn_air_no = v.findViewById(R.id.btn_air_no);
        final ImageView btn_air_off = v.findViewById(R.id.btn_air_off);
        final TextView txton = v.findViewById(R.id.txton);
        final TextView txtoff = v.findViewById(R.id.txtoff);
        final ImageView img_up = v.findViewById(R.id.img_up);
        final ImageView img_down = v.findViewById(R.id.img_down);
        final SeekBar seekbar_air = v.findViewById(R.id.seekbar_air);
        final TextView air_status = v.findViewById(R.id.air_status);
        final RelativeLayout rloSwitch = v.findViewById(R.id.rloSwitch);
        final TextView txtZhiLen = v.findViewById(R.id.txtZhiLen);
        final TextView txtZhiRe = v.findViewById(R.id.txtZhiRe);
        final TextView txtMoShi = v.findViewById(R.id.txtMoShi);
        txt.setText(getString(R.string.kong_tiao));

        // The mode buttons change only moshi and the colors; the bar keeps its position, so
        // progress 10 sends 26 under zhi_len and 41 under zhi_re.
        txtZhiLen.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtMoShi.setText(R.string.zhi_len);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                moshi = 15;
            }
        });

        txtZhiRe.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtMoShi.setText(R.string.zhi_re);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                moshi = 30;
            }
        });
        // Any positive state counts as on.
        if (switchState > 0) {
            btn_air_no.setVisibility(View.VISIBLE);
            btn_air_off.setVisibility(View.GONE);
        } else {
            btn_air_no.setVisibility(View.GONE);
            btn_air_off.setVisibility(View.VISIBLE);
        }
        // Example: state 41 shows 26°C and, with moshi 30, gives progress 41 - 30 - 1 = 10, which
        // confirm turns back into 10 + 1 + 30 = 41.
        if (switchState > 30) {
            txtMoShi.setText(R.string.zhi_re);
            txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
            txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
            moshi = 30;
            if (switchState == -2) {
                air_status.setText(R.string.gai_she_bei_bu_zai_xian);
            } else {
                air_status.setText((switchState - 15) + "°C");
            }
        } else {
            txtMoShi.setText(R.string.zhi_len);
            txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
            txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
            moshi = 15;
            if (switchState == -2) {
                air_status.setText("0℃");
            }
            // A zero state shows 16℃, the same reading as progress 0.
            if (switchState == 0) {
                air_status.setText("16℃");
            } else {
                air_status.setText(switchState + "℃");
            }
        }
        // The seek bar listener is attached further down, so this initial progress does not
        // rewrite the text set above. For example, state 26 in cooling gives progress 10.
        seekbar_air.setProgress(switchState - moshi - 1);
        if (switchState == -2) {
            air_status.setText("0℃");
        }
        // Toggling changes only the icons and the bar; nothing is sent until confirm. Off resets
        // to progress 0 and on to progress 10, shown as 16℃ and 26℃.
        rloSwitch.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_air_no.getVisibility() == View.VISIBLE) {
                    btn_air_no.setVisibility(View.GONE);
                    btn_air_off.setVisibility(View.VISIBLE);
                    air_status.setText("16℃");
                    seekbar_air.setProgress(0);
                } else {
                    btn_air_off.setVisibility(View.GONE);
                    btn_air_no.setVisibility(View.VISIBLE);
                    air_status.setText("26℃");
                    seekbar_air.setProgress(10);
                }
            }
        });
        // txton and txtoff only set the icons; the power state reaches the device when confirm is
        // pressed.
        txton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_air_no.setVisibility(View.VISIBLE);
                btn_air_off.setVisibility(View.GONE);
            }
        });
        txtoff.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_air_no.setVisibility(View.GONE);
                btn_air_off.setVisibility(View.VISIBLE);
            }
        });
        seekbar_air.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Display only: adding 16 makes progress 0 read 16℃ in either mode, so the same
                // bar position reads the same in both.
                air_status.setText((progress + 16) + "℃");
            }
        });
        img_up.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar ends at 14 (30℃), so the up arrow stops there and a cooling value never
                // reads back as heating.
                if (seekbar_air.getProgress() < 16) {
                    // Each tap raises the bar by one step while its progress is below 16.
                    int pro = seekbar_air.getProgress();
                    pro = pro + 1;
                    seekbar_air.setProgress(pro);
                }
            }
        });
        img_down.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lowers by one only while progress is above 1, so by arrow the lowest reachable
                // progress is 1, shown as 17℃; dragging can still reach 0.
                if (seekbar_air.getProgress() > 1) {
                    int pro = seekbar_air.getProgress();
                    pro = pro - 1;
                    seekbar_air.setProgress(pro);
                }
            }
        });
        cacle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        set.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn_air_no.getVisibility() == View.VISIBLE) {
                    // Example: zhi_len with progress 9 sends 9 + 1 + 15 = 25; the value does not
                    // depend on the label text.
                    setControlDevice(device, seekbar_air.getProgress() + 1 + moshi);
                } else {
                    // With the off icon showing, status 0 is sent whatever the bar shows.
                    setControlDevice(device, 0);
                }
            }
        });
    }

    /**
     * The bar starts at the device's core parameter and settles on multiples of 20; confirm sends
     * the bar's progress as the status.
     */
    public void adjust_percentage(ControlDevice device) {
        final int switchState = device.getSwitchState(); //开关状态
        if (switchState == -2) {//设备不在线状态
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
            return;
        }

        final int percent = device.getCoreParamvalue(); //0 ,20,40,60,80,100
        Timber.d("adjust_percentage: " + percent);
        LayoutInflater inflater = LayoutInflater.from(instance);
        final View v = inflater.inflate(R.layout.control_adjust_percent_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(instance).create();
        dialog.setView(v, 0, 0, 0, 0);
        dialog.show();

        final TextView txt = v.findViewById(R.id.txtView);
        final Button set = v.findViewById(R.id.btnConfirm);
        Button cacle = v.findViewById(R.id.btnCancel);
        final ImageView img_up = v.findViewById(R.id.img_up);
        final ImageView img_down = v.findViewById(R.id.img_down);
        final SeekBar seekbar_curtain = v.findViewById(R.id.seekbar_curtain);
        final TextView curtain_status = v.findViewById(R.id.curtain_status);
        txt.setText(device.getName());
        // Set before the listener is attached, so the label comes from the branch below: "OFF"
        // when the switch state is 0, otherwise the percent.
        seekbar_curtain.setProgress(percent);
        if (switchState == -2) {//设备不在线状态
            curtain_status.setText("OFF");
        } else if (switchState == 0) {
            curtain_status.setText("OFF");
        } else {
            curtain_status.setText(percent + "%");
        }

        seekbar_curtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends off a multiple of 20, the bar moves up to the next one, so 33
                // becomes 40 and 81 becomes 100; exact multiples are left alone.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    return;
                }
                if (progress == 20) {
                    return;
                }
                if (progress == 40) {
                    return;
                }
                if (progress == 60) {
                    return;
                }
                if (progress == 80) {
                    return;
                }
                if (progress == 100) {
                    return;
                } else {
                    int pro = getPercentStatus(progress);
                    // This setProgress calls onProgressChanged with the settled value, which
                    // updates the label.
                    seekBar.setProgress(pro);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label changes only on multiples of 20, so during a drag it keeps the last
                // such value until the bar settles.
                if (progress == 0) {
                    curtain_status.setText(progress + "%");
                } else if (progress == 20) {
                    curtain_status.setText(progress + "%");
                } else if (progress == 40) {
                    curtain_status.setText(progress + "%");
                } else if (progress == 60) {
                    curtain_status.setText(progress + "%");
                } else if (progress == 80) {
                    curtain_status.setText(progress + "%");
                } else if (progress == 100) {
                    curtain_status.setText(progress + "%");
                }
            }
        });
        img_up.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrows step by 20 and clamp to 0..100, so 80 goes up to 100 and 100 stays at
                // 100.
                int pro = seekbar_curtain.getProgress() + 20;
                if (pro > 100) {
                    pro = 100;
                }
                seekbar_curtain.setProgress(pro);
            }
        });
        img_down.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pro = seekbar_curtain.getProgress() - 20;
                if (pro < 0) {
                    pro = 0;
                }
                seekbar_curtain.setProgress(pro);
            }
        });
        cacle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        set.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The status is the percentage itself, for example 60.
                setControlDevice(device, seekbar_curtain.getProgress());
            }
        });
    }

    /**
     * The on/off area, txton and txtoff send 100 or 0 at once and close the dialog, while the
     * channel, sound and silence buttons send their codes only when the on icon shows and leave
     * the dialog open. Confirm only closes it.
     */
    public void adjust_tv(ControlDevice device) {
        final int switchState = device.getSwitchState();
        if (switchState == -2) {//设备不在线状态
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(instance);
        final View v = inflater.inflate(R.layout.control_tv_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(instance).create();
        dialog.setView(v, 0, 0, 0, 0);
        dialog.show();

        final TextView txt = v.findViewById(R.id.txtView);
        final Button set = v.findViewById(R.id.btnConfirm);
        Button cacle = v.findViewById(R.id.btnCancel);

        final RelativeLayout rloSwitch = v.findViewById(R.id.rloSwitch);
        final ImageView btn_TV_no = v.findViewById(R.id.btn_TV_no);
        final ImageView btn_TV_off = v.findViewById(R.id.btn_TV_off);
        final TextView txton = v.findViewById(R.id.txton);
        final TextView txtoff = v.findViewById(R.id.txtoff);
        final ImageView channel_up = v.findViewById(R.id.channel_up);
        final ImageView channel_down = v.findViewById(R.id.channel_down);
        final ImageView sound_up = v.findViewById(R.id.sound_up);
        final ImageView sound_down = v.findViewById(R.id.sound_down);
        final ImageView img_Silence = v.findViewById(R.id.imgSilence);
        img_Silence.setBackgroundResource(R.drawable.sound);
        txt.setText(getString(R.string.dian_shi));

        channel_up.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on icon stands for the power state here; when it is hidden a toast is shown
                // and nothing is sent.
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    controlTv(device, 27);
                } else {
                    showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                }
            }
        });

        channel_down.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    controlTv(device, 28);
                } else {
                    showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                }
            }
        });

        sound_up.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    controlTv(device, 29);
                } else {
                    showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                }
            }
        });
        sound_down.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    controlTv(device, 30);
                } else {
                    showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                }
            }
        });
        img_Silence.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    controlTv(device, 16);
                } else {
                    showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                }
            }
        });

        // Initial icon from switchState, as in the other dialog: positive means on.
        if (switchState > 0) {
            btn_TV_no.setVisibility(View.VISIBLE);
            btn_TV_off.setVisibility(View.GONE);
        } else {
            btn_TV_no.setVisibility(View.GONE);
            btn_TV_off.setVisibility(View.VISIBLE);
        }
        rloSwitch.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning off sends 0 and turning on sends 100; the icons are swapped just before
                // the dialog closes.
                if (btn_TV_no.getVisibility() == View.VISIBLE) {
                    btn_TV_no.setVisibility(View.GONE);
                    btn_TV_off.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    controlTv(device, 0);
                } else {
                    btn_TV_off.setVisibility(View.GONE);
                    btn_TV_no.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    controlTv(device, 100);
                }
            }
        });
        txton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_TV_off.setVisibility(View.GONE);
                btn_TV_no.setVisibility(View.VISIBLE);
                dialog.dismiss();
                controlTv(device, 100);
            }
        });
        txtoff.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_TV_no.setVisibility(View.GONE);
                btn_TV_off.setVisibility(View.VISIBLE);
                dialog.dismiss();
                controlTv(device, 0);
            }
        });

        cacle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm sends nothing, because each button already sent its command when tapped.
        set.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A newer activity may already have replaced instance; clearing only this activity's own
        // reference leaves that one in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The button code goes out unchanged as the status value.
     */
    private void controlTv(ControlDevice device, int type) {
        setControlDevice(device, type);
    }

    /**
     * Runs on the main thread; event.position must index the current deviceList, and event.status
     * is sent as the command status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEvent.CONTROL_HOST_DEVICE == event.action) {
            setControlDevice(deviceList.get(event.position), event.status);
        }
    }

    /**
     * A field rather than a local because the anonymous mode listeners assign it; each opening of
     * the dialog sets it from switchState before the bar is positioned.
     */
    private int moshi = 15;

    // 窗帘状态百分比
    private int getPercentStatus(int value) {
        // Rounds up to the next multiple of 20 within 0..100: 0 or less gives 0, 21 gives 40, and
        // anything above 80 gives 100.
        if (value <= 0) {
            return 0;
        } else if (value <= 20) {
            return 20;
        } else if (value <= 40) {
            return 40;
        } else if (value <= 60) {
            return 60;
        } else if (value <= 80) {
            return 80;
        } else {
            return 100;
        }
    }
}
