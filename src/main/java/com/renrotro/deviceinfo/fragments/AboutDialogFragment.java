/*
 * Builds the app's About dialog. show() makes an instance through newInstance and hands it to the
 * activity's support fragment manager, which then calls onCreateDialog. That method inflates the
 * about layout, fills in the version label and wraps it in an alert dialog with a title and an OK
 * button. No arguments are stored, so every instance looks the same.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.UiUtils;

public class AboutDialogFragment extends BaseFragment  {

	public static AboutDialogFragment newInstance() {
		final Bundle args = new Bundle();

		final AboutDialogFragment fragment = new AboutDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The tag "AboutDialogFragment" is the name the fragment manager files this dialog under.
	 */
	public static void show(android.support.v4.app.FragmentActivity activity) {
		AboutDialogFragment fragment = newInstance();
		fragment.show(activity.getSupportFragmentManager(), "AboutDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs activity, set in BaseFragment.onCreate. The label shows "v" plus the version
		// name, e.g. "v" and "1.2" give "v1.2".
		final View contentView = LayoutInflater.from(activity).inflate(R.layout.fr_about, null);
		((TextView) contentView.findViewById(R.id.versionText)).setText("v".concat(UiUtils.SystemUtils.getVersionName()));

		android.support.v7.app.AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
				.setTitle(R.string.pref_about_title)
				.setView(contentView)
				.setPositiveButton(android.R.string.ok, null)
				.create();

		// Tapping outside closes the dialog, as does OK, whose null listener only dismisses it.
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

}
