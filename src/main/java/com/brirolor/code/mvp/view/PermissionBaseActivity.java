package com.brirolor.code.mvp.view;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带运行时权限申请的界面：checkPermissions 在全部权限都已授予后回调 onAllow，否则 onReject。
 */
public class PermissionBaseActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 0x7F01;

    private OnPermissionResultListener mPermissionListener;

    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }

    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onAllow();
        } else {
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mPermissionListener == null) {
            return;
        }
        OnPermissionResultListener listener = mPermissionListener;
        mPermissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onReject();
                return;
            }
        }
        listener.onAllow();
    }
}
