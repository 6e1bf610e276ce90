/*
 * Static wrapper over the calling SDK's CallManager and TcpClient, keeping all its state in static
 * fields. connect(String) records a token and logs in; connect() and CloudCallService.startSDK
 * reuse that token, and uninit clears it so later reconnects do nothing. Loading the class
 * registers CloudCallService's bridge, so SDK events reach listeners without further setup. The
 * ringback from dial and the incoming ring from startRinging are separate ToneGenerators, each
 * released only by its own stop method.
 */
package com.brirolor.call;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.Utils;
import com.yzx.api.CallManager;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.TcpClient;
import com.yzxtcp.listener.OnSendTransRequestListener;

/**
 * 云对讲（可视对讲）：对 yzx SDK 的封装。连接云平台、拨打 / 接听 / 挂断、视频画面、
 * 透传消息，以及通话时的扬声器、麦克风与铃声。事件见 CloudCallService / CloudCallListener。
 */
public class CloudCall {

    /**
     * Vibrator pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms; startRinging repeats it from
     * index 0 until stopRinging cancels it.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    static {
        // SDK 的事件经 CloudCallService 转给各 CloudCallListener
        CloudCallService.listenSDK();
    }

    /** 最近一次登录所用的令牌，重连时使用 */
    private static String token;
    /**
     * Only recorded by openVideoPreview and read back by isOpenVideoPreview; it does not touch the
     * camera.
     */
    private static boolean videoPreview;
    private static boolean supportBaiduSpeakers;
    private static ToneGenerator ringTone;
    private static ToneGenerator callRingTone;

    /**
     * Package-private so CloudCallService.initConfig can set the token without logging in.
     */
    static void setToken(String t) {
        token = t;
    }

    static boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    /** 以令牌登录云平台，结果回调 connectionSuccess / connectionFialure */
    public static void connect(String t) {
        // Stored before connecting so that connect() can log in again with it later.
        token = t;
        TcpClient.connect(token);
    }

    /** 以最近一次的令牌（重新）登录；退出登录后没有令牌，不登录 */
    public static void connect() {
        if (hasToken()) {
            connect(token);
        }
    }

    public static boolean isConnected() {
        return TcpClient.isConnected();
    }

    /** 退出登录：挂断、断开并忘掉令牌 */
    public static void uninit() {
        // Hangs up any call first, then drops the connection; clearing the token last keeps
        // connect() and startSDK(…, true) from logging back in.
        CallManager.hangUp();
        TcpClient.disconnect();
        token = null;
    }

    /** 向对方账号发送透传消息（如开门指令） */
    public static void sendTransData(String targetId, String data, OnSendTransRequestListener listener) {
        TcpClient.sendTransData(targetId, data, listener);
    }

    /** 呼叫对方账号；userData 随呼叫带给对方。呼叫时播放回铃音 */
    public static void dial(CallType type, String client, String userData) {
        // Stops and releases any earlier ringback so two tones never overlap; null is accepted
        // because stopCallRinging does not use its context.
        stopCallRinging(null);
        callRingTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        // ToneGenerator plays this tone until stopTone is called; neither dial nor hangUp stops
        // it, only stopCallRinging does.
        callRingTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        CallManager.dial(type, client, userData);
    }

    public static void answer() {
        CallManager.answer();
    }

    public static void hangUp() {
        CallManager.hangUp();
    }

    /** 视频通话的画面：对方画面放在 remote，本机摄像头画面放在 local */
    public static void initVideoCall(Activity activity, LinearLayout remote, LinearLayout local) {
        CallManager.setVideoViews(remote, local);
    }

    public static void openVideoPreview(Context context, boolean open) {
        videoPreview = open;
    }

    public static boolean isOpenVideoPreview(Activity activity) {
        return videoPreview;
    }

    /**
     * open chooses between openCamera and closeCamera for the given camera type.
     */
    public static void refreshCamera(UCSCameraType type, boolean open) {
        if (open) {
            CallManager.openCamera(type);
        } else {
            CallManager.closeCamera(type);
        }
    }

    public static void closeCamera(UCSCameraType type) {
        CallManager.closeCamera(type);
    }

    public static void setSupportBaiduSpeakers(boolean support) {
        supportBaiduSpeakers = support;
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return audio(context).isSpeakerphoneOn();
    }

    public static void setSpeakerphone(Context context, boolean on) {
        audio(context).setSpeakerphoneOn(on);
    }

    /** 打开 / 关闭麦克风 */
    public static void setMic(boolean on) {
        // AudioManager exposes mute rather than enable, so on is inverted: setMic(true) unmutes.
        // It uses the application from Utils.getApp(), so no context is needed.
        audio(Utils.getApp()).setMicrophoneMute(!on);
    }

    /** 来电铃声；vibrate 为 true 时同时振动 */
    public static synchronized void startRinging(Context context, boolean vibrate) {
        // Stopping first releases any earlier tone and cancels vibration, so repeated calls leave
        // a single ring and, with vibrate false, no vibration.
        stopRinging(context);
        ringTone = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
        ringTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    /** 停止来电铃声与振动 */
    public static synchronized void stopRinging(Context context) {
        // Nulled after release so a second stop skips the tone and a later startRinging creates a
        // fresh one.
        if (ringTone != null) {
            ringTone.stopTone();
            ringTone.release();
            ringTone = null;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }

    /** 停止呼叫时的回铃音 */
    public static synchronized void stopCallRinging(Context context) {
        if (callRingTone != null) {
            callRingTone.stopTone();
            callRingTone.release();
            callRingTone = null;
        }
    }
}
