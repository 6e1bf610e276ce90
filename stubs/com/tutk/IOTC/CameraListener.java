// Stand-in for the TUTK IOTC camera SDK's snapshot listener (com.tutk.IOTC.CameraListener), set
// with Camera.SetCameraListener: told when Camera.setSnapshot has written its file.
package com.tutk.IOTC;

public interface CameraListener {

    void OnSnapshotComplete();
}
