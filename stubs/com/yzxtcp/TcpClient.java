// Stand-in for the yzx cloud-call SDK's connection to its cloud (a closed library that keeps a TCP
// session with the vendor's server, logged in with a token the app's own server hands out). Here
// the cloud is simulated and no network is used: a non-empty token logs in. Results and answers
// come on the main thread.
package com.yzxtcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yzxtcp.listener.OnConnectionListener;
import com.yzxtcp.listener.OnSendTransRequestListener;

public class TcpClient {

    /** connect with an empty token */
    public static final int REASON_TOKEN_INVALID = 300005;
    /** sendTransData without a connection */
    public static final int ERROR_NOT_CONNECTED = 300224;
    /** sendTransData with no target */
    public static final int ERROR_NO_TARGET = 300225;

    private static OnConnectionListener connectionListener;
    private static volatile boolean connected;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setConnectionListener(OnConnectionListener listener) {
        connectionListener = listener;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(final String token) {
        post(new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(token);
                OnConnectionListener l = connectionListener;
                if (l == null) {
                    return;
                }
                if (connected) {
                    l.onConnectionSuccess();
                } else {
                    l.onConnectionFailed(REASON_TOKEN_INVALID, "token invalid");
                }
            }
        });
    }

    public static void disconnect() {
        connected = false;
    }

    /** Sends a transparent message to another client; the answer goes to the listener. */
    public static void sendTransData(final String targetId, final String data, final OnSendTransRequestListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onError(ERROR_NOT_CONNECTED, "not connected");
                } else if (TextUtils.isEmpty(targetId)) {
                    listener.onError(ERROR_NO_TARGET, "no target");
                } else {
                    listener.onSuccess(targetId, data);
                }
            }
        });
    }
}
