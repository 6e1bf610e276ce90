/*
 * Runtime permission requests for activities. checkPermissions filters out the permissions already
 * granted and answers at once when none is missing; otherwise it stores the listener and asks the
 * system. onRequestPermissionsResult later picks up the answer carrying the same request code and
 * hands it to that stored listener once.
 */
package com.brirolor.code.mvp.view;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: checkPermissions requests the ones not yet granted and reports
 * onAllow when all are granted, onReject otherwise.
 */
public class PermissionBaseActivity extends AppCompatActivity {

    /**
     * Only results carrying this request code reach the stored listener.
     */
    private static final int REQUEST_PERMISSIONS = 0x7E;
    /**
     * Holds one pending listener, so a second checkPermissions before the answer arrives replaces
     * the first, and only the later caller is told.
     */
    private OnPermissionResultListener permissionListener;

    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }

    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllow();
            return;
        }
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionListener == null) {
            return;
        }
        OnPermissionResultListener listener = permissionListener;
        // Cleared before the call, so a repeated or stale result cannot reach the same listener
        // twice.
        permissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onReject();
                return;
            }
        }
        // An empty result array counts as a rejection, not an approval.
        if (grantResults.length > 0) {
            listener.onAllow();
        } else {
            listener.onReject();
        }
    }
}
