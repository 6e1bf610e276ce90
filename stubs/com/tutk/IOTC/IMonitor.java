// Stand-in for the TUTK IOTC camera SDK's video view type (com.tutk.IOTC.IMonitor); Monitor is the
// View that implements it.
package com.tutk.IOTC;

public interface IMonitor {

    void attachCamera(Camera camera, int avChannel);

    void deattachCamera();
}
