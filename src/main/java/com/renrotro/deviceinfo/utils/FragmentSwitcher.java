/*
 * Shows and hides a loading fragment in a fixed container through one FragmentManager.
 * showFragment first queues removal of any existing loading fragment, then adds a fresh one under
 * the same tag.
 */
package com.renrotro.deviceinfo.utils;

import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.fragments.LoadingFragment;

/**
 * Keeps at most one loading fragment in the container, identified by LoadingFragment.TAG.
 */
public class FragmentSwitcher {

    private android.support.v4.app.FragmentManager fragmentManager;
    private int containerId;

    public FragmentSwitcher(android.support.v4.app.FragmentManager manager, int containerId) {
        this.fragmentManager = manager;
        this.containerId = containerId;
    }

    /**
     * Both transactions use commitAllowingStateLoss, so they are accepted even after the host has
     * saved its state. Any other exception is swallowed.
     */
    public void showFragment() {

        removeFragment();
        try {
            fragmentManager.beginTransaction()
                    .add(containerId, LoadingFragment.newInstance(), LoadingFragment.TAG)
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    /**
     * The fragment is found by tag, so this removes whichever loading fragment the manager
     * currently holds, not only one this object added.
     */
    public void removeFragment() {

        try {
            Fragment loadingFragment = fragmentManager.findFragmentByTag(LoadingFragment.TAG);
            if (loadingFragment != null) {
                fragmentManager.beginTransaction()
                        .remove(loadingFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception ex) {
        }
    }
}
