/*
 * Lists the app sort orders, linking each stored code and label resource to one of AppInfo's
 * comparators.
 */
package com.renrotro.deviceinfo.model;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.AppInstance;

import java.util.Comparator;

public enum SortOrder {
	SORT_BY_NAME(1, R.string.sort_by_name, AppInfo.BY_NAME),
	SORT_BY_SIZE(2, R.string.sort_by_size, AppInfo.BY_SIZE),
	/**
	 * Install-time order puts newer installs first and treats a zero install time as equal to any
	 * other.
	 */
	SORT_BY_INSTALLATION(3, R.string.sort_by_installation, AppInfo.BY_INSTALL_TIME);

	public final int code;
	public final int labelResId;
	public final Comparator<AppInfo> comparator;

	SortOrder(int code, int labelResId, Comparator<AppInfo> comparator) {
		this.code = code;
		this.labelResId = labelResId;
		this.comparator = comparator;
	}

	public static SortOrder fromCode(int code) {
		for (SortOrder sortOrder : SortOrder.values()) {
			if (sortOrder.code == code) {
				return sortOrder;
			}
		}
		// Any unmatched code, such as 0, yields name order.
		return SORT_BY_NAME;
	}

	@Override
	public String toString() {
		return AppInstance.getInstance().getString(labelResId);
	}
}
