// Stand-in for the yzx cloud-call SDK's call type (com.yzx.api.CallType). An incoming call reports
// it as its ordinal in text: "0" audio, "1" video.
package com.yzx.api;

public enum CallType {
    AUDIO,
    VIDEO
}
