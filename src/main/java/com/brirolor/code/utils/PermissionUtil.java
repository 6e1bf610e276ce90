package com.brirolor.code.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;

/**
 * 权限被拒绝时的提示
 */
public class PermissionUtil {

    /** 提示到设置中打开该权限，如 android.permission.RECORD_AUDIO 提示 RECORD_AUDIO */
    public static void getTip(String permission) {
        ToastUtils.showShort(R.string.permission_tip, permission.substring(permission.lastIndexOf('.') + 1));
    }
}
