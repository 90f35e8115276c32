package com.renrotro.deviceinfo.fragments;

import android.os.Bundle;
import android.view.View;

import com.renrotro.deviceinfo.utils.PrefsManager;

/**
 * Subclasses read activity, fragmentManager and preferences, which stay null until a(Bundle) here
 * has run.
 */
public class BaseFragment extends android.support.v4.app.k {

	public static final String TAG = BaseFragment.class.getSimpleName();

	protected View rootView;
	protected android.support.v7.app.c activity;
	protected android.support.v4.app.p fragmentManager;
	protected PrefsManager preferences;

	@Override
	public void a(Bundle bundle) {
		super.a(bundle);
		activity = (android.support.v7.app.c) i();
		fragmentManager = l();
		preferences = PrefsManager.getInstance(activity);
	}

}
