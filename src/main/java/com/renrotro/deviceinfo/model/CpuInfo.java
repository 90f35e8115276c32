/*
 * Collects processor details and per-core readings, and binds one row per core into a view
 * holder's container. Setters fill the fields, getFrequencyRange builds and caches a range string,
 * and bindCores walks coreCount rows using the cores list. copy returns a shallow clone, so the
 * copy shares the cores list and stats object with the original.
 */
package com.renrotro.deviceinfo.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;

import java.util.ArrayList;

public class CpuInfo implements Cloneable {

	private String processorName;
	private String instructionSets;
	private String features;
	private String governor;
	private String hardware;
	private int coreCount;
	private long minFrequency;
	private long maxFrequency;

	private String frequencyRange;
	private ArrayList<CpuCore> cores = new ArrayList<>();

	private CpuCore stats;

	public String getProcessorName() {
		return processorName;
	}

	/**
	 * The first non-empty result is cached and returned from then on, even if the frequencies
	 * change; with min 300 and max 1800 it reads "300 U - 1800 U", where U is the unit_frequency
	 * string, with min 0 only the max part, and with max 0 nothing is built.
	 */
	public String getFrequencyRange(Context context) {

		if (!TextUtils.isEmpty(frequencyRange)) {
			return frequencyRange;
		}
		if (maxFrequency > 0) {
			String freqUnit = context.getString(R.string.unit_frequency);
			String min = "";
			if (minFrequency > 0) {
				min = minFrequency + " " + freqUnit + " - ";
			}
			min += maxFrequency + " " + freqUnit;
			frequencyRange = min;
		}

		return frequencyRange;
	}

	public String bindCores(Context context, InfoViewHolder holder) {

		String freqUnit = context.getString(R.string.unit_frequency);
		String coreTitle = context.getString(R.string.title_cpu_core_title);
		String idleTitle = context.getString(R.string.title_cpu_idle);

		// Rows come from coreCount, not cores.size(): a core beyond the list, or one at frequency
		// 0, shows the idle title; titles read coreTitle followed by 1, 2 and so on.
		for (int i = 0; i < coreCount; i++) {
			String freq = idleTitle;
			if (i < cores.size()) {
				CpuCore core = cores.get(i);
				long coreFrequency = core.getCurrentFrequency();
				if (coreFrequency > 0) {
					freq = coreFrequency + " " + freqUnit;
				}
			}
			bindCoreRow(holder, i, coreTitle + (i + 1), freq);
		}

		return "";
	}

	public void setCoreCount(int coreCount) {
		this.coreCount = coreCount;
	}

	public void setMinFrequency(long minFrequency) {
		this.minFrequency = minFrequency;
	}

	public synchronized void setStats(CpuCore stats) {
		this.stats = stats;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	/**
	 * Copies the elements into this object's own list, so later changes to the passed list do not
	 * reach it; a copy shares this list, so calling this on it also replaces the original's cores.
	 */
	public void setCores(ArrayList<CpuCore> list) {
		cores.clear();
		cores.addAll(list);
	}

	public String getInstructionSets() {
		return instructionSets;
	}

	public void setMaxFrequency(long maxFrequency) {
		this.maxFrequency = maxFrequency;
	}

	public void setInstructionSets(String instructionSets) {
		this.instructionSets = instructionSets;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public String getGovernor() {
		return governor;
	}

	public void setGovernor(String governor) {
		this.governor = governor;
	}

	public String getHardware() {
		return hardware;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public int getCoreCount() {
		return coreCount;
	}

	public synchronized CpuCore getStats() {
		if (stats == null) {
			stats = new CpuCore();
		}
		return stats;
	}

	public CpuInfo copy() {
		CpuInfo cpuInfo = null;
		try {
			cpuInfo = (CpuInfo) super.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		return cpuInfo;
	}

	/**
	 * Each row is the container's child at the same index; any failure, such as a missing row or a
	 * child that is not a TextView, is swallowed and that row stays as it was.
	 */
	private void bindCoreRow(InfoViewHolder holder, int index, String title, String subTitle) {
		try {
			ViewGroup coreInfoRow = (ViewGroup) holder.container.getChildAt(index);
			if (TextUtils.isEmpty(title)) {
				coreInfoRow.setVisibility(View.GONE);
			} else {
				coreInfoRow.setVisibility(View.VISIBLE);
				((TextView) coreInfoRow.getChildAt(0)).setText(title);
				((TextView) coreInfoRow.getChildAt(1)).setText(subTitle == null ? "" : subTitle);
			}
		} catch (Exception ignored) {
		}
	}
}
