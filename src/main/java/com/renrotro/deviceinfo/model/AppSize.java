/*
 * Holds one package's app, data and cache sizes in bytes, with their sum computed once in the
 * constructor. The parcel carries only the three parts, app then data then cache. createFromParcel
 * reads them back in that order and rebuilds the object through the constructor, so the total is
 * recomputed rather than stored.
 */
package com.renrotro.deviceinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Storage used by one package, in bytes. totalSize is the sum of the three parts.
 */
public class AppSize implements Parcelable {

	public static final Creator<AppSize> CREATOR = new Creator<AppSize>() {
		@Override
		public AppSize createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads match the write order
			// app, data, cache.
			return new AppSize(in.readLong(), in.readLong(), in.readLong());
		}

		@Override
		public AppSize[] newArray(int size) {
			return new AppSize[size];
		}
	};

	public final long appSize;
	public final long dataSize;
	public final long cacheSize;
	public final long totalSize;

	public AppSize(long appSize, long dataSize, long cacheSize) {
		this.appSize = appSize;
		this.dataSize = dataSize;
		this.cacheSize = cacheSize;
		// For example, 10, 5 and 2 give a totalSize of 17.
		this.totalSize = appSize + dataSize + cacheSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(appSize);
		dest.writeLong(dataSize);
		dest.writeLong(cacheSize);
	}
}
