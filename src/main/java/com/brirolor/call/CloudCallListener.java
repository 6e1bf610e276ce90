/*
 * Receives the cloud-call events that CloudCallService's Bridge fans out; every listener gets the
 * same arguments, with SDK codes wrapped in UcsReason.
 */
package com.brirolor.call;

import com.yzx.api.UCSCameraType;

/**
 * 云对讲事件，在主线程回调（通过 CloudCallService.addCloudCallListener 注册）
 */
public interface CloudCallListener {

    /** 连接云平台成功 */
    void connectionSuccess();

    /** 连接失败或被踢下线，reason 为原因码 */
    void connectionFialure(UcsReason reason);

    /** 来电：callType "0" 语音，"1" 视频；fromClient 为对方对讲账号 */
    void onIncomingCall(String callId, String callType, String fromClient, String caller, String transData);

    /** 对方振铃 */
    void onAlerting(String callId);

    void onAnswer(String callId);

    /**
     * One UcsReason object per event is shared by every registered listener.
     */
    void onDialFailed(String callId, UcsReason reason);

    void onHangUp(String callId, UcsReason reason);

    void onDTMF(int event);

    void onNetWorkState(int state);

    void singlePass(int state);

    void onCameraCapture(String path);

    void onRemoteCameraMode(UCSCameraType type);
}
