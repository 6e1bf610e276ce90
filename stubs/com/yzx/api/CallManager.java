// Stand-in for the yzx cloud-call SDK's call engine (a closed library doing VoIP audio/video calls
// between clients through the vendor's cloud). Here calls are simulated and no network is used:
// one call at a time over the TcpClient connection. A dialled client answers at once; an incoming
// call is made with incomingCall (for a test, or to play the other side); hangUp ends the call,
// whichever side it stands for. The video of a call shows in two plain views (setVideoViews); openCamera /
// closeCamera show and hide them. Events come to the CallStateListener on the main thread.
package com.yzx.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yzxtcp.TcpClient;

public class CallManager {

    /** the call was hung up, by either side: an ordinary end, no error code */
    public static final int REASON_HANGUP = 0;
    /** a call is already going on */
    public static final int REASON_BUSY = 300212;
    /** no connection to the cloud (TcpClient) */
    public static final int REASON_NOT_CONNECTED = 300224;

    private static CallStateListener listener;
    private static int lastCallId;
    // the call going on, touched on the main thread only
    private static String callId;
    private static CallType callType;
    private static boolean answered;
    private static View localView;
    private static View remoteView;
    private static boolean localOpen = true;
    private static boolean remoteOpen = true;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setCallStateListener(CallStateListener l) {
        listener = l;
    }

    private static synchronized String newCallId() {
        return "call" + (++lastCallId);
    }

    /** Calls a client: onAlerting then onAnswer, or onDialFailed. */
    public static void dial(final CallType type, final String toClient, String userData) {
        final String id = newCallId();
        post(new Runnable() {
            @Override
            public void run() {
                if (!TcpClient.isConnected()) {
                    if (listener != null) listener.onDialFailed(id, REASON_NOT_CONNECTED, "not connected");
                } else if (callId != null) {
                    if (listener != null) listener.onDialFailed(id, REASON_BUSY, "busy");
                } else {
                    callId = id;
                    callType = type;
                    if (listener != null) listener.onAlerting(id);
                    answered = true;
                    showVideo();
                    if (listener != null) listener.onAnswer(id);
                }
            }
        });
    }

    /**
     * The other side: fromClient calls this client. Ignored without a connection or during
     * another call. Returns the call id.
     */
    public static String incomingCall(final String fromClient, final CallType type, final String nickName,
                                      final String userData) {
        final String id = newCallId();
        post(new Runnable() {
            @Override
            public void run() {
                if (!TcpClient.isConnected() || callId != null) {
                    return;
                }
                callId = id;
                callType = type;
                answered = false;
                if (listener != null) listener.onIncomingCall(id, String.valueOf(type.ordinal()), fromClient, nickName, userData);
            }
        });
        return id;
    }

    /** Answers the incoming call. */
    public static void answer() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callId != null && !answered) {
                    answered = true;
                    showVideo();
                    if (listener != null) listener.onAnswer(callId);
                }
            }
        });
    }

    /** Ends the call going on, if any: onHangUp. */
    public static void hangUp() {
        post(new Runnable() {
            @Override
            public void run() {
                end();
            }
        });
    }

    private static void end() {
        if (callId == null) {
            return;
        }
        String id = callId;
        callId = null;
        answered = false;
        showVideo();
        if (listener != null) listener.onHangUp(id, REASON_HANGUP, "hang up");
    }

    /** Puts the call's video views in the two groups: the other side's and this phone's camera. */
    public static void setVideoViews(ViewGroup remote, ViewGroup local) {
        remoteView = new View(remote.getContext());
        remoteView.setBackgroundColor(Color.DKGRAY);
        remote.removeAllViews();
        remote.addView(remoteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        localView = new View(local.getContext());
        localView.setBackgroundColor(Color.GRAY);
        local.removeAllViews();
        local.addView(localView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showVideo();
    }

    public static void openCamera(UCSCameraType type) {
        camera(type, true);
    }

    public static void closeCamera(UCSCameraType type) {
        camera(type, false);
    }

    private static void camera(UCSCameraType type, boolean open) {
        if (type != UCSCameraType.REMOTE) {
            localOpen = open;
        }
        if (type != UCSCameraType.LOCAL) {
            remoteOpen = open;
        }
        showVideo();
    }

    /** Video shows while a video call is answered and its camera is open. */
    private static void showVideo() {
        boolean video = callId != null && answered && callType == CallType.VIDEO;
        if (localView != null) {
            localView.setVisibility(video && localOpen ? View.VISIBLE : View.INVISIBLE);
        }
        if (remoteView != null) {
            remoteView.setVisibility(video && remoteOpen ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
