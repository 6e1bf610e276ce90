/*
 * A full-screen video-call screen for a door intercom device. It wakes and unlocks the display,
 * then either dials the device or rings for an incoming call through CloudCall. The user can
 * toggle the speaker, unlock the door over HTTP and hang up. CloudCallListener callbacks, the
 * broadcast receiver and a repeating one-second timeout check all post work to mHandler or call
 * hangup. Most of those paths end in hangup, which shows a tip and finishes the activity 1.5 s
 * later. onDestroy saves the CallRecord, restores system sound effects and reverses the
 * wake-and-unlock.
 */
package com.welmelor.app.activity.uhome;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.code.app.AppGlobal;
import com.welmelor.app.utils.PhoneUtil;
import com.brirolor.utils.log.CustomLog;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.db.CallRecordDao;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.TimeUtil;
import com.welmelor.common.util.Utils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.tools.NetWorkTools;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 呼叫界面
 */
public class UHomeCallVideoActivity extends BaseActivity implements CloudCallListener, View.OnClickListener {
    /**
     * initCall hands these containers to CloudCall.initVideoCall and writes to mTipsTxt and the
     * buttons, so initView must have set them before initCall runs.
     */
    private LinearLayout mLocalLly, mRemoteLly;
    private TextView mTipsTxt;
    private Button mAnswerBtn, mSpeakerBtn;

    private AudioManager mAudioManager;// 音频管理器

    /**
     * getIntentExtras overwrites this, and a missing "is_call_out" extra yields false, so the true
     * default only matters before that point.
     */
    private boolean isCallOut = true;//是否为拨叫
    /**
     * onAnswer sets this to true; until then headset plug broadcasts are ignored.
     */
    private boolean open_headset = false;// 通话接通后才处理耳机插拔
    /**
     * Saved when a headset is plugged in and read back on unplug, so the speaker returns to the
     * state it had before the headset.
     */
    private boolean speakerPhoneState = false;// 插入耳机前扬声器是否打开
    /**
     * Guards CloudCall.hangUp so it is sent at most once; both onHangUp (the other side ended) and
     * hangup itself set it.
     */
    private boolean hasHangup = false;// 是否已挂断
    private String mClient;// 拨打的账号
    private String mEquipmentNum, mEquipmentName;// 小区设备编号, 名称
    /**
     * onCreate sets this and the first onResume clears it, so only later resumes can trigger a
     * camera refresh.
     */
    private boolean isOnCreated = false; //判断是否oncreate系统自动调用
    /**
     * Set in onStop and cleared in onPause, so onResume can tell it follows a stop rather than a
     * plain pause.
     */
    private boolean isOnStoped = false; //是否已执行onStop
    private CallRecord mRecord;
    /**
     * Holds the system "sound_effects_enabled" value read in initCall; only 1 causes effects to be
     * turned off for the call and restored in onDestroy, and it stays 0 if that read throws.
     */
    private int sound;

    /**
     * Message codes for mHandler; they only need to be distinct.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int FINISH = 12;

    private static final int HANGUP = 15;
    /**
     * The timeout deadline is beginTime + timeOut, both in milliseconds.
     */
    private long beginTime;
    private long timeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets a call show over the lock screen and switch the display on; wakeAndUnlock(this,
        // true) is paired with the false call in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy.
        registerBroadcastReceiver();
        getIntentExtras();
        // Must follow getIntentExtras, because initCall reads mClient, isCallOut and
        // mEquipmentName.
        initCall();
        // Tells the first onResume that it follows creation, so it skips the camera refresh.
        isOnCreated = true;
    }

    private void getIntentExtras() {
        mClient = getIntent().getStringExtra("call_client");
        mEquipmentName = getIntent().getStringExtra("call_name");
        mEquipmentNum = getIntent().getStringExtra("call_num");
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        // Runs after the extras are read so the record gets the final isCallOut, client and name.
        initRecord();
    }

    /**
     * Stamps the start time now; addRecord later stamps the end time and derives the duration from
     * the two.
     */
    protected void initRecord() {
        mRecord = new CallRecord();
        mRecord.setStartTime(TimeUtil.getCurrentTime());
        mRecord.setIsCallOut(isCallOut);
        mRecord.setUid(SessionCache.get().getHouseId());
        mRecord.setClient(mClient);
        mRecord.setIsVideo(true);
        mRecord.setName(mEquipmentName);
    }

    /**
     * Called when an outgoing dial starts and when an incoming call is answered with the button.
     */
    protected void recordAnswer() {
        mRecord.setIsAnswer(true);
    }

