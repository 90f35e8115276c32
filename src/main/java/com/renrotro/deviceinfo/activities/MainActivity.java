/*
 * Main tabbed screen. onCreate sets ac_main, which loads ads through BaseActivity.setContentView,
 * then wires the toolbar, a ViewPager backed by SectionsPagerAdapter, and the tab layout. The menu
 * tints its icons with the theme's primary text color and handles the rate, share and more-apps
 * items, leaving Home and Settings to BaseActivity.
 */
package com.renrotro.deviceinfo.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.SectionsPagerAdapter;
import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.UiUtils;

public class MainActivity extends BaseActivity {

	private void setupUi() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		TabLayout tabLayout = findViewById(R.id.tabLayout);
		ViewPager viewPager = findViewById(R.id.viewPager);

		DeviceUtils.setupToolbar(activity, toolbar, R.string.app_name);
		DeviceUtils.setupViewPager(viewPager, new SectionsPagerAdapter(activity, fragmentManager));
		DeviceUtils.setupTabLayout(activity, tabLayout, viewPager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);

		setupUi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		int titleColor = DeviceUtils.resolveThemeAttr(activity, android.R.attr.textColorPrimary);
		// Each item is null-checked so menu_main may leave any of them out. The more-apps icon is
		// tinted from a fixed drawable rather than from its current icon.
		if (menu.findItem(R.id.action_rate) != null){
			MenuItem rate = menu.findItem(R.id.action_rate);
			rate.setIcon(DeviceUtils.tintDrawable(rate.getIcon(), titleColor));
		}
		if (menu.findItem(R.id.action_share) != null){
			MenuItem share = menu.findItem(R.id.action_share);
			share.setIcon(DeviceUtils.tintDrawable(share.getIcon(), titleColor));
		}
		if (menu.findItem(R.id.action_more_apps) != null){
			MenuItem moreApps = menu.findItem(R.id.action_more_apps);
			moreApps.setIcon(UiUtils.TintUtils.tintDrawable(activity, R.drawable.ic_menu_more_apps, titleColor));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// isFinishing is false when the activity is recreated for a theme or language change, so
		// ads are destroyed only when the screen really closes.
		if (isFinishing()) {
			AdManager.destroyAds();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_rate) {
			DeviceUtils.rateApp(activity);
			return true;
		} else if (id == R.id.action_share) {
			DeviceUtils.shareApp(activity);
			return true;
		} else if (id == R.id.action_more_apps) {
			DeviceUtils.openPublisherPage(activity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
