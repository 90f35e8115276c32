/*
 * Holds mutable per-core readings: an index, the current frequency and a whole-number usage.
 */
package com.renrotro.deviceinfo.model;

public class CpuCore {

	private int index;
	private long currentFrequency;
	private int usage;

	public long getCurrentFrequency() {
		return currentFrequency;
	}

	/**
	 * The cast truncates toward zero, so 37.9 is stored as 37.
	 */
	public void setUsage(float usage) {
		this.usage = (int) usage;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCurrentFrequency(long currentFrequency) {
		this.currentFrequency = currentFrequency;
	}

	public int getUsage() {
		return usage;
	}

	public int getIndex() {
		return index;
	}
}
