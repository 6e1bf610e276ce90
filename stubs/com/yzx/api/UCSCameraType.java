// Stand-in for the yzx cloud-call SDK's camera selector (com.yzx.api.UCSCameraType): which video
// of a call CallManager.openCamera / closeCamera act on.
package com.yzx.api;

public enum UCSCameraType {
    LOCAL,
    REMOTE,
    ALL
}
