// Stand-in for the yzx cloud-call SDK's listener of TcpClient.sendTransData (a transparent message
// to another client), called on the main thread.
package com.yzxtcp.listener;

public interface OnSendTransRequestListener {

    /** The message reached targetId. */
    void onSuccess(String targetId, String data);

    /** errorCode: TcpClient.ERROR_* */
    void onError(int errorCode, String errorMsg);
}
