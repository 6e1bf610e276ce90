// Stand-in for the yzx cloud-call SDK's connection listener (set with TcpClient.setConnectionListener):
// the result of TcpClient.connect, on the main thread.
package com.yzxtcp.listener;

public interface OnConnectionListener {

    void onConnectionSuccess();

    /** reason: TcpClient.REASON_* */
    void onConnectionFailed(int reason, String msg);
}
