/*
 * Settings screen hosting SettingsFragment; start launches it and then shows an interstitial ad.
 */
package com.renrotro.deviceinfo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.fragments.SettingsFragment;
import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.UiUtils;

public class SettingsActivity extends FragmentHostActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
		AdManager.showInterstitial();
	}

	@Override
	public Fragment createFragment() {
		return SettingsFragment.newInstance();
	}

	@Override
	public String getFragmentTag() {
		return "SettingsFragment";
	}

	@Override
	public boolean shouldShowTopAd() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate already set ac_generic and its toolbar. This replaces the layout with
		// ac_settings and repeats the toolbar setup. ac_settings must hold fragmentsContainer,
		// because onPostCreate still adds the fragment there.
		setContentView(R.layout.ac_settings);
		UiUtils.ToastUtils.setupToolbar(activity, shouldShowTopAd());
		setTitleRes(R.string.settings_title);
	}
}
