/*
 * Supplies MainActivity's ViewPager with pages. getItem builds a new fragment for the title
 * resource at each position, getPageTitle resolves the same resource to text, and getCount returns
 * the array length fixed in the constructor.
 */
package com.renrotro.deviceinfo.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.fragments.AppsListFragment;
import com.renrotro.deviceinfo.fragments.BaseFragment;
import com.renrotro.deviceinfo.fragments.BatteryFragment;
import com.renrotro.deviceinfo.fragments.CpuFragment;
import com.renrotro.deviceinfo.fragments.DashboardFragment;
import com.renrotro.deviceinfo.fragments.DisplayInfoFragment;
import com.renrotro.deviceinfo.fragments.MemoryFragment;
import com.renrotro.deviceinfo.fragments.PhoneInfoFragment;
import com.renrotro.deviceinfo.fragments.SensorFragment;
import com.renrotro.deviceinfo.fragments.SystemInfoFragment;
import com.renrotro.deviceinfo.utils.ScreenConstants;

/**
 * The page count and page order come from ScreenConstants.titleResIds, and each title resource chooses
 * that page's fragment.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	private final int[] sectionTitles;
	private final int count;
	private Activity activity;

	public SectionsPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// The array reference is shared with ScreenConstants, not copied; count is read once here.
		sectionTitles = ScreenConstants.titleResIds;
		count = sectionTitles.length;
	}

	@Override
	public Parcelable saveState() {
		// The cast expects super to return a Bundle. With the states entry cleared, pages are
		// built again through getItem with no saved fragment state.
		Bundle bundle = (Bundle) super.saveState();
		bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
		return bundle;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		// The switch is on resource ids, so the order in titleResIds sets the page order. For
		// example, if position 2 holds title_memory_info, page 2 is a MemoryFragment.
		switch (sectionTitles[position]) {
			case R.string.title_dashboard:
				fragment = DashboardFragment.newInstance();
				break;
			case R.string.title_apps_info:
				fragment = AppsListFragment.newInstance();
				break;
			case R.string.title_display_info:
				fragment = DisplayInfoFragment.newInstance();
				break;
			case R.string.title_memory_info:
				fragment = MemoryFragment.newInstance();
				break;
			case R.string.title_cpu_info:
				fragment = CpuFragment.newInstance();
				break;
			case R.string.title_device_ids:
				fragment = PhoneInfoFragment.newInstance();
				break;
			case R.string.title_sensors_info:
				fragment = SensorFragment.newInstance();
				break;
			case R.string.title_battery_info:
				fragment = BatteryFragment.newInstance();
				break;
			// General, network, camera and any unlisted title all fall through to
			// SystemInfoFragment.
			case R.string.title_general_info:
			case R.string.title_network_info:
			case R.string.title_camera_info:
			default:
				fragment = SystemInfoFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Resolved through the activity, so titles follow its current locale.
		return activity.getString(sectionTitles[position]);
	}
}
