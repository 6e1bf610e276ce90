/*
 * Runs a sticky foreground service that keeps the CloudCall SDK connected and turns incoming
 * intercom calls into call screens. onCreate registers the service as listener, starts the SDK and
 * holds a partial wake lock until onDestroy. A self-rescheduling CHECK_CALL_CONNECTED message on
 * mHandler reconnects whenever the SDK reports itself disconnected: two minutes after a success,
 * ten seconds after a retryable failure, while the listed failure reasons show a toast and log the
 * user out. Incoming callers are looked up in two stored equipment lists, and only a match
 * carrying a name and number opens an audio or video activity.
 */
package com.welmelor.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.welmelor.common.util.ServiceUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallAudioActivity;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.uhome.UHomeCallVideoActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.entity.uhome.NewEquipment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;
import com.yzx.api.UCSCameraType;

import java.util.Iterator;
import java.util.List;

public class TcService extends Service implements CloudCallListener {


    private static final String TAG = "TcService";
    public static final int FOREGROUND_ID = 1000;
    /**
     * Extra keys put on the intent that opens a call screen.
     */
    public static final String KEY_CALL_NAME = "call_name";
    public static final String KEY_CALL_NUM = "call_num";
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_IS_CALL_OUT = "is_call_out";

    private static final int disconnectTime = 1000 * 60 * 60 * 6;
    public static final String KEY_CALLED_TYPE = "called_type";
    public static final int CALLED_TYPE_HOUSE = 0;
    public static final int CALLED_TYPE_SECURITY = 1;

