/*
 * Turns the screen on and removes the keyguard, or reverts both, through a single static entry
 * point. The last wake lock and keyguard lock are kept in static fields, so every call can undo
 * what the previous call set up. All state lives in the class itself.
 */
package com.welmelor.app.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class PhoneUtil {
    private static final String TAG = "PhoneUtil";
    /**
     * The static fields hold only the handles from the latest "on" call. They are replaced on each
     * such call and are never nulled.
     */
    private static PowerManager mPowerManager;
    private static KeyguardManager mKeyguardManager;
    private static PowerManager.WakeLock mWakeLock;
    private static KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * The on=true branch and the on=false branch both start by releasing the previous locks.
     * Repeated "on" calls therefore never stack wake locks or keyguard locks.
     */
    public static void wakeAndUnlock(Context context, boolean on) {
        Log.d(TAG, "wakeAndUnlock: wakeup");
        if (on) {
            if (mKeyguardLock != null) mKeyguardLock.reenableKeyguard();
            // The isHeld() check comes before release(), because releasing a lock that is no
            // longer held throws.
            if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and not only
            // keeps it on. The lock is acquired with no timeout, so it stays held until a later
            // call releases it.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            mWakeLock.acquire();
            mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
            mKeyguardLock.disableKeyguard();
        } else {
            if (mKeyguardLock != null) mKeyguardLock.reenableKeyguard();
            if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        }
    }
}
