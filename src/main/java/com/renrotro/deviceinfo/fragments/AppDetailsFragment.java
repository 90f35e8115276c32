/*
 * Shows one app's details in a dialog, built from the AppInfo passed to newInstance. onCreate
 * reads that AppInfo back from the arguments and takes the PackageManager. onCreateDialog inflates
 * the layout and keeps each row's view in a field, and onActivityCreated then fills those rows.
 * Rows known at once are set directly. The installer name and the permission, service and activity
 * lists come from BaseTask jobs, and sizes arrive through a PackageSizeUtils callback. Every row
 * is written by setLabeledText, which puts the view's hint in bold ahead of the value.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.AppInfo;
import com.renrotro.deviceinfo.model.AppSize;
import com.renrotro.deviceinfo.utils.BaseTask;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.IconLoader;
import com.renrotro.deviceinfo.utils.PackageSizeUtils;
import com.renrotro.deviceinfo.utils.UiUtils;

public class AppDetailsFragment extends BaseFragment {

	/**
	 * Set in onCreate from the "item_extra" argument; the loaders, the row setup and all three
	 * button listeners read it.
	 */
	private AppInfo appInfo;
	private ImageView iconView;
	private TextView titleView;
	private TextView packageNameView;
	private TextView versionView;
	private TextView sizeView;
	private TextView installerView;
	private TextView firstInstallView;
	private TextView lastUpdateView;
	private TextView permissionsView;
	private TextView servicesView;
	private TextView activitiesView;
	private TextView targetSdkView;
	private TextView minSdkView;
	/**
	 * Taken from the activity in onCreate, so getInstallerName and the package-details task depend
	 * on onCreate having run.
	 */
	private PackageManager packageManager;

	/**
	 * The AppInfo travels as a Parcelable in the arguments, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static AppDetailsFragment newInstance(AppInfo item) {
		final Bundle args = new Bundle();
		args.putParcelable("item_extra", item);

		final AppDetailsFragment fragment = new AppDetailsFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Only onCreateDialog calls this. The layout is inflated without a parent because the dialog
	 * supplies the container.
	 */
	private View createView() {
		final View contentView = LayoutInflater.from(activity).inflate(R.layout.fr_app_info, null);

		iconView = contentView.findViewById(R.id.icon_image);
		titleView = contentView.findViewById(R.id.title);
		packageNameView = contentView.findViewById(R.id.package_name);
		versionView = contentView.findViewById(R.id.version);
		sizeView = contentView.findViewById(R.id.size);
		installerView = contentView.findViewById(R.id.installerText);
		firstInstallView = contentView.findViewById(R.id.firstInstallDataText);
		lastUpdateView = contentView.findViewById(R.id.lastUpdateDateText);
		targetSdkView = contentView.findViewById(R.id.targetSdkText);
		minSdkView = contentView.findViewById(R.id.minSdkText);
		permissionsView = contentView.findViewById(R.id.permissionsText);
		servicesView = contentView.findViewById(R.id.servicesText);
		activitiesView = contentView.findViewById(R.id.activitiesText);

		return contentView;
	}

	/**
	 * With one value the result is "hint value", e.g. hint "Size:" and "12 MB" give "Size: 12 MB".
	 * With several values, each non-empty one gets its own "\n- " line under the hint, so "a" and
	 * "b" give "Size:", "- a", "- b". If the array is null or empty, or its first item is null or
	 * empty, the not_found text is used instead, even when later items hold text.
	 */
	private void setLabeledText(TextView view, String... text) {
		final SpannableStringBuilder strBuilder = new SpannableStringBuilder();

		SpannableString valueSpanString = new SpannableString(view.getHint());
		// The bold span covers only the hint, so the appended values keep the normal style.
		valueSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, valueSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		strBuilder.append(valueSpanString);

		if (text != null && text.length != 0 && !TextUtils.isEmpty(text[0])) {
			if (text.length == 1) {
				strBuilder.append(" ").append(text[0]);
			} else {
				for (String s : text) {
					if (!TextUtils.isEmpty(s)) {
						strBuilder.append("\n- ").append(s);
					}
				}
			}
		} else {
			strBuilder.append(" ").append(activity.getString(R.string.not_found));
		}

		view.setText(strBuilder);
	}

	
	/**
	 * Runs inside the loadInstaller task. It returns "Side load" when no installer package is
	 * recorded, and the unknown_word text when that lookup throws. Otherwise it returns the
	 * installer's app label, or the installer's package name if the label can't be loaded.
	 */
	private String getInstallerName() {
		String installerPackageName;
		try {
			installerPackageName = packageManager.getInstallerPackageName(appInfo.packageName);
			if (TextUtils.isEmpty(installerPackageName)) {
				return "Side load";
			}
		} catch (Exception exc) {
			return activity.getString(R.string.unknown_word);
		}
		try {
			installerPackageName = packageManager.getApplicationInfo(installerPackageName, 0).loadLabel(packageManager).toString();
		} catch (Exception exc) {
			// keep the package name when the installer's label can't be loaded
		}
		return installerPackageName;
	}

	
	/**
	 * Does nothing when appInfo is null. With no size cached, it starts a fetch whose callback
	 * stores the size and calls loadSizes again. That second call finds the size and takes the
	 * display branch, so the fetch runs once per missing size.
	 */
	private void loadSizes() {
		if(appInfo!=null)
		if(appInfo.getSize() == null) {
			
			PackageSizeUtils.fetchPackageSize(activity, appInfo.packageName, new PackageSizeUtils.SizeCallback() {
				@Override
				public void onSizeResult(String packageName, AppSize size) {
					try {
						appInfo.setSize(size);
						loadSizes();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			
		}
		else {
			String appText = activity.getString(R.string.application)+" = "+ Formatter.formatFileSize(activity, appInfo.getSize().appSize);
			String dataText = activity.getString(R.string.data)+" = "+ Formatter.formatFileSize(activity, appInfo.getSize().dataSize);
			String cacheText = activity.getString(R.string.cache) + " = "+ Formatter.formatFileSize(activity, appInfo.getSize().cacheSize);
			String totalText = activity.getString(R.string.total) + " = "+ Formatter.formatFileSize(activity, appInfo.getSize().totalSize);
			
			// With data and cache both zero or below, only the application line is shown.
			// Otherwise four lines follow in the order application, data, total, cache.
			if (appInfo.getSize().dataSize <= 0 && appInfo.getSize().cacheSize <= 0) {
				setLabeledText(sizeView, appText);
			} 
			else {
				setLabeledText(sizeView, appText, dataText, totalText, cacheText);
			}
			
		}
	}
	

	/**
	 * The installer name is looked up in doInBackground and kept in a field, which onResult then
	 * writes to the row. Any exception while setting the text is dropped.
	 */
	private void loadInstaller() {
		new BaseTask() {
			String installerName;

			@Override
			protected void onResult() {
				super.onResult();
				try {
					setLabeledText(installerView, installerName);
				}
				catch (Exception e) {
				}

			}

			@Override
			protected Object doInBackground(Object[] params) {
				installerName = getInstallerName();
				return null;
			}
		}.start();
	}


	/**
	 * One getPackageInfo call asks for activities, services and permissions together. If it
	 * throws, all three arrays stay null, and each of the three rows shows the not_found text.
	 */
	private void loadPackageDetails() {
		new BaseTask() {
			String[] permissions;
			String[] services;
			String[] activities;
			PackageInfo packageInfo;

			@Override
			protected Object doInBackground(Object[] params) {
				try {
					packageInfo = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
					permissions = getPermissions(packageInfo);
					services = getServices(packageInfo);
					activities = getActivities(packageInfo);
				}
				catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onResult() {
				super.onResult();
				try {
					setLabeledText(permissionsView, permissions);
					setLabeledText(servicesView, services);
					setLabeledText(activitiesView, activities);
				}
				catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Passes requestedPermissions through unchanged; a null array ends up as not_found in
	 * setLabeledText.
	 */
	private String[] getPermissions(PackageInfo packageInfo) {
		return packageInfo != null ? packageInfo.requestedPermissions : null;
	}

	/**
	 * Maps each ServiceInfo to its class name. It returns null when the package info or its
	 * services array is missing, which is shown as not found.
	 */
	private String[] getServices(final PackageInfo packageInfo) {
		if (packageInfo != null && packageInfo.services != null) {
			final String[] result = new String[packageInfo.services.length];
			for (int i = 0; i < packageInfo.services.length; i++) {
				result[i] = packageInfo.services[i].name;
			}
			return result;
		} else return null;
	}


	/**
	 * Same mapping as getServices, applied to the activities array.
	 */
	public String[] getActivities(final PackageInfo packageInfo) {
		if (packageInfo != null && packageInfo.activities != null) {
			final String[] result = new String[packageInfo.activities.length];
			for (int i = 0; i < packageInfo.activities.length; i++) {
				result[i] = packageInfo.activities[i].name;
			}
			return result;
		} else return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key "item_extra" must match the one written in newInstance. super.onCreate must run first
		// because it sets activity.
		appInfo = getArguments().getParcelable("item_extra");
		packageManager = activity.getPackageManager();
	}
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The view fields are assigned only in createView, which only this method calls, so
		// onActivityCreated depends on this having run first. Every button listener reads
		// appInfo.packageName.
		android.support.v7.app.AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
				.setView(createView())
				.setNeutralButton(R.string.settings_title, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeviceUtils.openAppSettings(activity, appInfo.packageName);
							}
						})
				.setNegativeButton(R.string.market, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeviceUtils.openInPlayStore(activity, appInfo.packageName);	
							}
						})
				.setPositiveButton(R.string.send_apk, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeviceUtils.shareApk(activity, appInfo.packageName);
							}
						})
				
				.create();

		// Tapping outside dismisses the dialog as well as the three buttons.
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses the view fields and appInfo filled by onCreateDialog and onCreate. The version row
		// reads e.g. "1.2 (12)".
		IconLoader.getInstance(packageManager).loadIcon(iconView, appInfo.packageName);

		titleView.setText(appInfo.label);
		setLabeledText(packageNameView, appInfo.packageName);
		setLabeledText(versionView, appInfo.versionName + " (" + appInfo.versionCode + ")");
		// Reads appInfo.packageInfo, so the AppInfo given to newInstance must carry its
		// PackageInfo.
		setLabeledText(targetSdkView, "" + appInfo.packageInfo.applicationInfo.targetSdkVersion);
		// ApplicationInfo.minSdkVersion exists only from API 24 (N), so on older systems the row
		// is hidden instead of filled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			setLabeledText(minSdkView, "" + appInfo.packageInfo.applicationInfo.minSdkVersion);
		} else {
			minSdkView.setVisibility(View.GONE);
		}

		// The installer task and the size fetch may finish later, so the date rows and the
		// package-details load go ahead without waiting for them.
		loadInstaller();
		loadSizes();

		setLabeledText(firstInstallView, UiUtils.TimeUtils.formatDateTime(appInfo.packageInfo.firstInstallTime));
		setLabeledText(lastUpdateView, UiUtils.TimeUtils.formatDateTime(appInfo.packageInfo.lastUpdateTime));

		loadPackageDetails();
	}

}
