/*
 * Runs one door call screen. It reads the caller details from intent extras, registers with
 * CloudCallService for call events, rings through the speaker and schedules a 180 second timeout.
 * Buttons answer the call, toggle the speaker, send an unlock request over HTTP, or hang up. SDK
 * hang-up and dial-failure events, screen off, the timeout, the hang-up button and destroy all
 * funnel into hangup. hangup stops ringing, ends the call, posts a tip text through mHandler and
 * finishes the screen 1.5 seconds later. System sound effects are switched off for the life of the
 * screen and restored in onDestroy if they were on.
 */
package com.welmelor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.db.SQLiteBasics;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.TimeUtil;
import com.welmelor.app.R;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.NetworkUtils;
import com.welmelor.app.utils.PhoneUtil;
import com.welmelor.app.utils.Utils;
import com.yzx.api.UCSCameraType;

import okhttp3.Call;
import okhttp3.Response;

public class CallAudioActivity extends BaseActivity implements CloudCallListener {
    private boolean isCallOut = true;       // 是否为呼叫
    private boolean open_headset = false;           //判断是否开启耳机监听
    private boolean speakerPhoneState = false;      //记录耳机插入前的扬声器状态
    private String mClient;
    private String mDoorName, mDoorNum;
    private TextView mTipsTxt;
    private ImageView iv_answer, iv_speak, iv_unlock, iv_hangup;
    /**
     * The two message codes mHandler understands: FINISH closes the screen, and SHOW_TIPS puts the
     * message's obj text into mTipsTxt.
     */
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private CallRecord mRecord;
    /**
     * Holds the SOUND_EFFECTS_ENABLED value read in initCall. It stays 0 if the setting could not
     * be read, and then onDestroy restores nothing.
     */
    private int sound;
    private AudioManager mAudioManager;
    /**
     * Built during construction, so it uses the creating thread's looper. Tip text and finish
     * requests posted from SDK callbacks or the receiver therefore run there, and the timeout
     * runnable is posted on this handler too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate inflates the layout, so the call window can
        // appear over the lock screen. wakeAndUnlock(true) here is paired with
        // wakeAndUnlock(false) in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_video;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Reads from getIntent() rather than the bundle argument. A missing is_call_out defaults
        // to false, so the screen treats the call as incoming, and answering then calls
        // CloudCall.answer.
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        mDoorName = getIntent().getStringExtra("call_name");
        mDoorNum = getIntent().getStringExtra("call_num");
    }

    @Override
    protected void initView() {
        mTipsTxt = (TextView) findViewById(R.id.txt_call_tips);
        iv_answer = (ImageView) findViewById(R.id.iv_call_answer);
        iv_answer.setOnClickListener(this);
        iv_speak = (ImageView) findViewById(R.id.iv_call_speaker);
        iv_speak.setOnClickListener(this);
        iv_unlock = (ImageView) findViewById(R.id.iv_call_unlock);
        iv_unlock.setOnClickListener(this);
        iv_hangup = (ImageView) findViewById(R.id.iv_call_hangup);
        iv_hangup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        registerBroadcastReceiver();
        initCall();
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.iv_call_answer) { //接听
            // For an incoming call, answering connects the call, shows the door name and marks the
            // record answered. For an outgoing call it only turns the mic on. Either way the
            // answer button is swapped for the speaker button.
            if (!isCallOut) {
                CloudCall.answer();             //接听
                mTipsTxt.setText(String.format(getString(R.string.calling_door_name),
                        getDoorName(mClient)));
                getRecord().setAnswer(true);
            } else {
                CloudCall.setMic(true);
            }
            iv_answer.setVisibility(View.GONE);
            iv_speak.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_call_speaker) { //扬声器
            // Toggles by reading the current speaker state. The toast reads the state again after
            // the change, so it reports the new state.
            CloudCall.setSpeakerphone(this, !CloudCall.isSpeakerphoneOn(this));
            showToast(CloudCall.isSpeakerphoneOn(this) ?
                    R.string.speaker_on : R.string.speaker_off);
        } else if (v.getId() == R.id.iv_call_unlock) {  //开锁
            // getDoorNum hangs up when no call_num extra was given and returns null, and unlock
            // then shows the door info error instead of sending a request.
            unlock(getDoorNum(mClient));
        } else if (v.getId() == R.id.iv_call_hangup) {  //挂断
            Log.v(TAG, "onXmlClick: hp");
            hangup(null, null);
        }
    }

    /**
     * 注册锁屏和耳机插拔的监听
     */
    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化呼叫
     */
    private void initCall() {
        // Registered before anything else so SDK events reach this screen; it is removed in
        // onDestroy.
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // getInt without a default throws when the setting is missing. The catch leaves sound
            // at 0, so onDestroy will not touch the setting.
            sound = Settings.System.getInt(getContentResolver(),
                    Settings.System.SOUND_EFFECTS_ENABLED);
            // Only an enabled setting (1) is switched to 0 and its effects unloaded; onDestroy
            // undoes exactly this case.
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // 180 seconds becomes postDelayed(…, 180000), after which mTimeOutRunnable hangs up.
        setTimeOut(mHandler, 180);
        // getDoorName itself hangs up and returns null when neither a name extra nor a client is
        // present.
        mTipsTxt.setText(String.format(getString(R.string.door_name_request_a_call),
                getDoorName(mClient)));     // 呼叫
        CloudCall.setSpeakerphone(this, true);
        CloudCall.startRinging(this, true);
    }

