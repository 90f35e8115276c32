/*
 * Template for single-fragment screens: subclasses give the fragment, its tag and the top-ad flag.
 * onCreate sets the generic layout and toolbar, and onPostCreate adds the fragment.
 */
package com.renrotro.deviceinfo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.UiUtils;

public abstract class FragmentHostActivity extends BaseActivity {

	public abstract Fragment createFragment();

	public abstract String getFragmentTag();

	public abstract boolean shouldShowTopAd();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_generic);
		UiUtils.ToastUtils.setupToolbar(activity, shouldShowTopAd());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment, so a new one is added only
		// when the container is empty.
		if (fragmentManager.findFragmentById(R.id.fragmentsContainer) == null) {
			showFragment(createFragment(), getFragmentTag());
		}
	}
}
