// Stand-in for the TUTK IOTC camera SDK's monitor touch listener (com.tutk.IOTC.MonitorClickListener).
// The app implements it; nothing in the app registers it, so the stand-in Monitor never calls it.
package com.tutk.IOTC;

public interface MonitorClickListener {

    void OnClick();

    void zoomSurface(float scale);
}
