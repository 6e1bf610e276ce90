// Stand-in for Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (see
// LocationClient): a listener that only needs onReceiveLocation.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
