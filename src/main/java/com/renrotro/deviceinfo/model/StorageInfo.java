/*
 * Keeps a name with total and free byte counts, deriving used bytes and formatting each count
 * through MemoryUtils.formatBytes.
 */
package com.renrotro.deviceinfo.model;

import com.renrotro.deviceinfo.utils.MemoryUtils;

public class StorageInfo {

	private String name;
	private long totalBytes;
	private long freeBytes;

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormattedTotal() {
		return MemoryUtils.formatBytes(getTotalBytes());
	}

	public void setFreeBytes(long freeBytes) {
		this.freeBytes = freeBytes;
	}

	public long getFreeBytes() {
		return freeBytes;
	}

	public String getFormattedFree() {
		return MemoryUtils.formatBytes(getFreeBytes());
	}

	public long getUsedBytes() {
		// A free count of 0 yields 0 used rather than the full total: total 64 and free 0 give 0,
		// while total 64 and free 16 give 48.
		return freeBytes != 0 ? totalBytes - freeBytes : 0;
	}

	public String getFormattedUsed() {
		return MemoryUtils.formatBytes(getUsedBytes());
	}

	public String getName() {
		return name;
	}
}
