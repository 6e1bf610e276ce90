package com.welmelor.app.family.util;

import android.content.Context;
import android.provider.Settings;

import cc.wulian.ihome.wan.entity.RegisterInfo;

/**
 * 网关登录工具
 */
public class SmartUtils {

    /**
     * The phone's registration for a gateway login: the given one, or a new one carrying this
     * phone's Android id.
     */
    public static RegisterInfo getRegisterInfo(Context context, RegisterInfo registerInfo) {
        if (registerInfo == null) {
            registerInfo = new RegisterInfo();
            registerInfo.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return registerInfo;
    }
}
