/*
 * Shows a long toast saying that a runtime permission was not granted and should be allowed in
 * system settings, with a readable name for the microphone, camera and storage permissions.
 */
package com.brirolor.code.utils;

import android.Manifest;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;

public class PermissionUtil {
    /**
     * Tells the user that the permission was refused and where to allow it.
     */
    public static void getTip(String permission) {
        String name;
        // Read and write storage share one name. Any other permission falls through and is shown
        // as its raw permission string.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            name = "麦克风";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            name = "相机";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            name = "存储";
        } else {
            name = permission;
        }
        // The application context is used, so no activity has to be passed in.
        Toast.makeText(AppGlobal.getApplicationContext(), "未获得" + name + "权限，请在系统设置中允许", Toast.LENGTH_LONG).show();
    }
}