    /**
     * Shows the network tip, then finishes 1500 ms later. Both steps go through mHandler so they
     * run on its thread.
     */
    public void onNetworkDisable() {
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getString(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at start, so returning to the screen without a network
        // also ends it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            onNetworkDisable();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the timeout cancelled before hangup, so no further SDK
        // callback reaches this screen and the timer cannot fire after destroy.
        CloudCallService.removeCloudCallListener(this);
        removeTimeOut(mHandler);
        Log.v(TAG, "onDestroy: hp");
        hangup(null, null);
        unregisterReceiver(mReceiver);
        // Restores only what initCall switched off.
        if (sound == 1) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        PhoneUtil.wakeAndUnlock(this, false);
        super.onDestroy();
    }


    /**
     * Picks the tip text before finishing. A tipsId wins over reason; without one, the reason code
     * is mapped, and both null gives call_ended.
     */
    public void hangup(Integer tipsId, Integer reason) {
        CloudCall.stopCallRinging(this);            // 关闭铃声
        CloudCall.stopRinging(this);
        CloudCall.hangUp();
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (tipsId == null) {
            if (reason == null) {
                msg.obj = getString(R.string.call_ended);
            } else {
                // Example: reason 300213 shows door_is_busy, 300221 shows door_is_no_answer, and
                // any code not listed, such as 300000, falls back to call_ended.
                switch (reason) {
                    case 300212:
                    case 300213:
                        msg.obj = getString(R.string.door_is_busy);
                        break;
                    case 300214:
                        msg.obj = getString(R.string.call_error_code_300214);
                        break;
                    case 300220:
                    case 300221:
                        msg.obj = getString(R.string.door_is_no_answer);
                        break;
                    default:
                        msg.obj = getString(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getString(tipsId);
        }
        // The tip is shown first and the screen closes 1500 ms later, so the user can read it.
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public void onDialFailed(String callId, UcsReason ucsReason) {
        Log.v(TAG, "onDialFailed: hp");
        // The SDK reason code is passed on so hangup can choose a matching tip.
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onHangUp(String callId, UcsReason ucsReason) {
        Log.v(TAG, "onHangUp: hp");
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String callId) {

    }

    @Override
    public void onAnswer(String callId) {
        // Once the call is answered, volume keys control the voice call stream and the speaker
        // used for ringing is turned off.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        CloudCall.setSpeakerphone(this, false);
    }

    @Override
    public void onNetWorkState(int i) {

    }

    @Override
    public void connectionSuccess() {

    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {

    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3,
                               String s4) {
    }

    @Override
    public void onDTMF(int key) {

    }

    @Override
    public void onCameraCapture(String sUrl) {

    }

    @Override
    public void singlePass(int nMonitorId) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    /**
     * 耳机监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the two actions registered in registerBroadcastReceiver arrive here.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                /**
                 * 耳机状态监听
                 * 0:耳机拔出
                 * 1:耳机插入
                 */
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(CallAudioActivity.this);   //记录扬声器开关状态
                    CloudCall.setSpeakerphone(CallAudioActivity.this, false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
                    if (speakerPhoneState) {
                        CloudCall.setSpeakerphone(CallAudioActivity.this, true);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                /**
                 * 锁屏监听
                 */
                Log.v(TAG, "onReceive: screen off");
                // Turning the screen off ends the call.
                hangup(null, null);
            }

        }
    };

    /**
     * Creates the record on first use. Later calls return the same instance, so the answered flag
     * and door name collect in one record.
     */
    public CallRecord getRecord() {
        if (mRecord == null) {
            synchronized (CallAudioActivity.class) {
                if (mRecord == null) {
                    mRecord = new CallRecord();
                }
            }
        }
        return mRecord;
    }

    /**
     * Does nothing if no record was ever created. Otherwise it stamps the end time, derives the
     * duration from the start and end times, and inserts the record into the database.
     */
    public void addRecord() {
        if (mRecord != null) {
            mRecord.setEnd_time(TimeUtil.getCurrentTime());
            mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStart_time(),
                    mRecord.getEnd_time()));
            SQLiteBasics.get().insert(mRecord);
        }
    }

    /**
     * Prefers the call_name extra. With no client it hangs up with door_info_err and returns null.
     * With a client but no name it records and returns an empty string.
     */
    private String getDoorName(String client) {
        String doorName = null;
        if (!TextUtils.isEmpty(mDoorName)) {
            doorName = mDoorName;
        } else if (TextUtils.isEmpty(client)) {
            Log.d(TAG, "getDoorName: c null hangup");
            hangup(R.string.door_info_err, null);
        } else {
            Log.d(TAG, "getDoorName: ds null hangup");
            getRecord().setDoor_name("");
            doorName = "";
        }
        return doorName;
    }

    /**
     * Returns only the call_num extra. When that is empty, both branches hang up with
     * door_info_err and the method returns null.
     */
    private String getDoorNum(String client) {
        String doorNum = null;
        if (!TextUtils.isEmpty(mDoorNum)) {
            doorNum = mDoorNum;
        } else if (TextUtils.isEmpty(client)) {
            Log.d(TAG, "getDoorNum: c null hangup");
            hangup(R.string.door_info_err, null);
        } else {
            Log.d(TAG, "getDoorNum: ds null hangup");
            hangup(R.string.door_info_err, null);
        }
        return doorNum;
    }


    /**
     * 开锁
     */
    private void unlock(String doorNum) {
        // An empty or null door number shows an error toast and sends no request.
        if (TextUtils.isEmpty(doorNum)) {
            showToast(R.string.door_info_err);
        } else {
            // The progress dialog is shown in onBefore and hidden in onAfter.
            OkHttpRequest.unlock(this, doorNum, new JsonCallback<ResultString>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultString object, Call call, Response response) {
                    // Success needs the result code and data "true". Otherwise the server
                    // message is shown.
                    if (Utils.isState(object.getResultCode()) && "true".equals(object.getData())) {
                        showToast(R.string.unlock_successful);
                    } else {
                        showToast(object.getMsg());
                    }
                }

                @Override
                public void onAfter(ResultString newResultString, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * The delay is in seconds and converted to milliseconds. A null handler is replaced by a new
     * Handler that exists only for this call.
     */
    public void setTimeOut(Handler handler, int second) {
        if (handler == null) {
            synchronized (CallAudioActivity.class) {
                if (handler == null) {
                    handler = new Handler();
                }
            }
        }
        handler.postDelayed(mTimeOutRunnable, second * 1000);
    }

    /**
     * Removes only the timeout runnable; a FINISH message already queued on the handler still
     * runs.
     */
    public void removeTimeOut(Handler handler) {
        Log.d(TAG, "removeTimeOut: ");
        if (handler != null) {
            handler.removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * Ends the call with the default call_ended tip.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "setTimeOut: hangup");
            hangup(null, null);
        }
    };
}
