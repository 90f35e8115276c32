/*
 * Lists the app-list filters, each pairing a stored numeric code with a string resource that
 * toString shows as its label.
 */
package com.renrotro.deviceinfo.model;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.AppInstance;

public enum AppFilter {
	All(1, R.string.all_apps),
	USER_APPS(2, R.string.user_apps),
	SYSTEM_APPS(3, R.string.system_apps);

	public final int code;
	public final int labelResId;

	AppFilter(int code, int labelResId) {
		this.code = code;
		this.labelResId = labelResId;
	}

	public static AppFilter fromCode(int code) {
		for (AppFilter appFilter : AppFilter.values()) {
			if (appFilter.code == code) {
				return appFilter;
			}
		}
		// Any code without a match, such as 0 or 4, yields USER_APPS, not All.
		return USER_APPS;
	}

	@Override
	public String toString() {
		return AppInstance.getInstance().getString(labelResId);
	}
}