    private PowerManager mPowerManager;
    /**
     * Acquired in onCreate and released in onDestroy, keeping the CPU running while the screen is
     * off.
     */
    private PowerManager.WakeLock mWakeLock;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * SHOW_MSG carries a string resource id in arg1; CHECK_CALL_CONNECTED triggers the reconnect
     * check.
     */
    public static final int SHOW_MSG = 0x0A;
    public static final int CHECK_CALL_CONNECTED = 0x0B;
    /**
     * Built with the no-argument constructor on the service's main thread, so the toast and the
     * reconnect check both run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SHOW_MSG:
                    Toast.makeText(TcService.this, msg.arg1, Toast.LENGTH_LONG).show();
                    break;
                case CHECK_CALL_CONNECTED:
                    try {
                        // If SessionCache.get() or anything after it throws NullPointerException,
                        // the catch below skips both the reconnect and the rescheduling, so checks
                        // stop until a connection callback schedules another.
                        SessionCache.get().getToken();
                        boolean isConnected = CloudCall.isConnected();
                        Log.d(TAG, "check connected : " + isConnected);
                        if (!isConnected) {
                            try {
                                // A failing connect is caught here so the next check is still
                                // scheduled.
                                CloudCall.connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Each check reschedules itself: 2 * 60 = 120 seconds, which
                        // checkCallConected turns into 120000 ms.
                        checkCallConected(2 * 60);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        CloudCallService.addCloudCallListener(this);
        // The listener is added before the SDK starts so its first connection callbacks reach this
        // service.
        CloudCallService.startSDK(this, true);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TcServiceRun");
        mWakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Stopping the SDK and removing pending checks keeps the handler from reconnecting after
        // the service is gone.
        CloudCallService.stopSDK(this);
        mHandler.removeMessages(CHECK_CALL_CONNECTED);
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; intent may then
        // be null, which this method never reads.
        ServiceUtils.startForeground(this);
        return START_STICKY;
    }

    @Override
    public void connectionSuccess() {
        Log.d(TAG, "connectionSuccess: ");
        CloudCall.setSupportBaiduSpeakers(false);
        // After a successful connection the next check is two minutes away.
        checkCallConected(2 * 60);
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {
        Log.d(TAG, "connectionFialure: " + ucsReason.getReason() + " / " + ucsReason.getMsg());
        // These reasons end the session: notify the user and log out; anything else retries
        switch (ucsReason.getReason()) {
            case 300207:
            case 300005:
            case 300006:
            case 300007:
            case 300009:
            case 300014:
            case 300015:
                // arg1 is the string resource id that SHOW_MSG shows; arg2 is unused.
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, R.string.your_account_login_in_other_places, -1));
                Utils.logout();
                break;
            default:
                // Any other reason retries sooner, with a 10 second delay.
                checkCallConected(10);
                break;
        }
    }

    /**
     * Keeps at most one pending check: a queued one is replaced, so every callback restarts the
     * timer. time is in seconds, so 10 becomes a 10000 ms delay.
     */
    private void checkCallConected(int time) {
        if (mHandler.hasMessages(CHECK_CALL_CONNECTED)) {
            mHandler.removeMessages(CHECK_CALL_CONNECTED);
        }
        mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED, time * 1000);
    }

    @Override
    public void onIncomingCall(String callId, String callType, String fromClient, String caller, String transData) {
        Log.d(TAG, "onIncomingCall: type=" + callType + " / from=" + fromClient + " / transData=" + transData);

        // A null result, whether from no match or from a match lacking name or number, falls
        // through to the second equipment list.
        EquipmentDoor equipmentDoor = getEquipmentDoor(fromClient);
        if (equipmentDoor != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_IS_CALL_OUT, false);
            intent.putExtra(KEY_CALL_CLIENT, fromClient);
            intent.putExtra(KEY_CALL_NAME, equipmentDoor.getEquipmentName());
            intent.putExtra(KEY_CALL_NUM, equipmentDoor.getEquipmentNum());
            // callType "0" opens audio and "1" video; any other value leaves the intent with no
            // target class.
            if ("0".equals(callType)) {
                Log.d(TAG, "onIncomingCall: CallAudioActivity");
                intent.setClass(this, CallAudioActivity.class);
            } else if ("1".equals(callType)) {
                Log.d(TAG, "onIncomingCall: CallVideoActivity");
                intent.setClass(this, CallVideoActivity.class);
            }
            Log.d(TAG, "onIncomingCall: " + fromClient);
            // NEW_TASK is required when a Service context starts an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            NewEquipment newEquipment = getUHomeEquipmentDoor(fromClient);
            if (newEquipment != null) {
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_CALL_OUT, false);
                intent.putExtra(KEY_CALL_CLIENT, fromClient);
                intent.putExtra(KEY_CALL_NAME, newEquipment.getName());
                intent.putExtra(KEY_CALL_NUM, newEquipment.getNum());
                if ("0".equals(callType)) {
                    Log.d(TAG, "onIncomingCall: CallAudioActivity");
                    intent.setClass(this, CallAudioActivity.class);
                } else if ("1".equals(callType)) {
                    Log.d(TAG, "onIncomingCall: CallVideoActivity");
                    // Video calls from this list open UHomeCallVideoActivity, while audio shares
                    // CallAudioActivity with the first list.
                    intent.setClass(this, UHomeCallVideoActivity.class);
                }
                Log.d(TAG, "onIncomingCall: " + fromClient);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Parses the stored JSON list on each call and returns the first entry whose talk name equals
     * fromClient if it has both number and name; a first match lacking either ends the search with
     * null instead of checking later entries. fromClient must be non-null, since equals is called
     * on it.
     */
    private EquipmentDoor getEquipmentDoor(String fromClient) {
        String equipment = DataManager.getEquipment();
        List<EquipmentDoor> equipmentDoors = JsonConvert.fromJson(equipment, new TypeToken<List<EquipmentDoor>>() {
        }.getType());
        if (equipmentDoors != null && equipmentDoors.size() > 0) {
            for (EquipmentDoor equipmentDoor : equipmentDoors) {
                if (fromClient.equals(equipmentDoor.getTalkName())) {
                    if (!TextUtils.isEmpty(equipmentDoor.getEquipmentNum()) && !TextUtils.isEmpty(equipmentDoor.getEquipmentName())) {
                        Log.d(TAG, "getEquipmentDoor: ");
                        return equipmentDoor;
                    } else {
                        Log.d(TAG, "getEquipmentDoor: n null hangup");
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getEquipmentDoor, over the UHome list and matching fromClient against the
     * intercom user id.
     */
    private NewEquipment getUHomeEquipmentDoor(String fromClient) {
        String equipment = DataManager.getUHomeEquipment();
        List<NewEquipment> equipmentDoors = JsonConvert.fromJson(equipment, new TypeToken<List<NewEquipment>>() {
        }.getType());
        if (equipmentDoors != null && equipmentDoors.size() > 0) {
            for (NewEquipment equipmentDoor : equipmentDoors) {
                if (fromClient.equals(equipmentDoor.getIntercomUserId())) {
                    if (!TextUtils.isEmpty(equipmentDoor.getNum()) && !TextUtils.isEmpty(equipmentDoor.getName())) {
                        Log.d(TAG, "getEquipmentDoor: ");
                        return equipmentDoor;
                    } else {
                        Log.d(TAG, "getEquipmentDoor: n null hangup");
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * This and the following CloudCallListener callbacks take no action in this service.
     */
    @Override
    public void onAlerting(String callId) {

    }

    @Override
    public void onAnswer(String callId) {

    }

    @Override
    public void onDTMF(int event) {

    }

    @Override
    public void onHangUp(String callId, UcsReason ucsReason) {

    }

    @Override
    public void singlePass(int i) {

    }

    @Override
    public void onDialFailed(String callId, UcsReason ucsReason) {

    }

    @Override
    public void onCameraCapture(String s) {

    }

    @Override
    public void onNetWorkState(int i) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }
}
