/*
 * Removes a batch of fragments in a single transaction, but only those attached to the given
 * manager, and commits it even after state has been saved.
 */
package com.brirolor.code.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentUtil {
    /**
     * Removes the listed fragments that the manager holds.
     */
    public static void clearFragment(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        // A null manager or list does nothing. An empty list still begins and commits an empty
        // transaction.
        if (fragmentManager == null || fragments == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            // A fragment that belongs to another manager, or that has no manager because it is not
            // added, fails this identity check and is left alone.
            if (f.getFragmentManager() == fragmentManager) {
                transaction.remove(f);
            }
        }
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // the removal may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
