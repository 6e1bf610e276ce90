package com.brirolor.areasdk.sdk.callback;

/**
 * Failure half shared by every callback. errorCode: -1 timeout, -2 refused by the host, -3 bad
 * parameter, -4 the host could not do it, -5 already there, -6 device not answering, -7 no such
 * device, -16 name too long or empty, -17 count too large.
 */
public interface CommandCallBack {
    void onFail(int errorCode, String errorMsg);
}
