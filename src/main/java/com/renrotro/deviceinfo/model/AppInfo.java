/*
 * Describes one installed package for listing and sorting: its name, label, version, system status
 * and a size attached later through setSize. Instances come from a PackageInfo, from a bare
 * package name or from a Parcel. Equality and hashing use only the package name, and the three
 * comparators back the sort orders.
 */
package com.renrotro.deviceinfo.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

@SuppressWarnings({"CanBeFinal", "NullableProblems"})
public class AppInfo implements Parcelable {

	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
	// Orders by label with String.compareTo, so the order is case-sensitive; labels are null for
	// entries built from a bare package name.
	public static final Comparator<AppInfo> BY_NAME = new Comparator<AppInfo>() {
		@Override
		public int compare(AppInfo o1, AppInfo o2) {
			return o1.label.compareTo(o2.label);
		}
	};
	// Puts a larger totalSize first; both entries need a size set, since getSize returns whatever
	// setSize stored.
	public static final Comparator<AppInfo> BY_SIZE = new Comparator<AppInfo>() {
		@Override
		public int compare(AppInfo o1, AppInfo o2) {
			return (o1.getSize().totalSize > o2.getSize().totalSize ? -1 : (o1.getSize().totalSize < o2.getSize().totalSize ? 1 : 0));
		}
	};
	public static final Comparator<AppInfo> BY_INSTALL_TIME = new Comparator<AppInfo>() {
		@Override
		public int compare(AppInfo lhs, AppInfo rhs) {
			// Newer installs come first: lhs at 100 and rhs at 200 gives 1, placing rhs ahead; an
			// install time of 0 on either side makes both tests fail and gives 0.
			return (lhs.packageInfo.firstInstallTime > 0 && lhs.packageInfo.firstInstallTime < rhs.packageInfo.firstInstallTime) ? 1 :
					(rhs.packageInfo.firstInstallTime > 0 && rhs.packageInfo.firstInstallTime < lhs.packageInfo.firstInstallTime) ? -1 : 0;
		}
	};
	public final PackageInfo packageInfo;
	public final String packageName;
	public final boolean system;
	public final String label;
	public final String versionName;
	public final int versionCode;
	private AppSize size;

	// Builds a key-only entry with no PackageInfo; it still matches a full entry under equals and
	// hashCode because both use just the package name.
	public AppInfo(String packageName) {
		this.packageInfo = null;
		this.packageName = packageName;
		this.label = null;
		this.versionName = null;
		this.versionCode = 0;
		this.system = false;
	}

	public AppInfo(PackageInfo packageInfo, PackageManager packageManager) {
		this.packageInfo = packageInfo;
		this.packageName = packageInfo.applicationInfo.packageName;
		this.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
		this.versionName = packageInfo.versionName;
		this.versionCode = packageInfo.versionCode;
		this.system = isSystemApp(packageInfo);
	}

	// Reads fields in exactly the order writeToParcel writes them; changing one order without the
	// other misreads the data.
	protected AppInfo(Parcel in) {
		packageName = in.readString();
		packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
		versionName = in.readString();
		versionCode = in.readInt();
		label = in.readString();
		system = in.readByte() != 0;
		size = in.readParcelable(AppSize.class.getClassLoader());
	}

	public static boolean isSystemApp(PackageInfo packageInfo) {
		boolean system = (packageInfo.applicationInfo.flags &
				(android.content.pm.ApplicationInfo.FLAG_SYSTEM
						| android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
		// Both a system flag and a location are required: an updated system app whose
		// publicSourceDir lies under /data returns false.
		return system &&
				(packageInfo.applicationInfo.publicSourceDir == null || packageInfo.applicationInfo.publicSourceDir.startsWith("/system"));
	}

	public AppSize getSize() {
		return size;
	}

	public void setSize(AppSize size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AppInfo appInfo = (AppInfo) o;

		return packageName.equals(appInfo.packageName);

	}

	@Override
	public int hashCode() {
		return packageName.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeParcelable(packageInfo, flags);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeString(label);
		dest.writeByte((byte) (system ? 1 : 0));
		dest.writeParcelable(size, flags);
	}
}