    @SuppressLint("CheckResult")
    public void addRecord() {
        // Runs from onDestroy, so one record is written per activity instance, with its duration
        // computed from initRecord's start time to now.
        if (mRecord != null) {
            mRecord.setEndTime(TimeUtil.getCurrentTime());
            mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStartTime(), mRecord.getEndTime()));
            Log.i("lmy", "" + mRecord.toString());
            CallRecordDao.insertRecord(mRecord);
        }
    }

    private void registerBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 有线耳机插拔状态
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // 系统关闭的action
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Headset plugging, screen-off and system-dialog close arrive here while the activity is
     * alive; a Home press is only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // 按了home键的关键字
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {

                // The standard "state" extra is 1 when plugged and 0 when unplugged. Example:
                // speaker on, plug in, so it saves true and turns the speaker off; on unplug it
                // turns the speaker back on. If the speaker was off at plug-in, unplugging leaves
                // it off.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {

                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext());
                    CloudCall.setSpeakerphone(getApplicationContext(), false);

                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) {

                    if (speakerPhoneState) {
                        CloudCall.setSpeakerphone(getApplicationContext(), true);
                    }
                }

            } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                // Turning the screen off ends the call at once and sends the hangup to the other
                // side.
                Log.d(TAG, "screen off, hangup");
                hangup(true, null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null && reason.equals(SYS_HOME_KEY)) {
                    CustomLog.d(TAG, "onReceive: down home");
                }
            }
        }
    };

    private void initCall() {
        // The listener is registered before dialing so alerting, answer and failure callbacks
        // reach this activity.
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // getInt throws when the setting is missing and putInt can fail without permission to
            // write settings; both are caught, and a failed read leaves sound at 0, so nothing is
            // restored later.
            sound = Settings.System.getInt(getContentResolver(), "sound_effects_enabled");

            if (sound == 1) {
                Settings.System.putInt(getContentResolver(), "sound_effects_enabled", 0);
                mAudioManager.unloadSoundEffects();//关闭系统声音
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The speaker starts off; the incoming branch turns it back on so the ringing is audible.
        mAudioManager.setSpeakerphoneOn(false); // 关闭扬声器
        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);
        if (isCallOut) {
            // An outgoing call gets 90 s to connect.
            setTimeOut(90);
            mTipsTxt.setText(String.format(getResources().getString(R.string.monitoring_door_name), mEquipmentName));
            CloudCall.dial(CallType.VIDEO, mClient, SessionCache.get().getHouseId());
            // The mic stays off until ON_ANSWER or the answer button turns it on.
            CloudCall.setMic(false); // 主动拨出电话，在对方没接听前静音
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            recordAnswer();
        } else {
            CloudCall.setSpeakerphone(getApplicationContext(), true);// 打开扬声器
            CloudCall.startRinging(getApplicationContext(), true);// 打开振铃
            // An incoming call may ring for 180 s; the cameras are refreshed a second later.
            setTimeOut(180);
            mTipsTxt.setText(String.format(getResources().getString(R.string.door_name_request_a_call), mEquipmentName));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
            findViewById(R.id.view_empty).setVisibility(View.GONE);
        }

    }

    /**
     * Example: val 90 gives timeOut 90000, and the runnable then fires each second until now ≥
     * beginTime + 90000. removeTimeOut first keeps a single chain running.
     */
    private void setTimeOut(int val) {
        removeTimeOut();
        beginTime = System.currentTimeMillis();
        timeOut = val * 1000;
        resendTimeOut();
    }

    public void removeTimeOut() {
        AppGlobal.getHandler().removeCallbacks(mTimeOutRunnable);
    }

    private void resendTimeOut() {
        AppGlobal.getHandler().postDelayed(mTimeOutRunnable, 1000);
    }

    /**
     * Reposts itself every 1000 ms on the app-wide handler until the deadline passes, then hangs
     * up and stops reposting. removeTimeOut is the only way to break the chain, so onDestroy calls
     * it.
     */
    private Runnable mTimeOutRunnable = () -> {

        Log.d(TAG, "setTimeOut: hangup");
        if (System.currentTimeMillis() >= (beginTime + timeOut)) {
            hangup(true, null, null);
        } else {
            resendTimeOut();
        }
    };

    public void onNetWorkState(int state) {

    }

    public void singlePass(int state) {

    }

    public void onCameraCapture(String path) {

    }

    /**
     * doHangUp is false because no call was established; the reason code selects the tip text in
     * hangup.
     */
    public void onDialFailed(String callId, UcsReason reason) {
        Log.d(TAG, "onDialFailed: hangup " + reason.getReason());
        hangup(false, null, reason.getReason());
    }

    public void onIncomingCall(String callId, String fromNumber, String toNumber,
                               String paramThree, String callMode) {
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
    }

    @Override
    public void onDTMF(int i) {
    }

    /**
     * hasHangup is set first so the following hangup does not send CloudCall.hangUp back for a
     * call the other side already ended.
     */
    public void onHangUp(String callId, UcsReason reason) {
        Log.d(TAG, "onHangUp: hangup " + reason.getReason());
        hasHangup = true;
        hangup(false, null, reason.getReason());
    }

    /**
     * The other side is ringing; for an outgoing call the cameras are refreshed and the mic is
     * kept muted.
     */
    public void onAlerting(String callId) {
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }
    }

    /**
     * Speaker, ringing and mic changes go through ON_ANSWER on mHandler. Headset handling starts
     * here, and the cameras are refreshed if no video preview is open yet.
     */
    public void onAnswer(String callId) {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS,
                String.format(getResources().getString(R.string.calling_door_name), mEquipmentName)));
        mHandler.sendEmptyMessage(ON_ANSWER);
        open_headset = true;
        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void connectionSuccess() {

    }

    @Override
    public void connectionFialure(UcsReason reason) {

    }

    @Override
    protected void onResume() {
        // True only when returning from onStop without re-creation, such as after Home; the
        // cameras are refreshed a second later.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onResume: isDownHome " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isOnCreated = false;
        // Without a network the tip is shown and the activity finishes after 1.5 s without going
        // through hangup.
        if (!NetWorkTools.isNetWorkConnect(this))
            onNetworkDisable();
        super.onResume();
    }

    private void onNetworkDisable() {
        Message disable_network = mHandler.obtainMessage(SHOW_TIPS);
        disable_network.obj = getString(R.string.network_disable);
        mHandler.sendMessage(disable_network);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onPause() {
        // isOnStoped is still set from onStop until this point, so this fires only on the first
        // pause after a stop-and-return; both cameras are then closed a second later.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onPause: isDownHome " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        isOnStoped = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CustomLog.d(TAG, "onRestart: isDownHome " + isOnCreated);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read by the next onResume and onPause.
        isOnStoped = true;
        CustomLog.d(TAG, "onStop: isDownHome " + isOnCreated);
    }

    @Override
    protected void onDestroy() {
        // Detaches from call events and stops the timeout chain before the record is written and
        // the call torn down.
        CloudCallService.removeCloudCallListener(this);
        removeTimeOut();
        addRecord();
        Log.d(TAG, "onDestroy: hangup");
        // CloudCall.hangUp is sent here only if no earlier path already sent it or saw the remote
        // hangup.
        hangup(true, null, null);
        unregisterReceiver(mReceiver);
        // Restores sound effects only if initCall turned them off.
        if (sound == 1) {
            try {
                Settings.System.putInt(getContentResolver(), "sound_effects_enabled", 1);
                mAudioManager.loadSoundEffects();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PhoneUtil.wakeAndUnlock(this, false);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CLOSE_ALL:
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case FINISH:
                    finish();
                    break;

                case SHOW_TIPS:
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                // Speaker on, both kinds of ringing stopped, placeholder hidden and mic unmuted
                // once the call connects.
                case ON_ANSWER:
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    findViewById(R.id.view_empty).setVisibility(View.GONE);
                    CloudCall.setMic(true);
                    break;
                // Only stops ringing; the hangup itself and the tip are handled in hangup().
                case HANGUP:
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uhome_call;
    }

    @Override
    protected void initView() {
        mLocalLly = findViewById(R.id.lly_call_local);
        mRemoteLly = findViewById(R.id.lly_call_remote);
        mTipsTxt = findViewById(R.id.txt_call_tips);
        mAnswerBtn = findViewById(R.id.btn_call_answer);
        mAnswerBtn.setOnClickListener(this);
        mSpeakerBtn = findViewById(R.id.btn_call_speaker);
        mSpeakerBtn.setOnClickListener(this);
        findViewById(R.id.btn_call_hangup).setOnClickListener(this);
        findViewById(R.id.btn_call_unlock).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // For an incoming call this answers; for an outgoing call it only unmutes the mic so the
        // user can talk. Both cases then swap the answer button for the speaker button, with an
        // icon matching the current speaker state.
        if (view.getId() == R.id.btn_call_answer) {
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(String.format(getResources().getString(R.string.calling_door_name), mEquipmentName));
                recordAnswer();
            } else {
                CloudCall.setMic(true);
            }
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            mSpeakerBtn.setBackground(getResources().getDrawable(!CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.ic_uhome_speaker_off2 : R.drawable.call_uhome_speaker));
        } else if (view.getId() == R.id.btn_call_speaker) {
            // Toggles from the current state; the toast and icon re-read the state after the
            // change.
            CloudCall.setSpeakerphone(getApplicationContext(), !CloudCall.isSpeakerphoneOn(getApplicationContext()));
            ToastUtils.showShort(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string.speaker_off);
            mSpeakerBtn.setBackground(getResources().getDrawable(!CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.ic_uhome_speaker_off2 : R.drawable.call_uhome_speaker));
        } else if (view.getId() == R.id.btn_call_unlock) {
            unlock(mEquipmentNum);
        } else if (view.getId() == R.id.btn_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            hangup(true, null, null);
        }
    }

    /**
     * 设备开锁
     *
     * @param equipmentCode 设备编号
     */
    public void unlock(String equipmentCode) {
        // The progress dialog is shown in onBefore and hidden in onAfter.
        OkHttpRequest.unlock(equipmentCode, new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<Object> stringResultObjNew, Call call, Response response) {
                // Success needs an accepted code and data whose text is "true". Example: data
                // Boolean.TRUE gives "true" and the success toast; data false or empty shows the
                // server message instead.
                if (Utils.isState(stringResultObjNew.getCode())) {
                    if (!ObjectUtils.isEmpty(stringResultObjNew.getData()) && Boolean.parseBoolean(stringResultObjNew.getData().toString())) {
                        Log.d(TAG, "onResponse: UNLOCK_Success" + stringResultObjNew.toString());
                        showToast(R.string.unlock_successful);
                    } else {
                        showToast(stringResultObjNew.getMessage());
                    }
                } else {
                    showToast(stringResultObjNew.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR EQUIPMENTS");
            }

            @Override
            public void onAfter(ResultObjNew<Object> stringResultObjNew, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 挂断电话
     */
    public void hangup(boolean doHangUp, Integer stringResource, Integer reason) {
        // Can run several times per call (button, screen-off, timeout, callbacks, onDestroy). Each
        // run shows a tip and schedules FINISH, but CloudCall.hangUp is sent at most once. A
        // non-null stringResource wins over reason, and a null or unlisted reason falls back to
        // call_ended.
        Timber.d("hangup: " + stringResource + ", reason: " + reason);
        mHandler.sendEmptyMessage(HANGUP);
        if (doHangUp && !hasHangup) {
            hasHangup = true;
            CloudCall.hangUp();
        }
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (stringResource == null) {
            if (reason == null) {
                msg.obj = getString(R.string.call_ended);
            } else {
                // Each listed code maps to the string resource with the same number; any other
                // code shows the generic call_ended text.
                switch (reason) {
                    case 300220:
                        msg.obj = getString(R.string.call_error_code_300220);
                        break;
                    case 300207:
                        msg.obj = getString(R.string.call_error_code_300207);
                        break;
                    case 300318:
                        msg.obj = getString(R.string.call_error_code_300318);
                        break;
                    case 300214:
                        msg.obj = getString(R.string.call_error_code_300214);
                        break;
                    case 300212:
                        msg.obj = getString(R.string.call_error_code_300212);
                        break;
                    case 300247:
                        msg.obj = getString(R.string.call_error_code_300247);
                        break;
                    case 300219:
                        msg.obj = getString(R.string.call_error_code_300219);
                        break;
                    case 300250:
                        msg.obj = getString(R.string.call_error_code_300250);
                        break;
                    case 300221:
                        msg.obj = getString(R.string.call_error_code_300221);
                        break;
                    case 300210:
                        msg.obj = getString(R.string.call_error_code_300210);
                        break;
                    case 300249:
                        msg.obj = getString(R.string.call_error_code_300249);
                        break;
                    case 300215:
                        msg.obj = getString(R.string.call_error_code_300215);
                        break;
                    case 300248:
                        msg.obj = getString(R.string.call_error_code_300248);
                        break;
                    case 300211:
                        msg.obj = getString(R.string.call_error_code_300211);
                        break;
                    case 300216:
                        msg.obj = getString(R.string.call_error_code_300216);
                        break;
                    case 300213:
                        msg.obj = getString(R.string.call_error_code_300213);
                        break;
                    case 300217:
                        msg.obj = getString(R.string.call_error_code_300217);
                        break;
                    case 300226:
                        msg.obj = getString(R.string.call_error_code_300226);
                        break;
                    case 300225:
                        msg.obj = getString(R.string.call_error_code_300225);
                        break;
                    case 300244:
                        msg.obj = getString(R.string.call_error_code_300244);
                        break;
                    case 300223:
                        msg.obj = getString(R.string.call_error_code_300223);
                        break;
                    case 300224:
                        msg.obj = getString(R.string.call_error_code_300224);
                        break;
                    case 300218:
                        msg.obj = getString(R.string.call_error_code_300218);
                        break;
                    default:
                        msg.obj = getString(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getString(stringResource);
        }
        mHandler.sendMessage(msg);
        // The 1.5 s delay keeps the tip visible before the activity closes.
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }
}
