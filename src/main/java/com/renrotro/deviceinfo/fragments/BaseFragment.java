/*
 * Base for the app's dialog fragments. In onCreate it stores the host activity as an
 * AppCompatActivity, the child fragment manager and the PrefsManager instance in protected fields
 * for subclasses.
 */
package com.renrotro.deviceinfo.fragments;

import android.os.Bundle;
import android.view.View;

import com.renrotro.deviceinfo.utils.PrefsManager;

/**
 * Subclasses read activity, fragmentManager and preferences, which stay null until onCreate here
 * has run.
 */
public class BaseFragment extends android.support.v4.app.DialogFragment {

	public static final String TAG = BaseFragment.class.getSimpleName();

	protected View rootView;
	protected android.support.v7.app.AppCompatActivity activity;
	protected android.support.v4.app.FragmentManager fragmentManager;
	protected PrefsManager preferences;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The cast means every host activity must be an AppCompatActivity.
		activity = (android.support.v7.app.AppCompatActivity) getActivity();
		fragmentManager = getChildFragmentManager();
		preferences = PrefsManager.getInstance(activity);
	}

}
