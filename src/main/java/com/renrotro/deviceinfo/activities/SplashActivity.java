/*
 * Shows the splash layout, opens MainActivity and finishes, so Back from the main screen does not
 * return here.
 */
package com.renrotro.deviceinfo.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renrotro.deviceinfo.R;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_splash);
		startActivity(new Intent(activity, MainActivity.class));
		finish();
	}
}
