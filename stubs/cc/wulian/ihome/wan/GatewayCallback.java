// Stand-in for the Wulian gateway SDK's report callback: the type NetSDK.init takes and the app's
// CallBackDevice implements. NetSDK calls it on the TaskExecutor thread.
package cc.wulian.ihome.wan;

import cc.wulian.ihome.wan.entity.DeviceInfo;

public interface GatewayCallback {

    /** connect's result passed to onConnect */
    int CONNECT_OK = 0;
    /** no gateway with that id answers */
    int CONNECT_NO_GATEWAY = 1;
    /** the gateway refused the password */
    int CONNECT_WRONG_PASSWORD = 2;

    /** Answer to NetSDK.connect: one of the CONNECT_ codes. */
    void onConnect(String gwID, int result);

    /**
     * A device as a whole, one call per device, on sendRefreshDevListMsg. Every endpoint is in
     * getDeviceEPInfoMap(); getDevEPInfo() is its first endpoint.
     */
    void onDeviceUp(DeviceInfo deviceInfo);

    /**
     * An endpoint's new data after a control or blink message: getDevEPInfo() is that endpoint,
     * getDeviceEPInfoMap() holds every endpoint as it now is.
     */
    void onDeviceData(DeviceInfo deviceInfo);

    /**
     * Answer to sendSetDevMsg: mode "2", the device's name or room changed; mode "3", the device
     * was deleted from the gateway. deviceInfo is the device after the change (before deletion).
     */
    void onDeviceSet(String mode, DeviceInfo deviceInfo);
}
