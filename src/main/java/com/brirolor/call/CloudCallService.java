/*
 * Fans out connection and call events from the calling SDK to every registered CloudCallListener.
 * One Bridge object is set as both TcpClient's connection listener and CallManager's call-state
 * listener, once when this class loads and again when CloudCall loads; each SDK callback walks a
 * snapshot of the list. The listener list is a static ArrayList guarded by the class lock.
 * initConfig stores the login token in CloudCall, and startSDK and stopSDK reconnect or disconnect
 * around it.
 */
package com.brirolor.call;

import android.content.Context;

import com.google.gson.Gson;
import com.yzx.api.CallManager;
import com.yzx.api.CallStateListener;
import com.yzxtcp.TcpClient;
import com.yzxtcp.listener.OnConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 云对讲服务：接收 SDK 的连接与通话事件，转给所有已注册的 CloudCallListener（主线程）。
 */
public class CloudCallService {

    private static final List<CloudCallListener> LISTENERS = new ArrayList<>();

    private static final Bridge BRIDGE = new Bridge();

    static {
        listenSDK();
    }

    /** SDK 的连接与通话事件交给本服务转发 */
    static void listenSDK() {
        TcpClient.setConnectionListener(BRIDGE);
        CallManager.setCallStateListener(BRIDGE);
    }

    /**
     * Duplicates are skipped by equals, so a listener added twice is called once per event and a
     * single remove detaches it.
     */
    public static synchronized void addCloudCallListener(CloudCallListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeCloudCallListener(CloudCallListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * The copy is taken under the lock so Bridge can call listeners without holding it, and a
     * listener may remove itself mid-dispatch without a ConcurrentModificationException.
     */
    private static synchronized List<CloudCallListener> listeners() {
        return new ArrayList<>(LISTENERS);
    }

    /**
     * 设置登录账号（Account 的 JSON），之后 CloudCall.connect() 以其令牌登录。
     */
    public static void initConfig(String accountJson) {
        // Gson maps the JSON by field name, e.g. {"account":"a1","passWord":"t1"} leaves the token
        // "t1"; nothing connects until CloudCall.connect() is called.
        Account account = new Gson().fromJson(accountJson, Account.class);
        CloudCall.setToken(account.getPassWord());
    }

    /**
     * 启动 SDK；reconnect 为 true 时，若此前已有登录令牌（如服务被系统重建）则重新连接。
     */
    public static void startSDK(Context context, boolean reconnect) {
        // Without reconnect, or before initConfig or connect has set a token, nothing happens.
        if (reconnect && CloudCall.hasToken()) {
            CloudCall.connect();
        }
    }

    /**
     * 停止 SDK：挂断通话、断开连接，listener 不再接收事件。
     */
    public static void stopSDK(CloudCallListener listener) {
        // Removed first so events caused by the hang-up and disconnect are not delivered to it.
        // Unlike CloudCall.uninit, this keeps the token, so startSDK(…, true) can log in again.
        removeCloudCallListener(listener);
        CallManager.hangUp();
        TcpClient.disconnect();
    }

    private static class Bridge implements OnConnectionListener, CallStateListener {
        @Override
        public void onConnectionSuccess() {
            for (CloudCallListener l : listeners()) {
                l.connectionSuccess();
            }
        }

        @Override
        public void onConnectionFailed(int reason, String msg) {
            UcsReason ucsReason = new UcsReason(reason, msg);
            for (CloudCallListener l : listeners()) {
                l.connectionFialure(ucsReason);
            }
        }

        @Override
        public void onIncomingCall(String callId, String callType, String fromClient, String nickName, String userData) {
            for (CloudCallListener l : listeners()) {
                l.onIncomingCall(callId, callType, fromClient, nickName, userData);
            }
        }

        @Override
        public void onAlerting(String callId) {
            for (CloudCallListener l : listeners()) {
                l.onAlerting(callId);
            }
        }

        @Override
        public void onAnswer(String callId) {
            for (CloudCallListener l : listeners()) {
                l.onAnswer(callId);
            }
        }

        @Override
        public void onDialFailed(String callId, int reason, String msg) {
            UcsReason ucsReason = new UcsReason(reason, msg);
            for (CloudCallListener l : listeners()) {
                l.onDialFailed(callId, ucsReason);
            }
        }

        @Override
        public void onHangUp(String callId, int reason, String msg) {
            UcsReason ucsReason = new UcsReason(reason, msg);
            for (CloudCallListener l : listeners()) {
                l.onHangUp(callId, ucsReason);
            }
        }
    }
}
