// Stand-in for the yzx cloud-call SDK's call listener (set with CallManager.setCallStateListener):
// the call events, on the main thread. reason is one of CallManager.REASON_*.
package com.yzx.api;

public interface CallStateListener {

    /** callType "0" audio, "1" video; fromClient is the caller's client id. */
    void onIncomingCall(String callId, String callType, String fromClient, String nickName, String userData);

    /** The dialled side is ringing. */
    void onAlerting(String callId);

    void onAnswer(String callId);

    void onDialFailed(String callId, int reason, String msg);

    void onHangUp(String callId, int reason, String msg);
}
