/*
 * Inflates a fixed loading layout and keeps no state beyond the root view.
 */
package com.renrotro.deviceinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;

/**
 * Simple loading fragment
 */

public class LoadingFragment extends BaseFragment {

    /**
     * Holds the class's simple name, "LoadingFragment".
     */
    public final static String TAG = LoadingFragment.class.getSimpleName();

    /**
     * Unlike the other fragments, this sets no arguments bundle.
     */
    public static LoadingFragment newInstance() {
        LoadingFragment fragment = new LoadingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_loading, container, false);
        return rootView;
    }

}
