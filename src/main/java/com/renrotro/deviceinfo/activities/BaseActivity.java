/*
 * Base for the app's activities. onCreate applies theme and locale, gets the fragment manager and
 * preferences, starts a remote config fetch and registers a receiver for theme, language and
 * connectivity broadcasts. The setContentView override hides one of two ad containers according to
 * isTopAdLayout, then loads banner and interstitial ads, so subclasses get ads just by setting a
 * layout.
 */
package com.renrotro.deviceinfo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.LocaleManager;
import com.renrotro.deviceinfo.utils.PermissionUtils;
import com.renrotro.deviceinfo.utils.PrefsManager;
import com.renrotro.deviceinfo.utils.RemoteConfig;
import com.renrotro.deviceinfo.utils.ThemeManager;
import com.renrotro.deviceinfo.utils.UiUtils;

public class BaseActivity extends AppCompatActivity {
	protected AppCompatActivity activity;
	protected FragmentManager fragmentManager;
	protected PrefsManager preferences;
	/**
	 * Registered in onCreate and unregistered in onDestroy. It uses the activity field, which is
	 * set before registration.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("com.renrotro.deviceinfo.update_theme_action".equals(intent.getAction())) {
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							DeviceUtils.recreateActivity(activity);
						}
					}, 100);
				} else if ("com.renrotro.deviceinfo.connectivity_change_action".equals(intent.getAction())) {
					AdManager.showBanner(activity);
					AdManager.loadInterstitial(activity);
				} else if ("com.renrotro.deviceinfo.update_language_action".equals(intent.getAction())) {
					UiUtils.SystemUtils.recreateActivity(activity);
				}
			} catch (Exception e) {

			}
		}
	};

	public void showFragment(Fragment fragment, String tag) {
		showFragment(fragment, tag, false);
	}

	/**
	 * A null fragment does nothing. Without the back stack, popping every entry first leaves the
	 * new fragment as the only one, so Back leaves the screen. With it, Back returns to the
	 * replaced fragment.
	 */
	public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
		if (fragment != null) {
			if (!addToBackStack) {
				// Remove fragments from back stack
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (addToBackStack) {
				transaction.replace(R.id.fragmentsContainer, fragment, tag);
				transaction.addToBackStack(null);
			} else {
				transaction.replace(R.id.fragmentsContainer, fragment, tag);
			}
			transaction.commit();
		}
	}

	/**
	 * Sets text for Activity title
	 *
	 * @param s Sets action bar title for current activity
	 */
	public void setActionBarTitle(CharSequence s) {
		if (activity.getSupportActionBar() != null) {
			if (s != null) {
				activity.getSupportActionBar().setTitle(s);
			}
		}
	}

	/**
	 * Sets text resId for Activity title
	 *
	 * @param textResId Sets action bar title for current activity
	 */
	public void setTitleRes(@StringRes int textResId) {
		setActionBarTitle(activity.getText(textResId));
	}

	/**
	 * Subclasses override this to choose the ad position used by setContentView; the base returns
	 * true.
	 */
	public boolean isTopAdLayout() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and locale are applied before super.onCreate, ahead of any view inflation by the
		// base class or subclasses.
		ThemeManager.getInstance(this).applyTheme(this);
		activity = this;
		fragmentManager = getSupportFragmentManager();
		preferences = PrefsManager.getInstance(activity);
		LocaleManager.applyLocale(this);
		RemoteConfig.getInstance().fetchConfig();
		LocalBroadcaster.getInstance().registerAll(updateReceiver);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerAll in onCreate so a destroyed activity stops receiving broadcasts.
		LocalBroadcaster.getInstance().unregister(updateReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Calls AppCompatActivity's onBackPressed directly, so an onBackPressed override in a
			// subclass is not run for the Home button.
			super.onBackPressed();
		} else if (id == R.id.action_settings) {
			SettingsActivity.start(this);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// super runs first so the support library can pass results to fragments, then
		// PermissionUtils gets the same result.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The lookups run after super.setContentView so the new layout's views can be found. A
		// layout without the container is skipped.
		if (isTopAdLayout()) {
			View topAd = findViewById(R.id.adViewTopLayout);
			if (topAd != null) {
				topAd.setVisibility(View.GONE);
			}
		} else {
			View bottomAd = findViewById(R.id.adViewLayout);
			if (bottomAd != null) {
				bottomAd.setVisibility(View.GONE);
			}
		}
		AdManager.loadBanner(activity, isTopAdLayout());
		AdManager.loadInterstitial(activity);
	}
}
