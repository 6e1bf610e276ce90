/*
 * Wraps PermissionUtils runtime requests for the camera, microphone and location permission
 * groups. Each public method goes through the same private request. That request shows a rationale
 * dialog when the library asks for one and reports results to optional granted and denied
 * listeners. When any permission is denied forever, it first shows a dialog pointing the user to
 * the app's settings.
 */
package com.welmelor.common.util;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;

public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * This form has no denied listener, so a denial only shows dialogs and logs.
     */
    public static void requestCamera(final Context context, OnPermissionGrantedListener grantedListener) {
        request(context, grantedListener, PermissionConstants.CAMERA);
    }
    public static void requestCamera(final Context context, OnPermissionGrantedListener grantedListener,
                                     OnPermissionDeniedListener deniedListener) {
        request(context, grantedListener, deniedListener, PermissionConstants.CAMERA);
    }

    public static void requestMicrophone(final Context context, OnPermissionGrantedListener grantedListener,
                                         OnPermissionDeniedListener deniedListener) {
        request(context, grantedListener, deniedListener, PermissionConstants.MICROPHONE);
    }

    public static void requestLocation(final Context context, OnPermissionGrantedListener grantedListener,
                                         OnPermissionDeniedListener deniedListener) {
        request(context, grantedListener, deniedListener, PermissionConstants.LOCATION);
    }

    private static void request(final Context context, OnPermissionGrantedListener grantedListener, String... permissions) {
        request(context, grantedListener, null, permissions);
    }

    /**
     * The permissions are a vararg, so a single request can cover several groups. Either listener
     * may be null.
     */
    private static void request(final Context context, OnPermissionGrantedListener grantedListener,
                                OnPermissionDeniedListener deniedListener, String... permissions) {
        PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // The shouldRequest handle goes to the dialog. The dialog then decides
                        // whether the system request goes ahead or is cancelled.
                        PermissionDialog.showRationaleDialog(context, shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The granted listener only runs when every requested permission is
                        // granted. FullCallback routes any denial to onDenied instead.
                        if (grantedListener != null) grantedListener.onPermissionGranted();
                        LogUtils.d(permissionsGranted);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // The settings dialog appears only when something was denied forever. The
                        // denied listener runs on every denial, including ordinary ones.
                        if (!permissionsDeniedForever.isEmpty()) PermissionDialog.showOpenAppSettingDialog(context);
                        if (deniedListener != null) deniedListener.onPermissionDenied();
                        LogUtils.d(permissionsDeniedForever, permissionsDenied);
                    }
                })
                .request();
    }
}
